/*
 * Opens TransferMenu and clicks each of its four items in turn. It checks that each started screen
 * handles its first reply: the merge amount, three currencies, today's two log rows and three
 * banks.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

import org.junit.Test;

public class StartTest extends TradeScreens {
	@Test
	public void launcherOpensEachScreenWithItsFirstReply() throws Exception {
		TransferMenu menu = open(TransferMenu.class);
		ListView list = (ListView) menu.findViewById(R.id.transfer_menu_list);
		// One item per screen checked below, in list order.
		assertEquals(4, list.getCount());

		list.performItemClick(null, 0, 0);
		CapitalMerge merge = (CapitalMerge) next(menu);
		await(() -> merge.validAmountInput.getText().toString(), "1800.75");

		list.performItemClick(null, 1, 1);
		CapitalTransfer transfer = (CapitalTransfer) next(menu);
		await(() -> transfer.currencySpinner.getCount(), 3);

		list.performItemClick(null, 2, 2);
		CapitalTransferTable today = (CapitalTransferTable) next(menu);
		TableLayoutTrade table = (TableLayoutTrade) today.findViewById(R.id.entrustable_tableLayout);
		await(() -> table.getRowCount(), 2);

		list.performItemClick(null, 3, 3);
		TransferQuiry quiry = (TransferQuiry) next(menu);
		await(() -> quiry.bankSpinner.getCount(), 3);
	}
}
