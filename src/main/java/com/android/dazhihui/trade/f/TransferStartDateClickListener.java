/*
 * showDialog(0) has the activity create or reuse the dialog it builds for id 0.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** The start date field tapped: opens the start date picker, dialog 0. */
class TransferStartDateClickListener implements View.OnClickListener {
	private final TransferQuiry quiry;

	TransferStartDateClickListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onClick(View view) {
		quiry.showDialog(0);
	}
}
