/*
 * Submits the merge, then clears the password, whichever dialog button it is attached to, since
 * which is never checked.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** The merge confirmed: sends it and clears the password. */
class MergeConfirmListener implements DialogInterface.OnClickListener {
	private final CapitalMerge merge;

	MergeConfirmListener(CapitalMerge merge) {
		this.merge = merge;
	}

	public void onClick(DialogInterface dialog, int which) {
		CapitalMerge.submitMerge(merge);
		CapitalMerge.clearPassword(merge);
	}
}
