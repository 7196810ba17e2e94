/*
 * A launcher activity: initView shows the function names in a list, and a tap starts the screen at
 * the same index. It also holds two static options that the transfer screens read, shared by every
 * screen in the process.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.f.CapitalMerge;
import com.android.dazhihui.trade.f.CapitalTransfer;
import com.android.dazhihui.trade.f.CapitalTransferTable;
import com.android.dazhihui.trade.f.TransferQuiry;
import com.android.dazhihui.widget.CustomTitle;
import com.kaiyuanzq.dzh.R;

/**
 * The launcher: lists the fund transfer functions and opens the one chosen.
 */
public class TransferMenu extends WindowsManager implements AdapterView.OnItemClickListener {
	/** Whether the transfer screens require the fund password. */
	public static boolean needFundPassword = true;
	/** The amount the transfer screens offer: 0 the available funds (1079), 1 the withdrawable funds (1078). */
	public static Integer amountType = Integer.valueOf(0);
	/**
	 * functions and screens are parallel: the name at position n opens screens[n], so both arrays
	 * must keep the same length and order.
	 */
	static final String[] functions = { "资金归集", "资金调拨", "当日调拨流水", "转账查询" };
	static final Class[] screens = { CapitalMerge.class, CapitalTransfer.class, CapitalTransferTable.class,
			TransferQuiry.class };

	@Override
	public void initView() {
		setContentView(R.layout.trade_transfer_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("资金转账");
		ListView list = (ListView) findViewById(R.id.transfer_menu_list);
		// The adapter shows the names as given, so a list position is directly an index into
		// screens.
		list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, functions));
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position comes from the list built on functions, so it stays within screens as long as
		// the two arrays match in length.
		startScreen(screens[position]);
	}
}
