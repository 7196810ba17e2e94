/*
 * A dialog callback that ignores which button was pressed and calls submitTransfer every time it
 * fires.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** The transfer confirmed: sends it. */
class TransferConfirmListener implements DialogInterface.OnClickListener {
	private final CapitalTransfer transfer;

	TransferConfirmListener(CapitalTransfer transfer) {
		this.transfer = transfer;
	}

	public void onClick(DialogInterface dialog, int which) {
		CapitalTransfer.submitTransfer(transfer);
	}
}
