/*
 * Tests the CapitalMerge screen against the local TradeServer. Opening the screen fills in the
 * target account and the amount that can be merged. Confirming with the fund password moves the
 * other accounts' funds into the target. The account table leads to a row's detail and to search.
 * openMerge waits until validAmountInput shows the expected amount, which marks the first reply as
 * handled.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

import org.junit.Test;

public class CapitalMergeTest extends TradeScreens {
	/**
	 * Returns only after the amount field matches, so callers can read the other fields straight
	 * away.
	 */
	private CapitalMerge openMerge(String amount) throws Exception {
		CapitalMerge merge = open(CapitalMerge.class);
		await(() -> merge.validAmountInput.getText().toString(), amount);
		return merge;
	}

	@Test
	public void mergeMovesTheOtherAccountsIntoTheMainOne() throws Exception {
		CapitalMerge merge = openMerge("1800.75");
		assertEquals("10001(主资金账户)", merge.accountInput.getText().toString());
		assertEquals("人民币", merge.moneyTypeSpinner.getSelectedItem());
		merge.passwordInput.setText("888888");
		merge.confirmButton.performClick();
		// The confirm dialog repeats the target, the currency and the amount, and confirmDialog
		// accepts it.
		assertEquals("归集账号:\t10001(主资金账户)\n币种:\t人民币\n可转资金:\t1800.75", message());
		confirmDialog();
		awaitMessage("归集成功，共归集1800.75元");
		// A successful merge empties the password field.
		assertEquals("", merge.passwordInput.getText().toString());
		// Reopening shows 0.00 because TradeServer moved every other account's available funds of
		// that currency into the target.
		openMerge("0.00");
	}

	@Test
	public void sumFollowsAmountTypeAndTheTarget() throws Exception {
		// With amountType 1 the data file gives 1200.25 instead of 1800.75, so the type changes
		// which funds are summed.
		TransferMenu.amountType = 1;
		openMerge("1200.25");
		// no main account: the first row is the target and the rows after it are summed
		serveOnly("account\t1017=7\t1186=1\t1187=甲\t1079=5.10\t1078=1.00\t1028=0\n"
				+ "account\t1017=8\t1186=1\t1187=乙\t1079=2.20\t1078=1.25\t1028=0\n"
				+ "account\t1017=9\t1186=1\t1187=丙\t1079=3.30\t1078=1.50\t1028=1\n");
		// Account 7 is the first row, so it is the target. Row 8 adds its 1078 value of 1.25, and
		// row 9, in currency 1, adds nothing, so the total is 1.25. Summing 1079 would have given
		// 2.20.
		assertEquals("7(甲)", openMerge("1.25").accountInput.getText().toString());
		// no account at all: nothing to fill in
		serveOnly("");
		CapitalMerge empty = open(CapitalMerge.class);
		// Waits for requestCode to return to -1, which marks the reply as handled, before checking
		// that no account was filled in.
		await(() -> empty.requestCode, -1);
		assertEquals("", empty.accountInput.getText().toString());
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() throws Exception {
		CapitalMerge merge = openMerge("1800.75");
		merge.confirmButton.performClick();
		// The message is read right after the click without awaiting, so the check needs no reply.
		assertEquals("　　请输入资金密码。", message());
		merge.passwordInput.setText("123");
		merge.confirmButton.performClick();
		// A wrong password gets past the screen and the confirm dialog, and TradeServer then
		// answers 资金密码错误.
		confirmDialog();
		awaitMessage("资金密码错误");
	}

	@Test
	public void pendingMergeKeepsTheScreenAndAStoppedServerIsReported() throws Exception {
		CapitalMerge merge = openMerge("1800.75");
		merge.passwordInput.setText("888888");
		// submitMerge sends the request directly. Pressing Back while it is pending must leave the
		// screen open and show the pending notice.
		CapitalMerge.submitMerge(merge);
		merge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(merge.isFinishing());
		assertEquals("委托请求已发送，请查看转账查询，确认是否成功提交", message());
		// Stopping the server closes its socket, so the next screen cannot connect and shows the
		// network error.
		server.stop();
		open(CapitalMerge.class);
		awaitMessage("网络中断，请设置网络连接");
	}

	@Test
	public void accountTableShowsARowsDetailAndSearch() throws Exception {
		CapitalMerge merge = openMerge("1800.75");
		merge.detailButton.performClick();
		CapitalMergeTable screen = (CapitalMergeTable) next(merge);
		TableLayoutTrade table = (TableLayoutTrade) screen.findViewById(R.id.entrustable_tableLayout);
		// The data file gives five rows.
		await(() -> table.getRowCount(), 5);
		// The first tap at y=60 selects row 10001 and the second opens its detail.
		tap(table, 60);
		tap(table, 60);
		TextView text = (TextView) next(screen).findViewById(R.id.trade_text_content);
		assertEquals("\n资金账号: 10001\n账号类别: 主资金账户\n余额: 10000.00\n可用资金: 8000.00\n可取资金: 6000.00\n币种代码: 0",
				text.getText().toString());
		// KEYCODE_SEARCH on the table screen starts SearchStockScreen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(SearchStockScreen.class, next(screen).getClass());
	}
}
