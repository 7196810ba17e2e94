/*
 * Copies the picked date into quiry's start fields, then showStartDate writes it to the field;
 * month is the picker's zero-based value, so January is 0.
 */
package com.android.dazhihui.trade.f;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** The start date picked: fills the start date field. */
class TransferStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final TransferQuiry quiry;

	TransferStartDateSetListener(TransferQuiry quiry) {
		this.quiry = quiry;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		quiry.startYear = year;
		quiry.startMonth = month;
		quiry.startDay = day;
		TransferQuiry.showStartDate(quiry);
	}
}
