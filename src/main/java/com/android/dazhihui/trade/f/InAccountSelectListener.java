/*
 * Only records the chosen position as transfer.inIndex; unlike the out side, it shows no amount
 * for the receiving account.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The in account chosen. */
class InAccountSelectListener implements AdapterView.OnItemSelectedListener {
	private final CapitalTransfer transfer;

	InAccountSelectListener(CapitalTransfer transfer) {
		this.transfer = transfer;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		transfer.inIndex = position;
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
