/*
 * A screen with only a layout and a title: no request, menu or touch hook is overridden, so
 * WindowsManager's empty defaults apply.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.CustomTitle;
import com.kaiyuanzq.dzh.R;

/**
 * The screen the search key opens from the trade tables.
 */
public class SearchStockScreen extends WindowsManager {
	@Override
	public void initView() {
		setContentView(R.layout.search_stock);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("个股查询");
	}
}
