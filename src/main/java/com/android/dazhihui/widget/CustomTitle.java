/*
 * A TextView styled entirely in code at construction, with fixed colours, size 20, centred text
 * and equal padding; setTitleText simply sets the text.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title bar each screen draws at its top.
 */
public class CustomTitle extends TextView {
	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF1F4E8C);
		setTextColor(Color.WHITE);
		setTextSize(20);
		setGravity(Gravity.CENTER);
		// Ten density-independent pixels in device pixels: at a density of 2.0 that is 20 px on
		// each side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}

	public void setTitleText(String title) {
		setText(title);
	}
}
