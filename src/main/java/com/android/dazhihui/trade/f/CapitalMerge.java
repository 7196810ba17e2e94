/*
 * Loads the user's accounts, fills in a target account and a transferable total, then sends the
 * merge request once the user confirms. On open, initView sends request 12092 with request id 0.
 * Its reply in onResponse picks the target account, currency and summed amount. confirmMerge
 * checks the password and shows a confirm dialog, and submitMerge sends request 12100 with request
 * id 1. The requestCode field records which request is outstanding, so onNetworkError and the Back
 * key can react to it. Any reply resets requestCode to -1.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.AccountRecord;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.widget.CustomTitle;
import com.kaiyuanzq.dzh.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 资金归集
 */
public class CapitalMerge extends WindowsManager {
	private CustomTitle titleBar;
	String accountId;
	private String accountType;
	String currencyCode;
	String currency;
	/**账号输入框  */
	EditText accountInput;
	/**有效金额输入框*/
	EditText validAmountInput;
	/**确定按钮*/
	Button confirmButton;
	/**明细按钮 */
	Button detailButton;
	/**币种类型 */
	Spinner moneyTypeSpinner;
	/**有效密码 */
	EditText passwordInput;
	/**
	 * AccountRecord rows from the 12092 reply, kept in reply order; both summing loops below read
	 * from it.
	 */
	private ArrayList accounts;
	/**
	 * Running sum of the other accounts' amounts, rounded to two decimals after each addition.
	 */
	private double totalAmount;
	/**
	 * Set when any row is a main account and never cleared; it chooses which branch of onResponse
	 * fills the form.
	 */
	private boolean hasMainAccount = false;
	/**
	 * -1 means nothing is outstanding, while 12092 or 12100 marks the request in flight.
	 */
	int requestCode = -1;

	/** 校验输入后弹出归集确认框 */
	static void confirmMerge(CapitalMerge merge) {
		String s = merge.passwordInput.getText().toString();
		// A password is only required when TransferMenu.needFundPassword is set; otherwise an
		// empty field passes.
		if (TransferMenu.needFundPassword && s.length() == 0) {
			merge.showMessage("　　请输入资金密码。");
		} else {
			String message = "归集账号:\t" + merge.accountInput.getText().toString() + "\n币种:\t" + merge.currency
					+ "\n可转资金:\t" + merge.validAmountInput.getText().toString();
			// Only shows the dialog; the positive button passes the screen to
			// MergeConfirmListener.
			new AlertDialog.Builder(merge).setTitle("资金归集").setMessage(message)
					.setPositiveButton("确定", new MergeConfirmListener(merge)).show();
		}
	}

	/** 发送资金归集请求 */
	static void submitMerge(CapitalMerge merge) {
		// accountId stays null until a 12092 reply sets a target, so without one the screen shows
		// a toast and closes.
		if (merge.accountId != null) {
			// Set before sending so that a network error or the Back key can tell a submit is in
			// flight.
			merge.requestCode = 12100;
			TradePacket mergePacket = TradeRequest.create("12100").put("1406", merge.accountId)
					.put("1028", merge.currencyCode).put("1031", merge.passwordInput.getText().toString());
			RequestPacket[] packets = {new RequestPacket(mergePacket.toBytes())};
			// Request id 1 routes the reply to case 1 of onResponse; id 0 is used for the account
			// list.
			merge.sendRequest(new NetworkRequest(packets, 21000, merge.screenId), 1);
		} else {
			merge.showToast("网络IP异常");
			merge.finish();
		}
	}

	static void clearPassword(CapitalMerge merge) {
		merge.passwordInput.setText("");
	}

	private void showMessageOnUiThread(String s) {
		// Posts the message to the UI thread, so callers off that thread can use it.
		runOnUiThread(new MessageRunnable(this,s));
	}

	@Override
	public void onMenuItemSelected(int itemId) {

	}

	public void openMergeTable() {
		startScreen(CapitalMergeTable.class);
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.trade_capital_merge);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("资金归集");

		accountInput = (EditText) findViewById(R.id.et_account);
		validAmountInput = (EditText) findViewById(R.id.et_valid_amount);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		detailButton = (Button) findViewById(R.id.btn_detail);
		moneyTypeSpinner = (Spinner) findViewById(R.id.spinner_money_type);
		passwordInput = (EditText) findViewById(R.id.et_valid_pass);

