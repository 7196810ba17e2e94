/*
 * Stores the chosen position as outIndex first, so showValidAmount already runs with the new out
 * account's index.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The out account chosen: its amount is shown. */
class OutAccountSelectListener implements AdapterView.OnItemSelectedListener {
	private final CapitalTransfer transfer;

	OutAccountSelectListener(CapitalTransfer transfer) {
		this.transfer = transfer;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		transfer.outIndex = position;
		transfer.showValidAmount();
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
