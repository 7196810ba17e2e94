/*
 * Tests TransferQuiry against the local TradeServer. Choosing a bank sets the currency spinner,
 * dates are picked or typed as yyyyMMdd, and a query puts the matching records into tradeTable,
 * which pages like the transfer log. Each test starts with queryMode 1, where the date row is
 * shown and checked. With queryMode 0 that row is hidden and today's records come back. query
 * waits for responded before returning the table.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.view.View;

import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class TransferQuiryTest extends TradeScreens {
	private TransferQuiry openQuiry() throws Exception {
		TransferQuiry quiry = open(TransferQuiry.class);
		await(() -> quiry.bankSpinner.getCount(), 3);
		return quiry;
	}

	/** Queries and returns the rows the table then holds. */
	private static TableLayoutTrade query(TransferQuiry quiry) throws Exception {
		quiry.findViewById(R.id.query_btn).performClick();
		await(() -> quiry.responded, true);
		return quiry.tradeTable;
	}

	private static void pickDate(View field, int year, int month, int day) {
		// The dialog's positive button then writes the picked date into the field.
		field.performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(year, month, day);
		confirmDialog();
	}

	@Test
	public void queryShowsTheChosenBanksRecords() throws Exception {
		TransferQuiry quiry = openQuiry();
		assertEquals("中国银行(美元)", quiry.bankSpinner.getItemAtPosition(1));
		quiry.bankSpinner.setSelection(1);
		// Choosing bank 1, 中国银行(美元), moves the currency spinner to position 1.
		await(() -> quiry.currencySpinner.getSelectedItemPosition(), 1);
		// DatePicker months start at zero, so 10 and 11 give November and December: 20261101 to
		// 20261231.
		pickDate(quiry.startEdit, 2026, 10, 1);
		pickDate(quiry.endEdit, 2026, 11, 31);
		assertEquals("20261101-20261231", quiry.startEdit.getText() + "-" + quiry.endEdit.getText());
		TableLayoutTrade table = query(quiry);
		// TradeServer matches on bank 1186, a date within the range and the currency code.
		assertEquals(2, table.getRowCount());
		assertEquals("[20261110, 中国银行, 银行转证券, 300.00, 1]", Arrays.toString(table.getRows().get(0)));
	}

	@Test
	public void datesAreCheckedUnlessTheDateRowIsHidden() throws Exception {
		TransferQuiry quiry = openQuiry();
		// The checks run in order: both dates filled in, eight digits each, then start not after
		// end. Each message is read without awaiting.
		quiry.startEdit.setText("");
		quiry.findViewById(R.id.query_btn).performClick();
		assertEquals("　　起始日期和结束日期都必须填写。", message());
		quiry.startEdit.setText("2026110");
		quiry.findViewById(R.id.query_btn).performClick();
		assertEquals("　　起始日期、结束日期未填写完整。", message());
		quiry.startEdit.setText("20261201");
		quiry.endEdit.setText("20261101");
		quiry.findViewById(R.id.query_btn).performClick();
		assertEquals("　　起始日期,不能比结束日期晚。", message());

		// With queryMode 0 the query covers today, so the record seeded with getCurrentDate is
		// returned.
		TransferQuiry.queryMode = "0";
		serve("record\t1186=B01\t1187=工商银行\t1022=" + TradeRequest.getCurrentDate() + "\t1008=银行转证券\t1192=9.00\t1028=0\n");
		TransferQuiry today = openQuiry();
		assertEquals(View.GONE, today.findViewById(R.id.tableLayout0).getVisibility());
		assertEquals("9.00", query(today).getRows().get(0)[3]);
	}

	@Test
	public void currencyFiltersTheRecords() throws Exception {
		TransferQuiry quiry = openQuiry();
		quiry.startEdit.setText("20260101");
		quiry.endEdit.setText("20261231");
		// For the default bank over 2026, position 1 gives no rows and position 3 gives three.
		quiry.currencySpinner.setSelection(1);
		assertEquals(0, query(quiry).getRowCount());
		quiry.currencySpinner.setSelection(3);
		assertEquals(3, query(quiry).getRowCount());
	}

	@Test
	public void recordsPageBothWays() throws Exception {
		StringBuilder records = new StringBuilder();
		// 65 records for bank B03 in currency 2, with amounts 0 to 64.
		for (int i = 0; i < 65; i++) {
			records.append("record\t1186=B03\t1187=汇丰银行\t1022=20260601\t1008=银行转证券\t1192=").append(i).append("\t1028=2\n");
		}
		serve(records.toString());
		TransferQuiry quiry = openQuiry();
		quiry.bankSpinner.setSelection(2);
		await(() -> quiry.currencySpinner.getSelectedItemPosition(), 2);
		// The end date is left as the screen filled it, and it must reach 20260601 for the records
		// to match.
		quiry.startEdit.setText("20260101");
		TableLayoutTrade table = query(quiry);
		assertEquals(20, table.getRowCount());
		for (int rows = 30; rows <= 50; rows += 10) {
			drag(table, -5000);
			await(() -> table.getRowCount(), rows);
		}
		// Past 50 rows the window moves to start at 10, as in the transfer log.
		drag(table, -5000);
		await(() -> table.getFirstPosition(), 10);
		drag(table, 5000);
		await(() -> table.getFirstPosition(), 0);
		assertEquals(49, table.getLastPosition());
	}
}
