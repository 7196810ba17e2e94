/*
 * Shows a screen for moving funds between a user's own trading accounts in one currency, with the
 * account lists filled from a trade-server reply. initView builds the spinners over shared lists
 * and sends the account query. onResponse with tag 9 sorts the returned accounts into one list per
 * currency code "0", "1" and "2", and puts the starting currency at the front. Currency selection
 * swaps the chosen group into accounts/accountNames in place, and both account spinners display
 * that group. requestId records which request is outstanding, so a network error or the back key
 * can react to an unfinished transfer.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TransferAccount;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.kaiyuanzq.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;

public class CapitalTransfer extends WindowsManager {
   EditText outAmountEdit;
   Button confirmButton;
   Button backButton;
   private CustomTitle customTitle;
   private TextView passwordLabel;
   EditText passwordEdit;
   /**
    * Code of the chosen currency, read from currencyCodes at the currency spinner position just
    * before a transfer is sent; it is not kept in sync while the user browses.
    */
   String currencyCode;
   String currencyName;
   /**
    * Collects each distinct currency code seen in the reply; a code outside "0", "1" and "2" is
    * never added, so such accounts offer no currency entry.
    */
   private HashSet currencyCodeSet;
   ArrayList currencyCodes;
   ArrayList currencyNames;
   /**
    * Accounts of the currently selected currency, kept index-aligned with accountNames so a
    * spinner position picks the matching TransferAccount; the list object is never replaced, only
    * emptied and refilled.
    */
   ArrayList accounts;
   ArrayList accountNames;
   ArrayList currency0Accounts;
   ArrayList currency0AccountNames;
   ArrayList currency1Accounts;
   ArrayList currency1AccountNames;
   ArrayList currency2Accounts;
   ArrayList currency2AccountNames;
   private ArrayList allAccounts;
   /**
    * Spinner positions of the outgoing and incoming accounts inside accounts/accountNames, set by
    * the selection listeners; every use first checks them against the list size.
    */
   int outIndex;
   int inIndex;
   private ArrayAdapter outAdapter;
   private ArrayAdapter inAdapter;
   private ArrayAdapter currencyAdapter;
   private Spinner inSpinner;
   private Spinner outSpinner;
   Spinner currencySpinner;
   private EditText validAmountEdit;
   /**
    * Header and key arrays are taken from TradeLogin when the object is created.
    */
   String[] capitalTransferHeaders = TradeLogin.capitalTransferHeaders;
   String[] capitalTransferKeys = TradeLogin.capitalTransferKeys;
   /**
    * 12092 while the account query is outstanding, 12094 while a transfer is outstanding, -1 when
    * nothing is pending; onResponse and onNetworkError both reset it.
    */
   int requestId = -1;

   /**
    * Sends the account-list query with tag 9, which onResponse matches; requestId is set first, so
    * onNetworkError can tell which message to show.
    */
   final void requestAccounts() {
      this.requestId = 12092;
      TradePacket pack = TradeRequest.create("12092");
      RequestPacket[] frames = new RequestPacket[]{new RequestPacket(pack.toBytes())};
      this.sendRequest(new NetworkRequest(frames, 21000, this.screenId), 9);
   }

   /**
    * The out and in adapters both wrap the same accountNames list, so after any in-place change to
    * the lists all three spinners must be told to redraw.
    */
   final void notifyAdapters() {
      this.inAdapter.notifyDataSetChanged();
      this.outAdapter.notifyDataSetChanged();
      this.currencyAdapter.notifyDataSetChanged();
   }

   /**
    * removeAll with the list itself empties it while keeping the same object, which the adapters
    * still hold.
    */
   final void clearCurrentAccounts() {
      this.accounts.removeAll(this.accounts);
      this.accountNames.removeAll(this.accountNames);
   }

   final void clearInputs() {
      this.outAmountEdit.setText("");
      this.passwordEdit.setText("");
   }

   /**
    * amountType 0 shows the available amount and 1 the withdrawable amount; any other value, or an
    * outIndex past the end of the list, leaves the field as it was.
    */
   final void showValidAmount() {
      int size = this.accounts.size();
      if(this.outIndex < size) {
         TransferAccount account = (TransferAccount)this.accounts.get(this.outIndex);
         if(TransferMenu.amountType.intValue() == 0) {
            this.validAmountEdit.setText(account.availableAmount);
         } else if(TransferMenu.amountType.intValue() == 1) {
            this.validAmountEdit.setText(account.withdrawableAmount);
         }
      }

   }

   // Checks the input and asks the user to confirm the transfer
   static void showTransferConfirm(CapitalTransfer transfer) {
      // Nothing happens unless both selected positions lie inside the list, for example while the
      // accounts are still loading and the list is empty.
      int size = transfer.accountNames.size();
      if(transfer.outIndex < size && transfer.inIndex < size) {
         String password = transfer.passwordEdit.getText().toString();
         // The password is only required when TransferMenu.needFundPassword is set. The amount is
         // checked only for being non-empty.
         if(TransferMenu.needFundPassword && password.length() == 0) {
            transfer.showMessage("\u3000\u3000\u8bf7\u8f93\u5165\u8d44\u91d1\u5bc6\u7801\u3002");
         } else if(transfer.outAmountEdit.getText().toString().length() == 0) {
            transfer.showMessage("\u3000\u3000\u8bf7\u8f93\u5165\u8f6c\u51fa\u91d1\u989d\u3002");
         } else {
            // The currency name is read at the currency spinner position, so currencyNames must
            // stay in the same order as the spinner entries.
            transfer.currencyName = (String)transfer.currencyNames.get(transfer.currencySpinner.getSelectedItemPosition());
            String message = "\u5e01\u79cd:\t" + transfer.currencyName + "\n\u8f6c\u51fa\u8d26\u53f7:\t"
                  + (String)transfer.accountNames.get(transfer.outIndex) + "\n\u8f6c\u5165\u8d26\u53f7:\t"
                  + (String)transfer.accountNames.get(transfer.inIndex) + "\n\u8f6c\u51fa\u91d1\u989d:\t"
                  + transfer.outAmountEdit.getText().toString();
            // The dialog has only a positive button; TransferConfirmListener receives the screen
            // and acts when the user confirms.
            new AlertDialog.Builder(transfer).setTitle("\u8d44\u91d1\u8c03\u62e8").setMessage(message)
                  .setPositiveButton("\u786e\u5b9a", new TransferConfirmListener(transfer)).show();
         }
      }
   }

   /**
    * Sends the transfer with tag 1, built from the accounts at outIndex and inIndex, the selected
    * currency code, the amount text under key 1192 and the password text under key 1031.
    */
   static void submitTransfer(CapitalTransfer transfer) {
      int size = transfer.accounts.size();
      if(transfer.outIndex < size && transfer.inIndex < size) {
         transfer.currencyCode = (String)transfer.currencyCodes.get(transfer.currencySpinner.getSelectedItemPosition());
         String outAccountNo = ((TransferAccount)transfer.accounts.get(transfer.outIndex)).accountNo;
         String inAccountNo = ((TransferAccount)transfer.accounts.get(transfer.inIndex)).accountNo;
         // requestId is set before sending, so a timeout shows the check-the-query message and the
         // back key is held until a reply or an error clears it.
         transfer.requestId = 12094;
         TradePacket pack = TradeRequest.create("12094").put("1405", outAccountNo).put("1406", inAccountNo)
               .put("1028", transfer.currencyCode).put("1192", transfer.outAmountEdit.getText().toString())
               .put("1031", transfer.passwordEdit.getText().toString());
         RequestPacket[] frames = new RequestPacket[]{new RequestPacket(pack.toBytes())};
         transfer.sendRequest(new NetworkRequest(frames, 21000, transfer.screenId), 1);
         // The amount and password are cleared right after sending, so a second confirmation needs
         // fresh input.
         transfer.clearInputs();
      }
   }

   /**
    * onNetworkError may arrive off the main thread, so messages are posted through runOnUiThread.
    */
   private void showMessageOnUiThread(String message) {
      this.runOnUiThread(new MessageRunnable(this, message));
   }

   /**
    * Replaces the current list contents with the currency "0" group. The three selectCurrency
    * methods differ only in which group they copy. Callers still need notifyAdapters to redraw.
    */
   static void selectCurrency0Accounts(CapitalTransfer transfer) {
      transfer.clearCurrentAccounts();
      transfer.accounts.addAll(transfer.currency0Accounts);
      transfer.accountNames.addAll(transfer.currency0AccountNames);
   }

   static void selectCurrency1Accounts(CapitalTransfer transfer) {
      transfer.clearCurrentAccounts();
      transfer.accounts.addAll(transfer.currency1Accounts);
      transfer.accountNames.addAll(transfer.currency1AccountNames);
   }

   static void selectCurrency2Accounts(CapitalTransfer transfer) {
      transfer.clearCurrentAccounts();
      transfer.accounts.addAll(transfer.currency2Accounts);
      transfer.accountNames.addAll(transfer.currency2AccountNames);
   }

   @Override
   public final void initView() {
      this.screenId = 3125;
      this.setContentView(R.layout.trade_capital_transfer);
      this.customTitle = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.customTitle.setTitleText("资金调拨");
      this.inSpinner = (Spinner)this.findViewById(R.id.spinner_account_in);
      this.outSpinner = (Spinner)this.findViewById(R.id.spinner_account_out);
      this.currencySpinner = (Spinner)this.findViewById(R.id.spinner_money_type);
      this.validAmountEdit = (EditText)this.findViewById(R.id.et_valid_amount);
      this.outAmountEdit = (EditText)this.findViewById(R.id.et_out_amount);
      this.confirmButton = (Button)this.findViewById(R.id.btn_confirm);
      this.backButton = (Button)this.findViewById(R.id.btn_back);
      TransferClickListener clickListener = new TransferClickListener(this);
      this.confirmButton.setOnClickListener(clickListener);
      this.backButton.setOnClickListener(clickListener);
      this.passwordLabel = (TextView)this.findViewById(R.id.tv_pass);
      this.passwordEdit = (EditText)this.findViewById(R.id.et_pass);
      // The password row is always shown; when no password is needed the field
      // only loses focusability.
      this.passwordLabel.setVisibility(View.VISIBLE);
      this.passwordEdit.setVisibility(View.VISIBLE);
      if(!TransferMenu.needFundPassword) {
         this.passwordEdit.setFocusable(false);
         this.passwordEdit.setHint("无需填写");
      }

      // All lists are created here, before the adapters take references to them; later code only
      // empties and refills them, so the adapters never need rebinding.
      this.accounts = new ArrayList();
      this.accountNames = new ArrayList();
      this.allAccounts = new ArrayList();
      this.currencyCodeSet = new HashSet();
      this.currencyCodes = new ArrayList();
      this.currencyNames = new ArrayList();
      this.currency0Accounts = new ArrayList();
      this.currency0AccountNames = new ArrayList();
      this.currency1Accounts = new ArrayList();
      this.currency1AccountNames = new ArrayList();
      this.currency2Accounts = new ArrayList();
      this.currency2AccountNames = new ArrayList();
      this.currencyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.currencyNames);
      this.currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.currencySpinner.setPrompt("币种类别");
      this.currencySpinner.setAdapter(this.currencyAdapter);
      this.currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
      // The out and in spinners share accountNames, so they always list the same accounts in the
      // same order.
      this.outAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.accountNames);
      this.outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.outSpinner.setPrompt("转出账户");
      this.outSpinner.setAdapter(this.outAdapter);
      this.outSpinner.setOnItemSelectedListener(new OutAccountSelectListener(this));
      this.inAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.accountNames);
      this.inAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.inSpinner.setAdapter(this.inAdapter);
      this.inSpinner.setPrompt("转入账户");
      this.inSpinner.setOnItemSelectedListener(new InAccountSelectListener(this));
      // The account query is sent last, after every list and adapter exists, because the reply
      // fills those lists.
      this.requestAccounts();
   }

   @Override
   public final void onMenuItemSelected(int itemId) {
   }

   @Override
   public final void createOptionsMenu(Menu menu) {
   }

   @Override
   public final void onResponse(NetworkResponse response) {
      // Cleared on every reply, so once any answer arrives the back key is no longer held.
      this.requestId = -1;
      RequestPacket[] frames = response.getPackets();
      if(response.getRequestId() == 9) {
         TradePacket pack = TradePacket.parse(frames[0].getData());
         if(pack.isSuccess()) {
            // Every list is emptied before refilling, so a repeated query does not duplicate
            // accounts or currencies.
            this.allAccounts.removeAll(this.allAccounts);
            this.currency0Accounts.removeAll(this.currency0Accounts);
            this.currency0AccountNames.removeAll(this.currency0AccountNames);
            this.currency1Accounts.removeAll(this.currency1Accounts);
            this.currency1AccountNames.removeAll(this.currency1AccountNames);
            this.currency2Accounts.removeAll(this.currency2Accounts);
            this.currency2AccountNames.removeAll(this.currency2AccountNames);
            this.currencyCodeSet.removeAll(this.currencyCodeSet);
            this.currencyCodes.removeAll(this.currencyCodes);
            this.currencyNames.removeAll(this.currencyNames);
            this.accounts.removeAll(this.accounts);
            this.accountNames.removeAll(this.accountNames);
            int rowCount = pack.getRowCount();

            TransferAccount account;
            for(int row = 0; row < rowCount; ++row) {
               account = new TransferAccount();
               // Each reply row becomes one TransferAccount, with server fields read by fixed
               // keys; for example, key 1017 fills accountNo and key 1028 fills currency.
               account.accountNo = pack.getString(row, "1017");
               account.clientNo = pack.getString(row, "1077");
               account.accountType = pack.getString(row, "1186");
               account.accountName = pack.getString(row, "1187");
               account.balance = pack.getString(row, "1303");
               account.availableAmount = pack.getString(row, "1079");
               account.withdrawableAmount = pack.getString(row, "1078");
               account.currency = pack.getString(row, "1028");
               account.bankCode = pack.getString(row, "1413");
               account.bankAccount = pack.getString(row, "1415");
               account.branchName = pack.getString(row, "1340");
               account.branchCode = pack.getString(row, "1339");
               this.allAccounts.add(account);
               // The spinner label is name plus number in brackets; a name "A" with number "123"
               // gives "A(123)".
               if(account.currency.equals("0")) {
                  this.currency0Accounts.add(account);
                  this.currency0AccountNames.add(account.accountName + "(" + account.accountNo + ")");
                  this.currencyCodeSet.add(account.currency);
               } else if(account.currency.equals("1")) {
                  this.currency1Accounts.add(account);
                  this.currency1AccountNames.add(account.accountName + "(" + account.accountNo + ")");
                  this.currencyCodeSet.add(account.currency);
               } else if(account.currency.equals("2")) {
                  this.currency2Accounts.add(account);
                  this.currency2AccountNames.add(account.accountName + "(" + account.accountNo + ")");
                  this.currencyCodeSet.add(account.currency);
               }
            }

            // Where more than one account reports isDefault(), the last one in reply order sets
            // the currency; without any default, "0" is assumed.
            String defaultCurrency = "0";
            boolean hasDefault = false;
            int accountCount = this.allAccounts.size();

            for(int index = 0; index < accountCount; ++index) {
               account = (TransferAccount)this.allAccounts.get(index);
               if(account.isDefault()) {
                  defaultCurrency = account.currency;
                  hasDefault = true;
               }
            }

            // Codes come out of a HashSet, so their order is not fixed; only the front slot is
            // placed on purpose below.
            this.currencyCodes.addAll(this.currencyCodeSet);
            int currencyCount = this.currencyCodes.size();

            for(int index = 0; index < currencyCount; ++index) {
               String name = TradeRequest.getCurrencyName((String)this.currencyCodes.get(index));
               this.currencyNames.add(name);
            }

            // Swaps the default currency's code and name into slot 0, so the spinner's first entry
            // matches the accounts loaded next. With codes ["1","0"] and default "0", the lists
            // become ["0","1"].
            if(hasDefault) {
               // Move the default account's currency to the front
               for(int index = 0; index < this.currencyCodes.size(); ++index) {
                  String code = (String)this.currencyCodes.get(index);
                  if(code.equals(defaultCurrency)) {
                     String firstCode = (String)this.currencyCodes.get(0);
                     this.currencyCodes.set(0, code);
                     this.currencyCodes.set(index, firstCode);
                     String name = TradeRequest.getCurrencyName(code);
                     String firstName = (String)this.currencyNames.get(0);
                     this.currencyNames.set(0, name);
                     this.currencyNames.set(index, firstName);
                  }
               }

               // Only the default currency's group is loaded at first; the other groups wait until
               // the user changes the currency.
               if(defaultCurrency.equals("0")) {
                  this.accounts.addAll(this.currency0Accounts);
                  this.accountNames.addAll(this.currency0AccountNames);
               } else if(defaultCurrency.equals("1")) {
                  this.accounts.addAll(this.currency1Accounts);
                  this.accountNames.addAll(this.currency1AccountNames);
               } else if(defaultCurrency.equals("2")) {
                  this.accounts.addAll(this.currency2Accounts);
                  this.accountNames.addAll(this.currency2AccountNames);
               }
            } else if(!this.currencyCodes.isEmpty()) {
               // No default account: move currency "0" to the front
               currencyCount = this.currencyCodes.size();
               // Stays 0 when no code equals "0"; the swap then leaves the order unchanged, and
               // the currency "0" groups being loaded are empty.
               int zeroIndex = 0;

               for(int index = 0; index < currencyCount; ++index) {
                  zeroIndex = ((String)this.currencyCodes.get(index)).equals("0") ? index : zeroIndex;
               }

               String zeroCode = (String)this.currencyCodes.get(zeroIndex);
               String firstCode = (String)this.currencyCodes.get(0);
               this.currencyCodes.set(0, zeroCode);
               this.currencyCodes.set(zeroIndex, firstCode);
               String zeroName = (String)this.currencyNames.get(zeroIndex);
               String firstName = (String)this.currencyNames.get(0);
               this.currencyNames.set(0, zeroName);
               this.currencyNames.set(zeroIndex, firstName);
               this.accounts.addAll(this.currency0Accounts);
               this.accountNames.addAll(this.currency0AccountNames);
            }

            // Redraws the spinners over the refilled lists, then shows the amount for the account
            // at outIndex.
            this.notifyAdapters();
            this.showValidAmount();
         } else {
            this.showMessage(pack.getMessage());
         }
      } else if(response.getRequestId() == 1) {
         // Tag 1 is the transfer reply; on success the text under key 1208 is shown as a notice,
         // otherwise the server message.
         TradePacket pack = TradePacket.parse(frames[0].getData());
         if(pack.isSuccess()) {
            this.showNotice(pack.getString(0, "1208"));
         } else {
            this.showMessage(pack.getMessage());
         }
      }

   }

   @Override
   public final void resumeView() {
   }

   @Override
   public final void pauseView() {
   }

   @Override
   public final void onNetworkError() {
      // Only the two known requests get a message; a timeout on a transfer tells the user to check
      // the transfer query, because the transfer may already have gone through.
      switch(this.requestId) {
      case 12092:
         this.showMessageOnUiThread("网络中断，请设置网络连接");
         break;
      case 12094:
         this.showMessageOnUiThread("请求超时，请查看转账查询，确认是否成功提交 ");
         break;
      default:
         break;
      }

      this.requestId = -1;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result;
      // While a transfer is outstanding, super is not called, so the screen
      // stays open and only the notice is shown.
      if(keyCode == KeyEvent.KEYCODE_BACK && this.requestId == 12094) {
         this.showNotice("委托请求已发送，请查看转账查询，确认是否成功提交");
         result = false;
      } else {
         // Other keys, and back when no transfer is outstanding, go to the base class as usual.
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }
}
