/*
 * Shows today's transfer records in a paged table loaded from the trade server. initView sends the
 * first query, and each reply with tag 2 replaces the table's data and colours. onPageChange works
 * out a new start index from the table's first or last visible position, then asks for that slice.
 * The requesting and timeoutPending flags pass a network error on to resumeView, which shows the
 * timeout toast. showDetail opens the selected row as text on a TradeText screen.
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
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.kaiyuanzq.dzh.R;

public class CapitalTransferTable extends WindowsManager {
   private TableLayoutTrade table;
   private CustomTitle customTitle;
   protected TradePacket responsePack;
   /**
    * Rows asked for per query; the first query uses DzhConfig.tradeListCount, and every page turn
    * sets it to 10.
    */
   private int requestCount;
   private int startIndex;
   /**
    * Start index of the slice last shown, compared with startIndex after a reply to decide which
    * way the table scrolls.
    */
   private int lastStartIndex;
   private byte pageMode;
   String[] headers;
   String[] keys;
   protected boolean firstRequest;
   protected int rowCount;
   protected int pageIndex;
   protected int totalCount;
   public String[][] tableData;
   public int[][] tableColors;
   /**
    * Set when a network error hits a running request, and cleared once resumeView has shown the
    * timeout toast.
    */
   private boolean timeoutPending;
   private boolean requesting;

   public CapitalTransferTable() {
      this.requestCount = DzhConfig.tradeListCount;
      this.startIndex = 0;
      this.lastStartIndex = 0;
      this.pageMode = 1;
      this.headers = TradeLogin.transferTableHeaders;
      this.keys = TradeLogin.transferTableKeys;
      this.firstRequest = true;
      this.rowCount = 0;
      this.pageIndex = 0;
      this.totalCount = 0;
      this.tableData = null;
      this.tableColors = null;
      this.timeoutPending = false;
      this.requesting = false;
   }

   /**
    * Sends the query with an empty value for key 1028, the current startIndex and requestCount,
    * and tag 2; requesting is set so a later network error is recorded.
    */
   private void requestTransferList(boolean showWaiting) {
      TradePacket pack = TradeRequest.create("12098").put("1028", "").put("1206", this.startIndex)
            .put("1277", this.requestCount);
      RequestPacket[] frames = new RequestPacket[]{new RequestPacket(pack.toBytes())};
      this.sendRequestWaiting(showWaiting, new NetworkRequest(frames, 21000, this.screenId), 2);
      this.requesting = true;
   }

   @Override
   public final void initView() {
      this.screenId = 3056;
      this.setContentView(R.layout.trade_entrustable_taday);
      this.customTitle = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.customTitle.setTitleText("当日调拨流水");
      this.table = (TableLayoutTrade)this.findViewById(R.id.entrustable_tableLayout);
      this.table.setHeaders(this.headers);
      this.table.resetData();
      // The first header's column stays locked in place while the table scrolls sideways.
      this.table.setLockedColumn(this.headers[0]);
      this.table.initLayout();
      this.requestTransferList(true);
   }

   @Override
   public final void onMenuItemSelected(int itemId) {
      switch(itemId) {
      case R.id.bargaintableh_menuitem1:
         this.showDetail();
         break;
      default:
         break;
      }
   }

   @Override
   public final void createOptionsMenu(Menu menu) {
   }

   @Override
   public final void onTouchMotion(MotionEvent event) {
   }

   @Override
   public final void onResponse(NetworkResponse response) {
      TableLayoutTrade.stopLoading();
      RequestPacket[] frames = response.getPackets();
      // Replies tagged -1369 are skipped entirely and do not clear requesting.
      if(response.getRequestId() != -1369) {
         this.requesting = false;
         if(frames == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            if(response.getRequestId() == 2) {
               if(frames == null) {
                  Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               TradePacket pack = TradePacket.parse(frames[0].getData());
               if(!pack.isSuccess()) {
                  this.showMessage(pack.getMessage());
                  return;
               }

               this.rowCount = pack.getRowCount();
               // An empty result only sets the empty-table text; the old tableData and counts are
               // kept.
               if(this.rowCount == 0) {
                  this.table.setEmptyText("-无记录-");
                  this.table.postInvalidate();
                  return;
               }

               this.tableData = new String[this.rowCount][this.headers.length];
               this.tableColors = new int[this.rowCount][this.headers.length];
               if(this.rowCount > 0) {
                  // Key 1289 holds the total number of records on the server, so the table can
                  // tell whether more pages exist.
                  this.totalCount = pack.getInt("1289");

                  for(int row = 0; row < this.rowCount; ++row) {
                     for(int column = 0; column < this.headers.length; ++column) {
                        // A missing or failing field becomes "-", so one bad cell does not stop
                        // the table from filling.
                        try {
                           this.tableData[row][column] = pack.getString(row, this.keys[column]).trim();
                        } catch (Exception e) {
                           this.tableData[row][column] = "-";
                        }
                     }
                  }

                  this.responsePack = pack;

                  // Colours depend only on the column index, so each row gets the same colour
                  // pattern.
                  for(int row = 0; row < this.rowCount; ++row) {
                     this.tableColors[row][0] = TradeRequest.getColumnColor(0);

                     for(int column = 1; column < this.headers.length; ++column) {
                        this.tableColors[row][column] = TradeRequest.getColumnColor(column);
                     }
                  }

                  this.table.setTotalCount(this.totalCount);
                  this.table.setStartPosition(this.startIndex);
                  this.table.setFieldKeys(this.keys);
                  this.table.setData(this.tableData, this.tableColors);
                  this.table.updateTable();
                  // After a forward load the table pages down only when it holds at least 50 rows;
                  // a backward load always pages up.
                  if(this.startIndex != this.lastStartIndex) {
                     if(this.startIndex > this.lastStartIndex) {
                        if(this.table.getRowCount() >= 50) {
                           this.table.pageDown();
                        }
                     } else {
                        this.table.pageUp();
                     }
                  }

                  // Saved so the next reply can compare its start index with this one.
                  this.lastStartIndex = this.startIndex;
               }
            }
         }
      }

   }

   @Override
   public final void resumeView() {
      // The toast is shown here rather than in onNetworkError, so it appears on the main thread
      // once the screen is active.
      if(this.timeoutPending) {
         Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
         this.timeoutPending = false;
      }

      if(this.table != null) {
         this.table.postInvalidate();
      }

   }

   @Override
   public final void pauseView() {
   }

   @Override
   public final void onNetworkError() {
      // A network error only counts as a timeout while a request is outstanding.
      if(this.requesting) {
         this.timeoutPending = true;
         this.requesting = false;
      }

   }

   // 2 turns to the previous page, 3 to the next one
   @Override
   public final void onPageChange(int direction) {
      if(direction == 2) {
         if(this.startIndex != 0) {
            this.setWaiting(this.waitingFlag);
            this.requestCount = 10;
            // Steps back 10 rows from the first visible position, never below 0; a first position
            // of 25 gives 15, and 8 gives 0.
            this.startIndex = this.table.getFirstPosition() - this.requestCount > 0 ? this.table.getFirstPosition() - this.requestCount : 0;
            this.requestTransferList(false);
         }
      } else if(direction == 3 && this.table.getRows() != null && this.table.hasMore()) {
         this.setWaiting(this.waitingFlag);
         // Continues just past the last visible row; a last position of 29 gives a start of 30.
         this.startIndex = this.table.getLastPosition() + 1;
         this.requestCount = 10;
         this.requestTransferList(false);
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The search screen opens and the key is still passed to super.
      if(keyCode == KeyEvent.KEYCODE_SEARCH) {
         this.startScreen(SearchStockScreen.class);
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Touches are not consumed here, so they reach the views.
      return false;
   }

   @Override
   public final boolean needAutoRefresh() {
      // The list is only fetched on open and on page turns.
      return false;
   }

   @Override
   public final void showDetail() {
      // Nothing opens before any rows have loaded or when nothing valid is selected.
      if(this.rowCount != 0) {
         int selectedIndex = this.table.getSelectedIndex();
         int tableRowCount = this.table.getRowCount();
         if(selectedIndex >= 0 && selectedIndex < tableRowCount) {
            // Each value is labelled with the header at the same index, so a row must not have
            // more values than there are headers.
            String[] values = (String[])this.table.getRows().get(selectedIndex);
            StringBuffer buffer = new StringBuffer();

            for(int index = 0; index < values.length; ++index) {
               String value = values[index];
               if(value == null) {
                  value = "-";
               }

               buffer.append("\n").append(this.headers[index]).append(": ").append(value);
            }

            // The text reaches TradeText under the key "str".
            Bundle bundle = new Bundle();
            bundle.putString("str", buffer.toString());
            this.startScreenWithExtras(TradeText.class, bundle);
         }
      }

   }
}
