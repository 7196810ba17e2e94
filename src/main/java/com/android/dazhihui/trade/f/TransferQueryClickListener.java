/*
 * Starts the transfer query over from its first record. In date mode it validates both fields
 * first, then resets the paging state and the table, shows the indicator and sends.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/**
 * 查询: with the date row shown, checks both dates (error 0 empty, 1 not 8 digits, 2 the start
 * after the end); then queries from the first record, the table emptied.
 */
class TransferQueryClickListener implements View.OnClickListener {
	private final TransferQuiry quiry;

	TransferQueryClickListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onClick(View view) {
		// Dates are checked only when queryMode is "1"; any other mode queries without them.
		if (TransferQuiry.queryMode.equals("1")) {
			String start = quiry.startEdit.getText().toString();
			String end = quiry.endEdit.getText().toString();
			if (start.length() == 0 || end.length() == 0) {
				quiry.showDateError(0);
				return;
			} else if (!start.matches("\\d{8}") || !end.matches("\\d{8}")) {
				quiry.showDateError(1);
				return;
			} else if (start.compareTo(end) > 0) {
				quiry.showDateError(2);
				return;
			}
		}
		// Paging state and the table are cleared before sending, so the reply starts a fresh list
		// instead of joining the rows already held.
		TransferQuiry.resetStartPosition(quiry);
		TransferQuiry.resetLastPosition(quiry);
		TransferQuiry.clearResponded(quiry);
		quiry.tradeTable.resetData();
		quiry.setWaiting(quiry.waitingFlag);
		quiry.queryTransfers();
	}
}
