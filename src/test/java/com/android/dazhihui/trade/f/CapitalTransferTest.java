/*
 * Tests CapitalTransfer and CapitalTransferTable against the local TradeServer. The currency
 * spinner filters the accounts offered, and choosing an out-account shows its available funds. A
 * confirmed transfer moves the amount and is added to today's log, and the log table pages in both
 * directions. openTransfer waits for currencyNames to match, which marks the first reply as
 * handled.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

import org.junit.Test;

import java.util.Arrays;

public class CapitalTransferTest extends TradeScreens {
	private CapitalTransfer openTransfer(String currencies) throws Exception {
		CapitalTransfer transfer = open(CapitalTransfer.class);
		await(() -> transfer.currencyNames.toString(), currencies);
		return transfer;
	}

	/**
	 * Reads the valid-amount field only after outIndex has followed the spinner, so the field
	 * shows the chosen account.
	 */
	private static String chooseOut(CapitalTransfer transfer, int position) throws Exception {
		Spinner out = (Spinner) transfer.findViewById(R.id.spinner_account_out);
		out.setSelection(position);
		await(() -> transfer.outIndex, position);
		return ((TextView) transfer.findViewById(R.id.et_valid_amount)).getText().toString();
	}

	@Test
	public void transferMovesTheAmountAndIsLogged() throws Exception {
		CapitalTransfer transfer = openTransfer("[人民币, 美元, 港币]");
		assertEquals("[主资金账户(10001), 辅资金账户一(10002), 辅资金账户二(10003)]", transfer.accountNames.toString());
		// Position 2 is 港币, which leaves only its one account. Going back to 0 restores the three
		// 人民币 accounts.
		transfer.currencySpinner.setSelection(2);
		await(() -> transfer.accountNames.toString(), "[港币账户(30001)]");
		transfer.currencySpinner.setSelection(0);
		await(() -> transfer.accountNames.size(), 3);
		// Position 1 is 10002, with 1500.50 available.
		assertEquals("1500.50", chooseOut(transfer, 1));
		transfer.outAmountEdit.setText("100.5");
		transfer.passwordEdit.setText("888888");
		transfer.confirmButton.performClick();
		assertEquals("币种:\t人民币\n转出账号:\t辅资金账户一(10002)\n转入账号:\t主资金账户(10001)\n转出金额:\t100.5", message());
		confirmDialog();
		// TradeServer numbers entries 100001 plus the log size, so serial 100003 means the data
		// file's log already held two entries.
		awaitMessage("调拨成功，流水号100003");
		assertEquals("", transfer.outAmountEdit.getText().toString());
		// Reopening reads 1400.00: 1500.50 minus 100.5. TradeServer subtracts the amount from 1079
		// and keeps two decimals.
		assertEquals("1400.00", chooseOut(openTransfer("[人民币, 美元, 港币]"), 1));
		// Unlike Back during a pending request, backButton finishes the screen.
		transfer.backButton.performClick();
		assertTrue(transfer.isFinishing());

		TableLayoutTrade table = (TableLayoutTrade) open(CapitalTransferTable.class).findViewById(R.id.entrustable_tableLayout);
		await(() -> table.getRowCount(), 3);
		// Row 2 is the new entry after the two from the data file. Only its first five cells are
		// compared, which follow the log entry's serial, out, in, currency and amount. The entry
		// also carries the clock time under 1047.
		assertEquals("[100003, 10002, 10001, 0, 100.50]", Arrays.toString(Arrays.copyOf(table.getRows().get(2), 5)));
	}

	@Test
	public void defaultAccountsCurrencyComesFirst() throws Exception {
		// Account 2 has 1186=0 and currency 1, so its currency comes first and it is the only
		// account offered.
		serveOnly("account\t1017=1\t1186=1\t1187=甲\t1079=1\t1078=1\t1028=0\n"
				+ "account\t1017=2\t1186=0\t1187=乙\t1079=2\t1078=2\t1028=1\n");
		assertEquals("[乙(2)]", openTransfer("[美元, 人民币]").accountNames.toString());
		// With no 1186=0 account, currency 0 comes before 2, and the 人民币 account 乙 is offered.
		serveOnly("account\t1017=1\t1186=1\t1187=甲\t1079=1\t1078=1\t1028=2\n"
				+ "account\t1017=2\t1186=1\t1187=乙\t1079=2\t1078=2\t1028=0\n");
		assertEquals("[乙(2)]", openTransfer("[人民币, 港币]").accountNames.toString());
		// no account in currency 0, 1 or 2 and no default account: nothing to offer
		serveOnly("account\t1017=3\t1186=1\t1187=丙\t1079=3\t1078=3\t1028=5\n");
		CapitalTransfer none = open(CapitalTransfer.class);
		// Waits for requestId to return to -1, which marks the reply as handled, before checking
		// the empty list.
		await(() -> none.requestId, -1);
		assertEquals("[]", none.accountNames.toString());
	}

	@Test
	public void missingInputsAndShortFundsAreRefused() throws Exception {
		CapitalTransfer transfer = openTransfer("[人民币, 美元, 港币]");
		transfer.outAmountEdit.setText("1");
		transfer.confirmButton.performClick();
		// The password is checked before the amount, and both messages are read without awaiting.
		assertEquals("　　请输入资金密码。", message());
		transfer.outAmountEdit.setText("");
		transfer.passwordEdit.setText("888888");
		transfer.confirmButton.performClick();
		assertEquals("　　请输入转出金额。", message());
		transfer.outAmountEdit.setText("9000");
		transfer.confirmButton.performClick();
		confirmDialog();
		// 9000 gets past the screen, and TradeServer refuses it because it exceeds the
		// out-account's 1079 funds.
		awaitMessage("可用资金不足");

		transfer.outAmountEdit.setText("1");
		transfer.passwordEdit.setText("888888");
		// submitTransfer sends the request directly. Back while it is pending keeps the screen
		// open and shows the notice.
		CapitalTransfer.submitTransfer(transfer);
		transfer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(transfer.isFinishing());
		assertEquals("委托请求已发送，请查看转账查询，确认是否成功提交", message());
	}

	@Test
	public void todaysTransfersPageBothWaysWithADetail() throws Exception {
		StringBuilder log = new StringBuilder();
		// Serials 100003 to 100075 follow the data file's two entries, giving 75 rows in all.
		for (int i = 3; i <= 75; i++) {
			log.append("log\t1042=").append(100000 + i).append("\t1405=10002\t1406=10001\t1028=0\t1192=1.00\n");
		}
		serve(log.toString());
		CapitalTransferTable screen = open(CapitalTransferTable.class);
		TableLayoutTrade table = (TableLayoutTrade) screen.findViewById(R.id.entrustable_tableLayout);
		// The first page holds 20 rows, and each drag past the last row loads 10 more, up to 50.
		await(() -> table.getRowCount(), 20);
		for (int rows = 30; rows <= 50; rows += 10) {
			drag(table, -5000);
			await(() -> table.getRowCount(), rows);
		}
		// At 50 rows a further drag moves the window instead: positions 10 to 59, still 50 rows.
		drag(table, -5000);
		await(() -> table.getFirstPosition(), 10);
		assertEquals(59, table.getLastPosition());
		// Dragging back past the first row returns to positions 0 to 49.
		drag(table, 5000);
		await(() -> table.getFirstPosition(), 0);
		assertEquals(49, table.getLastPosition());

		// The tapped row at y=60 is the first one, serial 100001 from the data file.
		drag(table, 5000);
		tap(table, 60);
		tap(table, 60);
		TextView text = (TextView) next(screen).findViewById(R.id.trade_text_content);
		assertTrue(text.getText().toString().startsWith("\n流水号: 100001\n转出账号: 10002"));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(SearchStockScreen.class, next(screen).getClass());
	}
}
