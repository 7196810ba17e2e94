/*
 * Only a selection made while firstLoad is set has an effect: it clears the flag through
 * clearFirstLoad, and later currency choices change nothing here.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The currency spinner's first, automatic selection ends the first load. */
class TransferCurrencySelectedListener implements AdapterView.OnItemSelectedListener {
	private final TransferQuiry quiry;

	TransferCurrencySelectedListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (quiry.firstLoad) {
			TransferQuiry.clearFirstLoad(quiry);
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
