/*
 * Maps the chosen spinner position to a currency code through transfer.currencyCodes and lets
 * CapitalTransfer refill both account lists. It then refreshes the adapters and the amount shown.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** A currency chosen: both account spinners offer that currency's accounts. */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
	private final CapitalTransfer transfer;

	CurrencySelectListener(CapitalTransfer transfer) {
		this.transfer = transfer;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		String code = (String) transfer.currencyCodes.get(position);
		// A code other than "0", "1" or "2" refills nothing but still notifies the adapters and
		// redraws the amount.
		if (code.equals("0")) {
			CapitalTransfer.selectCurrency0Accounts(transfer);
		} else if (code.equals("1")) {
			CapitalTransfer.selectCurrency1Accounts(transfer);
		} else if (code.equals("2")) {
			CapitalTransfer.selectCurrency2Accounts(transfer);
		}
		transfer.notifyAdapters();
		transfer.showValidAmount();
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
