/*
 * Copies the picked date into quiry's end fields, then showEndDate writes it to the field; month
 * is the picker's zero-based value, so January is 0.
 */
package com.android.dazhihui.trade.f;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** The end date picked: fills the end date field. */
class TransferEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final TransferQuiry quiry;

	TransferEndDateSetListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		quiry.endYear = year;
		quiry.endMonth = month;
		quiry.endDay = day;
		TransferQuiry.showEndDate(quiry);
	}
}
