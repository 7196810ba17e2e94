/*
 * Ignores position and id and leaves all the work to TransferQuiry.selectBankCurrency, which runs
 * on every selection, including the spinner's first automatic one.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** A bank chosen: the currency follows it. */
class TransferBankSelectedListener implements AdapterView.OnItemSelectedListener {
	private final TransferQuiry quiry;

	TransferBankSelectedListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		TransferQuiry.selectBankCurrency(quiry);
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
