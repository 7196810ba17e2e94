/*
 * Shows a bank-transfer history screen. initView builds the layout, fills the date fields and
 * sends request "11130" with request id 2 to fetch the bank accounts. onResponse uses that reply
 * to fill the bank spinner. onPageChange calls queryTransfers, which sends "11124" with id 3
 * carrying the bank, date range, offset, page size and currency. onResponse turns the id-3 reply
 * into cellTexts and cellColors for tradeTable. The static helpers let the listener objects write
 * the date fields, sync the currency spinner and reset paging, and the static queryMode decides
 * whether the date range is used.
 */
package com.android.dazhihui.trade.f;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.dazhihui.DzhConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.AccountRecord;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TransferQuiry extends WindowsManager {
	/**
	 * The order is used both ways: selectBankCurrency matches TradeRequest.getCurrencyName output
	 * against these entries, and queryTransfers maps the chosen index back through
	 * getCurrencyCode.
	 */
	public static final String[] currencyNames = { "人民币", "美元", "港币", "所有币种" };
	private CustomTitle titleBar;
	private Button queryButton;
	/**
	 * bankList and bankNameList are appended in step, so spinner position i names the
	 * AccountRecord at index i; queryTransfers and selectBankCurrency depend on that.
	 */
	ArrayList bankList;
	private ArrayList bankNameList;
	private ArrayAdapter bankAdapter;
	TableLayoutTrade tradeTable;
	private String bankCode;
	private int currencyCode;
	EditText startEdit;
	EditText endEdit;
	private TableLayout resultTable;
	private String startDate;
	private String endDate;
	Spinner bankSpinner;
	Spinner currencySpinner;
	int startYear, startMonth, startDay;
	int endYear, endMonth, endDay;
	/**
	 * Set to 11130 while the bank-list request is outstanding and reset to -1 at the start of
	 * every response.
	 */
	private int pendingFunction;
	/**
	 * Starts at the configured size, so the first query sends that value; onPageChange overwrites
	 * it with 10 before each paged query.
	 */
	private int pageSize = DzhConfig.tradePageSize;
	/**
	 * startPosition is the row offset sent as field 1206; lastPosition keeps the offset of the
	 * page last shown, so onResponse can tell which way the user paged.
	 */
	int startPosition = 0;
	int lastPosition = 0;
	/**
	 * Static, so the mode is shared by every instance and read again on each initView and
	 * queryTransfers.
	 */
	public static String queryMode = "1";
	private String[] headers;
	private String[] fieldKeys;
	boolean firstLoad;
	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;
	protected boolean firstPage = true;
	protected int recordCount = 0;
	protected int pageIndex = 0;
	protected int totalCount = 0;
	public String[][] cellTexts = null;
	public int[][] cellColors = null;
	private int initialized;
	protected TradePacket tradePacket;
	boolean responded;

	public TransferQuiry() {
		this.startDateListener = new TransferStartDateSetListener(this);
		this.endDateListener = new TransferEndDateSetListener(this);
		this.pendingFunction = -1;
		// headers and fieldKeys are parallel: column j shows field fieldKeys[j], and onResponse
		// indexes fieldKeys up to headers.length.
		this.headers = TradeLogin.transferQueryHeaders;
		this.fieldKeys = TradeLogin.transferQueryFields;
		this.initialized = 0;
	}

	// Helpers used by the date and spinner listeners
	static void showStartDate(TransferQuiry quiry) {
		// Builds a yyyyMMdd string; startMonth is zero-based like the picker, hence the +1, so
		// month 0 becomes "01".
		quiry.startEdit.setText(new StringBuilder().append(padTwoDigits(quiry.startYear))
				.append(padTwoDigits(quiry.startMonth + 1)).append(padTwoDigits(quiry.startDay)));
	}

	static void showEndDate(TransferQuiry quiry) {
		quiry.endEdit.setText(new StringBuilder().append(padTwoDigits(quiry.endYear))
				.append(padTwoDigits(quiry.endMonth + 1)).append(padTwoDigits(quiry.endDay)));
	}

	/**
	 * Selects the currency entry whose name equals the selected bank's currency name; if none
	 * matches, the currency spinner keeps its current choice.
	 */
	static void selectBankCurrency(TransferQuiry quiry) {
		int position = quiry.bankSpinner.getSelectedItemPosition();
		String currencyName = TradeRequest.getCurrencyName(((AccountRecord) quiry.bankList.get(position)).currency);
		for (int i = 0; i < currencyNames.length; i++) {
			if (currencyName.equals(currencyNames[i])) {
				quiry.currencySpinner.setSelection(i);
			}
		}
	}

	static void clearFirstLoad(TransferQuiry quiry) {
		quiry.firstLoad = false;
	}

	/**
	 * Setting both positions to 0 makes startPosition equal lastPosition, so the next reply is
	 * drawn without paging the table.
	 */
	static void resetStartPosition(TransferQuiry quiry) {
		quiry.startPosition = 0;
	}

	static void resetLastPosition(TransferQuiry quiry) {
		quiry.lastPosition = 0;
	}

	static void clearResponded(TransferQuiry quiry) {
		quiry.responded = false;
	}

	@Override
	public final void initView()
	{
	    setContentView(R.layout.trade_transferquiry);
	    // Stays true until a listener calls clearFirstLoad.
	    this.firstLoad = true;
	    this.bankList = new ArrayList();
	    this.bankNameList = new ArrayList();
	    // The adapter wraps bankNameList itself, so adding to that list and calling
	    // notifyDataSetChanged is enough to show new banks.
	    this.bankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.bankNameList);
	    this.titleBar = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
	    this.titleBar.setTitleText("转账查询");
	    this.tradeTable = ((TableLayoutTrade)findViewById(R.id.entrustable_tableLayout));
	    this.tradeTable.setHeaders(this.headers);
	    this.tradeTable.resetData();
	    this.tradeTable.setLockedColumn(this.headers[0]);
	    this.tradeTable.initLayout();
	    this.bankSpinner = ((Spinner)findViewById(R.id.spinner1));
	    this.bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    this.bankSpinner.setAdapter(this.bankAdapter);
	    this.bankSpinner.setPrompt("银行名称");
	    this.bankSpinner.setOnItemSelectedListener(new TransferBankSelectedListener(this));
	    this.currencySpinner = ((Spinner)findViewById(R.id.spinner2));
	    ArrayAdapter localArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, currencyNames);
	    localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    this.currencySpinner.setAdapter(localArrayAdapter);
	    this.currencySpinner.setOnItemSelectedListener(new TransferCurrencySelectedListener(this));
	    this.queryButton = ((Button)findViewById(R.id.query_btn));
	    this.queryButton.setOnClickListener(new TransferQueryClickListener(this));
	    this.resultTable = ((TableLayout)findViewById(R.id.tableLayout0));
	    this.startEdit = ((EditText)findViewById(R.id.startTimeEdit));
	    this.endEdit = ((EditText)findViewById(R.id.endTimeEdit));
	    // Mode "0" hides the date area and skips all date setup; any value other than "0" or "1"
	    // skips the date setup too.
	    if (queryMode.equals("0")) {
	      this.resultTable.setVisibility(View.GONE);
	    }
	    else if (queryMode.equals("1"))
	    {
	      this.resultTable.setVisibility(View.VISIBLE);
	      if (this.initialized == 0)
	      {
	        this.startDate = TradeRequest.getDefaultStartDate();
	        this.endDate = TradeRequest.getCurrentDate();
	        this.startEdit.setText(this.startDate);
	        this.endEdit.setText(this.endDate);
	      }
	      else
	      {
	        this.startDate = this.startEdit.getText().toString();
	        this.endDate = this.endEdit.getText().toString();
	      }
	      this.startEdit.setOnClickListener(new TransferStartDateClickListener(this));
	      this.endEdit.setOnClickListener(new TransferEndDateClickListener(this));
	      // Parses the start field as yyyyMMdd: characters 0–4 are the year, 4–6 the month (minus
	      // 1 for the picker) and 6–8 the day, so the text needs at least eight digits.
	      this.startYear = Integer.valueOf(this.startEdit.getText().toString().substring(0, 4)).intValue();
	      this.startMonth = (-1 + Integer.valueOf(this.startEdit.getText().toString().substring(4, 6)).intValue());
	      this.startDay = Integer.valueOf(this.startEdit.getText().toString().substring(6, 8)).intValue();
	      Calendar localCalendar = Calendar.getInstance();
	      // MONTH is zero-based. The end picker opens on today, whatever endEdit shows.
	      this.endYear = localCalendar.get(Calendar.YEAR);
	      this.endMonth = localCalendar.get(Calendar.MONTH);
	      this.endDay = localCalendar.get(Calendar.DAY_OF_MONTH);
	    }
	    // The bank list is requested with id 2, which onResponse uses to pick the bank-list
	    // branch.
	    this.pendingFunction = 11130;
	    TradePacket localTradePacket = TradeRequest.create("11130");
	    RequestPacket[] arrayOfRequestPacket = { new RequestPacket(localTradePacket.toBytes()) };
	    sendRequest(new NetworkRequest(arrayOfRequestPacket, 21000, screenId), 2);
	}

	@Override
	public final void onMenuItemSelected(int paramInt) {

	}

	@Override
	public final void createOptionsMenu(Menu paramMenu) {

	}

	@Override
	public final void onResponse(NetworkResponse response) {
		// Every reply clears the pending mark and stops the table's loading state before it is
		// dispatched by id.
		this.pendingFunction = -1;
		this.tradeTable.stopLoading();
		RequestPacket[] arrayOfRequestPacket = response.getPackets();
		// These ifs have no braces: the -1369 check guards the whole chain, and the else at the
		// end pairs with the null-packets check. With no packets, id 2 gets the bank-list failure
		// text and every other id gets the network text.
		if (response.getRequestId() != -1369)
		if (arrayOfRequestPacket == null)
		if (response.getRequestId() == 2) {
			showMessage("　　获取可转帐银行列表失败，请返回重试。");
		} else {
			showMessage("　　网络连接异常，未收到转账请求的返回信息。");
		}
		else {
			// Only the first packet of the reply is parsed.
			TradePacket localTradePacket1 = TradePacket.parse(arrayOfRequestPacket[0].getData());
			if (response.getRequestId() == 2) {
				if (!localTradePacket1.isSuccess()) {
					showMessage(localTradePacket1.getMessage());
				} else {
					// recordCount here counts bank accounts, not transfer rows.
					this.recordCount = localTradePacket1.getRowCount();
					if (this.recordCount == 0) {
						this.tradeTable.setEmptyText("-无记录-");
						this.tradeTable.postInvalidate();
					} else {
						int rowCount = localTradePacket1.getRowCount();
						for (int j = 0; j < rowCount; j++) {
							AccountRecord localAccountRecord = new AccountRecord();
							localAccountRecord.field1017 = localTradePacket1.getString(j, "1017");
							localAccountRecord.field1077 = localTradePacket1.getString(j, "1077");
							localAccountRecord.bankCode = localTradePacket1.getString(j, "1186");
							localAccountRecord.bankName = localTradePacket1.getString(j, "1187");
							localAccountRecord.field1303 = localTradePacket1.getString(j, "1303");
							// Blank or missing fields get defaults: 1303 and 1340 become "1" and
							// 1339 becomes "2".
							if ((localAccountRecord.field1303 == null) || (localAccountRecord.field1303.equals("")))
								localAccountRecord.field1303 = "1";
							localAccountRecord.field1079 = localTradePacket1.getString(j, "1079");
							localAccountRecord.field1078 = localTradePacket1.getString(j, "1078");
							localAccountRecord.currency = localTradePacket1.getString(j, "1028");
							localAccountRecord.field1413 = localTradePacket1.getString(j, "1413");
							localAccountRecord.field1415 = localTradePacket1.getString(j, "1415");
							localAccountRecord.field1340 = localTradePacket1.getString(j, "1340");
							if ((localAccountRecord.field1340 == null) || (localAccountRecord.field1340.equals("")))
								localAccountRecord.field1340 = "1";
							localAccountRecord.field1339 = localTradePacket1.getString(j, "1339");
							if ((localAccountRecord.field1339 == null) || (localAccountRecord.field1339.equals("")))
								localAccountRecord.field1339 = "2";
							// Banks are appended; the lists start empty only in initView.
							this.bankList.add(localAccountRecord);
							String str2 = TradeRequest.getCurrencyName(localAccountRecord.currency);
							// The spinner label has the form bankName(currencyName).
							this.bankNameList.add(localAccountRecord.bankName + "(" + str2 + ")");
						}
						this.bankAdapter.notifyDataSetChanged();
					}
				}
			}
			// Id 3 is the transfer-query reply sent by queryTransfers.
			if (response.getRequestId() == 3) {
				this.responded = true;
				if (arrayOfRequestPacket == null)
				{
					Toast localToast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					localToast.setGravity(Gravity.CENTER, 0, 0);
					localToast.show();
				}
				else {
					TradePacket responsePacket = TradePacket.parse(arrayOfRequestPacket[0].getData());
					if (!responsePacket.isSuccess()) {
						showMessage(responsePacket.getMessage());
					} else {
						this.recordCount = responsePacket.getRowCount();
						// With no rows the table shows the empty text, and the arrays are
						// allocated with zero length.
						if (this.recordCount <= 0) {
							this.tradeTable.setEmptyText("-无记录-");
							this.tradeTable.postInvalidate();
						}
						this.cellTexts = new String[this.recordCount][this.headers.length];
						this.cellColors = new int[this.recordCount][this.headers.length];
						if (this.recordCount > 0) {
							// Field 1289 gives the server-side total, which the table uses for
							// paging.
							this.totalCount = responsePacket.getInt("1289");
							for (int i = 0; i < this.recordCount; i++) {
								for (int j = 0; j < this.headers.length; j++) {
									// A missing or failing field fills its cell with "-" instead
									// of aborting the page.
									try {
										this.cellTexts[i][j] = responsePacket.getString(i, this.fieldKeys[j]).trim();
									} catch (Exception localException) {
										this.cellTexts[i][j] = "-";
									}
								}
							}
							this.tradePacket = responsePacket;
							loadColors();
							this.tradeTable.setTotalCount(this.totalCount);
							this.tradeTable.setStartPosition(this.startPosition);
							this.tradeTable.setFieldKeys(this.fieldKeys);
							this.tradeTable.setData(this.cellTexts, this.cellColors);
							this.tradeTable.updateTable();
							// Picks a scroll direction from the offset change. For example,
							// lastPosition 0 and startPosition 10 means forward, and the table
							// pages down only once it holds at least 50 rows. A lower offset pages
							// up, and an equal offset leaves the table in place.
							if (this.startPosition != this.lastPosition)
								if (this.startPosition > this.lastPosition) {
									if (this.tradeTable.getRowCount() >= 50)
										this.tradeTable.pageDown();
								}
								else
									this.tradeTable.pageUp();
							// Recorded only after a non-empty page, so an empty reply keeps the
							// previous offset as the reference.
							this.lastPosition = this.startPosition;
						}
					}
				}
			}
		}
	}

	@Override
	public final void pauseView() {

	}

	@Override
	public final void onNetworkError() {

	}

	@Override
	public final void resumeView() {
		// Whether or not a reply arrived, resuming marks the screen as responded.
		if (!this.responded)
			this.responded = true;
	}

	@Override
	public final void onPageChange(int paramInt) {
		this.startDate = this.startEdit.getText().toString();
		this.endDate = this.endEdit.getText().toString();
		// A plain string comparison works because both fields are yyyyMMdd of equal length; if the
		// start is later than the end, no request is sent.
		if (this.startDate.compareTo(this.endDate) <= 0)
		{
			// 2 means page back. With firstPosition 25 and pageSize 10, the new offset is 15; with
			// firstPosition 8, it clamps to 0. Nothing happens when already at offset 0.
			if (paramInt == 2) {
				if (this.startPosition != 0) {
					setWaiting(waitingFlag);
					this.pageSize = 10;
					if (this.tradeTable.getFirstPosition() - this.pageSize > 0)
						this.startPosition = (this.tradeTable.getFirstPosition() - this.pageSize);
					else
						this.startPosition = 0;
					// 转页查询
					queryTransfers();
				}
			}
			else if (paramInt == 3 && (this.tradeTable.getRows() != null) && (this.tradeTable.hasMore())) {
				setWaiting(waitingFlag);
				// 3 means page forward from the row after the last one shown: last position 19
				// gives offset 20. It runs only when rows exist and the table reports more.
				this.startPosition = (1 + this.tradeTable.getLastPosition());
				this.pageSize = 10;
				// 转页查询
				queryTransfers();
			}
		}
	}

	/**
	 * Each column index gets its color from TradeRequest.getColumnColor, the same for every row.
	 */
	private void loadColors() {
		for (int i = 0; i < this.recordCount; i++) {
			this.cellColors[i][0] = TradeRequest.getColumnColor(0);
			for (int j = 1; j < this.headers.length; j++) {
				this.cellColors[i][j] = TradeRequest.getColumnColor(j);
			}
		}
	}

	public final void queryTransfers()
	{
		// Mode "0" queries only the current day, ignoring the date fields.
		if (queryMode.equals("0")) {
			this.startDate = TradeRequest.getCurrentDate();
			this.endDate = TradeRequest.getCurrentDate();
		} else {
			this.startDate = this.startEdit.getText().toString();
			this.endDate = this.endEdit.getText().toString();
			this.startDate.compareTo(this.endDate);
		}
		int currencyPosition = this.currencySpinner.getSelectedItemPosition();
		this.currencyCode = TradeRequest.getCurrencyCode(currencyNames[currencyPosition]);
		int bankPosition = this.bankSpinner.getSelectedItemPosition();
		// With no bank selected (-1) or the bank list not yet loaded, nothing is sent.
		if ((bankPosition >= this.bankList.size()) || (bankPosition < 0)) {
			return;
		}
		bankCode = ((AccountRecord) bankList.get(bankPosition)).bankCode;

		// One request carries bank code, date range, row offset, page size and currency code under
		// the field ids shown.
		TradePacket localTradePacket = TradeRequest.create("11124")
				.put("1186", bankCode)
				.put("1022", startDate)
				.put("1023", endDate)
				.put("1206", startPosition)
				.put("1277", pageSize)
				.put("1028", currencyCode);
        RequestPacket[] arrayOfRequestPacket = { new RequestPacket(localTradePacket.toBytes()) };
        // Id 3 routes the reply to the transfer-table branch of onResponse.
        sendRequest(new NetworkRequest(arrayOfRequestPacket, 21000, screenId), 3);
	}

	/**
	 * Values under 10 get a leading zero: 7 gives "07" and 12 gives "12"; a four-digit year passes
	 * through unchanged.
	 */
	static String padTwoDigits(int value) {
		if (value >= 10)
			return String.valueOf(value);
		return "0" + String.valueOf(value);
	}

	public final void showDateError(int flag)
	{
		// Flag 0 means both dates are empty, 1 means a date is incomplete, and any other value
		// means the start is after the end.
		if (flag == 0)
			showMessage("　　起始日期和结束日期都必须填写。");
		else if (flag == 1)
			showMessage("　　起始日期、结束日期未填写完整。");
		else
			showMessage("　　起始日期,不能比结束日期晚。");
	}

	@Override
	protected Dialog onCreateDialog(int paramInt) {
		Object localObject = null;
		// Id 0 opens the start picker on the parsed start date and id 1 the end picker on today;
		// any other id returns null.
		switch (paramInt) {
		case 0:
			DatePickerDialog localDatePickerDialog2 = new DatePickerDialog(this, this.startDateListener, this.startYear, this.startMonth, this.startDay);
			localDatePickerDialog2.setTitle("请选择开始日期");
			localObject = localDatePickerDialog2;
			break;
		case 1:
			DatePickerDialog localDatePickerDialog1 = new DatePickerDialog(this, this.endDateListener, this.endYear, this.endMonth, this.endDay);
			localDatePickerDialog1.setTitle("请选择结束日期");
			localObject = localDatePickerDialog1;
		}
		return (Dialog) localObject;
	}
}
