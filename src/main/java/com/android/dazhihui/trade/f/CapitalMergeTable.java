/*
 * Shows each account returned by request 12092 as a row of a TableLayoutTrade. The column titles
 * come from TradeLogin.capitalMergeTitles and the field keys from capitalMergeKeys. initView
 * starts the request with request id 2 and sets refreshPending. A network error while that flag is
 * set becomes timeoutPending, which resumeView turns into one toast. Choosing the menu item runs
 * showDetail, which turns the selected row into text and opens TradeText with it.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.DzhConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

public class CapitalMergeTable extends WindowsManager {
	private TableLayoutTrade tableLayout;
	private CustomTitle titleBar;
	protected TradePacket tradeData;	// 资金账号查询返回的数据
	private  int requestTimeout =  DzhConfig.requestTimeout;
	/**
	 * After a load the table pages down or up when startIndex differs from lastStartIndex, and
	 * lastStartIndex is then set to match it.
	 */
	private  int startIndex = 0;
	private  int lastStartIndex = 0;
	private  byte mode = 1;
	private  String[] columnTitles = TradeLogin.capitalMergeTitles;
	private  String[] columnKeys = TradeLogin.capitalMergeKeys;
	protected boolean isActive = true;
	protected int recordCount = 0;
	protected int pageIndex = 0;
	protected int pageSize = 0;
	/**
	 * One row per record and one column per title, the same shape as cellColors.
	 */
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	/**
	 * Set by onNetworkError during a load and cleared after its toast is shown in resumeView.
	 */
	private boolean timeoutPending = false;
	private boolean refreshPending = false;

	@Override
	public boolean isTradeMode() {
		return false;
	}

	@Override
	public void initView() {
		// Set before building the request, because the NetworkRequest carries screenId.
		this.screenId = 3056;
		this.setContentView(R.layout.trade_entrustable_taday);

		this.titleBar = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
		this.titleBar.setTitleText("资金账号明细");
		this.tableLayout = (TableLayoutTrade)this.findViewById(R.id.entrustable_tableLayout);
		this.tableLayout.setHeaders(this.columnTitles);
		this.tableLayout.initLayout();
		this.tableLayout.setLockedColumn(this.columnTitles[0]);
		this.tableLayout.startLoading();
		
		TradePacket localTradePacket = TradeRequest.create("12092");
		RequestPacket[] arrayOfRequestPacket = {	new RequestPacket(localTradePacket.toBytes())};
		this.sendRequest(new NetworkRequest(arrayOfRequestPacket, 21000, this.screenId), 2);
		// Marks the load as outstanding so that onNetworkError can record a timeout.
		this.refreshPending = true;
	}

	@Override
	public void onMenuItemSelected(int itemId) {
		switch (itemId) {
		case R.id.bargaintableh_menuitem1:
			this.showDetail();
		}
	}

	@Override
	public void createOptionsMenu(Menu paramMenu) {
	}

	@Override
	public void onTouchMotion(MotionEvent paramMotionEvent) {
	}

	@Override
	public void onResponse(NetworkResponse paramNetworkResponse) {
        TableLayoutTrade.stopLoading();
        RequestPacket[] arrayOfRequestPacket = paramNetworkResponse.getPackets();
        // A reply with request id -1369 is ignored entirely, and refreshPending is left unchanged.
        if (paramNetworkResponse.getRequestId() == -1369) {
        	;
        } else if (arrayOfRequestPacket == null) {
        	Toast localToast1 = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
    		localToast1.setGravity(Gravity.CENTER, 0, 0);
    		localToast1.show();
        } else {
        	switch (paramNetworkResponse.getRequestId()){
        	case 2:
        		if(arrayOfRequestPacket==null){
        			Toast localToast1 = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            		localToast1.setGravity(Gravity.CENTER, 0, 0);
            		localToast1.show();
            		return;
        		}else{
        			 TradePacket localTradePacket1 = TradePacket.parse(arrayOfRequestPacket[0].getData());
					// A failed reply shows its message and returns before refreshPending is
					// cleared; the empty-result path below also returns early.
					if (!localTradePacket1.isSuccess()) {
						this.showMessage(localTradePacket1.getMessage());
						return;
					} else {
						this.recordCount = localTradePacket1.getRowCount();
						
						 if (this.recordCount == 0) {
						
							this.tableLayout.setEmptyText("-无记录-");
							this.tableLayout.postInvalidate();
							return;
						}else {
							 // columnKeys must be at least as long as columnTitles, since each
							 // title index is used to look up a key.
							 this.cellValues = new String[this.recordCount][this.columnTitles.length];
							 this.cellColors = new int[this.recordCount][this.columnTitles.length];
							  if (this.recordCount > 0) {
								  for (int i = 0; i < this.recordCount; i++){
									  for (int j = 0; j < this.columnTitles.length; j++)
										try
										  {
										        // Any exception while reading a cell, such as a
										        // missing key, stores "-" for that cell.
										        this.cellValues[i][j] = localTradePacket1.getString(i, this.columnKeys[j]).trim();
										        
										  }
										    catch (Exception localException) {
										          this.cellValues[i][j] = "-";
										    }
								  }

								  this.tradeData = localTradePacket1;

								  for (int i = 0; i < this.recordCount; i++){
									  // Colors depend only on the column index, so every row gets
									  // the same colors.
									  this.cellColors[i][0] = TradeRequest.getColumnColor(0);
									  for (int j = 1; j < this.columnTitles.length; j++)
									    {
									          this.cellColors[i][j] = TradeRequest.getColumnColor(j);
									    }	  
								  }
								  this.tableLayout.setTotalCount(this.recordCount);
								  this.tableLayout.setStartPosition(this.startIndex);
								  this.tableLayout.setFieldKeys(this.columnKeys);
								  this.tableLayout.setData(this.cellValues, this.cellColors);
								  this.tableLayout.updateTable();
								  // Paging happens only when startIndex moved: forward pages down,
								  // but only if the table holds at least 50 rows, and backward
								  // always pages up.
								  if (this.startIndex != this.lastStartIndex)
									  if (this.startIndex > this.lastStartIndex)
								    {
								      if (this.tableLayout.getRowCount() >= 50) {
								        this.tableLayout.pageDown();
								      }
							      }else{
								      this.tableLayout.pageUp();
							      }
								  this.lastStartIndex = this.startIndex;
							  }

						}				
					}
        		}
        	}
        	// Reached for non-null replies that took no early return, including replies with
        	// request ids other than 2.
        	this.refreshPending = false;
        }
	}

	@Override
	public void resumeView() {
		// The timeout toast appears once, on the first resume after the failed load.
		if (this.timeoutPending) {
			Toast localToast2 = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			localToast2.setGravity(Gravity.CENTER, 0, 0);
			localToast2.show();
			this.timeoutPending = false;
		}
		if (this.tableLayout != null) {
			this.tableLayout.postInvalidate();
		}
	}

	@Override
	public void pauseView() {
	}

	@Override
	public void onNetworkError() {
		
		// A network error counts only while a load is outstanding; otherwise it is ignored.
		if (refreshPending) {
			this.timeoutPending = true;
			this.refreshPending = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The Search key opens SearchStockScreen, and the event still goes on to super.
		 if (keyCode == KeyEvent.KEYCODE_SEARCH)
			{
				startScreen(SearchStockScreen.class);
			}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are not consumed here.
		return false;
	}
	
	@Override
	public void  showDetail(){
		    // Does nothing when there are no records or when the selection is outside the table's
		    // rows.
		    if (this.recordCount != 0) {
		      int selectedIndex = this.tableLayout.getSelectedIndex();
		      if ((selectedIndex < 0) || (selectedIndex >= this.tableLayout.getRowCount())) {
		    	  return;
		      }else{
		    	  String[] columnValues = (String[])this.tableLayout.getRows().get(selectedIndex);
			      StringBuffer localStringBuffer = new StringBuffer();
			      Bundle localBundle = new Bundle();
			      for (int i = 0; i < columnValues.length; i++){
		    	       String str3 = columnValues[i];
				       String str1 = str3;
				      if (str3 == null)
				       {
				         str1 = "-";
				       }
				       // Builds one line per column. Example: titles {A, B} with row {"x", null}
				       // gives "\nA: x\nB: -".
				       localStringBuffer.append("\n").append(this.columnTitles[i]).append(": ").append(str1);
				      
			      }
			      // TradeText receives the text under the key "str".
			      localBundle.putString("str", localStringBuffer.toString());
			      startScreenWithExtras(TradeText.class, localBundle);
		      }
		    }
	}
}
