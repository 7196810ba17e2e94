/*
 * A detail screen: initView puts the Intent extra "str" into the text view. With no such extra,
 * getStringExtra returns null and the view shows empty text.
 */
package com.android.dazhihui.trade.f;

import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.CustomTitle;
import com.kaiyuanzq.dzh.R;

/**
 * Shows the text passed under the extra "str", such as a table row's detail.
 */
public class TradeText extends WindowsManager {
	@Override
	public void initView() {
		setContentView(R.layout.trade_text);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("详细信息");
		((TextView) findViewById(R.id.trade_text_content)).setText(getIntent().getStringExtra("str"));
	}
}
