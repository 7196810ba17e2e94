/*
 * Shared by two buttons that are told apart by identity: confirm opens the confirmation through
 * showTransferConfirm, back finishes the activity, and other views do nothing.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** 资金调拨's buttons: 确定 asks to confirm the transfer, 返回 closes the screen. */
class TransferClickListener implements View.OnClickListener {
	private final CapitalTransfer transfer;

	TransferClickListener(CapitalTransfer transfer) {
		this.transfer = transfer;
	}

	public void onClick(View view) {
		if (view == transfer.confirmButton) {
			CapitalTransfer.showTransferConfirm(transfer);
		} else if (view == transfer.backButton) {
			transfer.finish();
		}
	}
}
