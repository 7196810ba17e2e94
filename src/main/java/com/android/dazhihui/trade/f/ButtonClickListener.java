/*
 * A single listener for the merge screen's buttons, telling them apart by identity with its
 * confirmButton and detailButton fields; clicks from any other view do nothing.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** 资金归集's buttons: 确定 asks to confirm the merge, 明细 opens the account table. */
class ButtonClickListener implements View.OnClickListener {
	private final CapitalMerge merge;

	ButtonClickListener(CapitalMerge merge) {
		this.merge = merge;
	}

	public void onClick(View view) {
		if (view == merge.confirmButton) {
			CapitalMerge.confirmMerge(merge);
		} else if (view == merge.detailButton) {
			merge.openMergeTable();
		}
	}
}