		confirmButton.setOnClickListener(new ButtonClickListener(this));
		detailButton.setOnClickListener(new ButtonClickListener(this));
		// Without a required fund password the field shows a hint and cannot take focus, which
		// matches the check in confirmMerge.
		if (!TransferMenu.needFundPassword) {
			passwordInput.setHint("无需填写");
			passwordInput.setFocusable(false);
		}
		accounts = new ArrayList();
		// Marked before sending so onNetworkError can pick the matching message.
		requestCode = 12092;
		TradePacket localTradePacket1 = TradeRequest.create("12092");
		RequestPacket[] arrayOfRequestPacket = {	new RequestPacket(localTradePacket1.toBytes())};
		sendRequest(new NetworkRequest(arrayOfRequestPacket, 21000, screenId), 0);
	}

	@Override
	public void createOptionsMenu(Menu paramMenu) {
	}

	@Override
	public void onResponse(NetworkResponse paramNetworkResponse) {
		// Reset first, so any reply clears the in-flight state, failures included.
		requestCode = -1;
		RequestPacket[] arrayOfRequestPacket;
		if ((arrayOfRequestPacket = paramNetworkResponse.getPackets()) != null) {
			RequestPacket localRequestPacket1 = arrayOfRequestPacket[0];
			switch (paramNetworkResponse.getRequestId()) {
			case 0:
				TradePacket m = TradePacket.parse(localRequestPacket1.getData());
				if (m.isSuccess()) {
					int count = m.getRowCount();
					for (int i = 0; i < count; i++) {
						AccountRecord s = new AccountRecord();
						s.accountId = m.getString(i, "1017");
						s.field1077 = m.getString(i, "1077");
						s.field1186 = m.getString(i, "1186");
						s.accountType = m.getString(i, "1187");
						s.field1303 = m.getString(i, "1303");
						s.field1079 = m.getString(i, "1079");
						s.field1078 = m.getString(i, "1078");
						s.currencyCode = m.getString(i, "1028");
						s.field1413 = m.getString(i, "1413");
						s.field1415 = m.getString(i, "1415");
						s.field1340 = m.getString(i, "1340");
						s.field1339 = m.getString(i, "1339");
						accounts.add(s);
						// If several rows are main accounts, the last one overwrites the earlier
						// ones as the target.
						if (s.isMainAccount()) {
							hasMainAccount = true;
							accountId = s.accountId;
							accountType = s.accountType;
							currencyCode = s.currencyCode;
							currency = TradeRequest.getCurrencyName(s.currencyCode);
						}
					}
					if(hasMainAccount){
						accountInput.setText(accountId +"(" +accountType+")");
						String[] array = new String[1];
						array[0] = this.currency;
						ArrayAdapter moneyTypeAdapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item, array);
						//分配一个布局给显示
						moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						moneyTypeSpinner.setAdapter(moneyTypeAdapter);
						// The spinner only ever holds the single target currency and cannot be
						// opened.
						moneyTypeSpinner.setClickable(false);
						DecimalFormat dcmFmt = new DecimalFormat("###0.00");
						int size = accounts.size();
						for(int i = 0;i<size;i++){
							AccountRecord s = (AccountRecord)accounts.get(i);
							// Only non-main rows in the target currency are added. Example: main
							// account in one currency, two other rows in the same currency with
							// 100.50 and 20.25, and a third in another currency gives 120.75.
							if (s.isMainAccount() 
									|| !s.currencyCode.equals(currencyCode)) {
								continue;
							}			
							// amountType 0 adds field1079 and 1 adds field1078; any other value
							// adds nothing and leaves the total at its prior value.
							if (TransferMenu.amountType.intValue() == 0) {
								totalAmount += Double.parseDouble(s.field1079);
								// Formatting with "###0.00" and parsing back rounds the running
								// sum to two decimals at each step.
								totalAmount = Double.parseDouble(dcmFmt
										.format(totalAmount));
							} else if (TransferMenu.amountType.intValue() == 1) {
								totalAmount += Double.parseDouble(s.field1078);
								totalAmount = Double.parseDouble(dcmFmt
										.format(totalAmount));
							}
						}
						validAmountInput.setText(dcmFmt.format(totalAmount));
					}else if(!accounts.isEmpty()){
						// Without a main account, the first row becomes the target, and the loop
						// below starts at index 1 to skip it.
						totalAmount = 0.00;
						AccountRecord localAccountRecord = (AccountRecord)accounts.get(0);
						accountId = localAccountRecord.accountId;
						accountType = localAccountRecord.accountType;
						accountInput.setText(accountId +"(" +accountType+")");
						currencyCode = localAccountRecord.currencyCode;
						currency = TradeRequest.getCurrencyName(localAccountRecord.currencyCode);
						
						String[] array = new String[1];
						array[0] = this.currency;
						ArrayAdapter moneyTypeAdapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item, array);
						//分配一个布局给显示
						moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						moneyTypeSpinner.setAdapter(moneyTypeAdapter);
						moneyTypeSpinner.setClickable(false);
						DecimalFormat dcmFmt = new DecimalFormat("###0.00");
						int size = accounts.size();
						for(int i = 1;i<size;i++){
							AccountRecord s = (AccountRecord)accounts.get(i);
							if (s.isMainAccount()
									|| !s.currencyCode.equals(currencyCode)) {
								continue;
							}			
							if (TransferMenu.amountType.intValue() == 0) {
								totalAmount += Double.parseDouble(s.field1079);
								totalAmount = Double.parseDouble(dcmFmt
										.format(totalAmount));
							} else if (TransferMenu.amountType.intValue() == 1) {
								totalAmount += Double.parseDouble(s.field1078);
								totalAmount = Double.parseDouble(dcmFmt
										.format(totalAmount));
							}
						}
						validAmountInput.setText(dcmFmt.format(totalAmount));
					}
				} else {
					showMessage(m.getMessage());
				}
				break;
			case 1:
				TradePacket localTradePacket2 = TradePacket.parse(localRequestPacket1
						.getData());
				if (localTradePacket2.isSuccess()) {
					// On success the notice shows field 1208 of the first reply row.
					showNotice(localTradePacket2.getString(0, "1208"));
				} else {
					showMessage(localTradePacket2.getMessage());
				}
			}
		}
	}

	@Override
	public void resumeView() {

	}

	@Override
	public void pauseView() {

	}

	@Override
	public void onNetworkError() {
		// The message depends on which request was in flight; when requestCode is -1 nothing is
		// shown.
		switch (requestCode) {
		case 12092:
			showMessageOnUiThread("网络中断，请设置网络连接");
			break;
		case 12100:
			showMessageOnUiThread("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
		}
		requestCode = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a merge submit is in flight, Back is consumed without calling super, so the
			// screen stays open and only a notice is shown.
			if (this.requestCode == 12100) {
				showNotice("委托请求已发送，请查看转账查询，确认是否成功提交");
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
