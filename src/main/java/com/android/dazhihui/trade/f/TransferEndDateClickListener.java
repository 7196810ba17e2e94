/*
 * showDialog(1) has the activity create or reuse the dialog it builds for id 1.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** The end date field tapped: opens the end date picker, dialog 1. */
class TransferEndDateClickListener implements View.OnClickListener {
	private final TransferQuiry quiry;

	TransferEndDateClickListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onClick(View view) {
		quiry.showDialog(1);
	}
}
