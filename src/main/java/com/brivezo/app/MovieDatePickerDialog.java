/*
 * Dialog that wraps a custom DatePicker with a title line and commit and cancel buttons. The
 * constructor inflates the layout, starts the picker at the given date with this dialog as change
 * listener, and writes the title. Every change re-inits the picker and refreshes the title. Commit
 * reports the chosen day in epoch milliseconds through OnDateSetListener and then dismisses, while
 * cancel only dismisses. The picked date is saved to and restored from the instance-state bundle
 * under year, month and day.
 */
package com.brivezo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.widget.datepicker.DatePicker;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MovieDatePickerDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener {

	/**
	 * Pads to two digits, so 3 becomes "03".
	 */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

	public static interface OnDateSetListener {
		public abstract void onDateSet(DatePicker view, long milliseconds);
	}

	private final Calendar calendar;
	private final DatePicker datePicker;
	private final TextView titleView;
	private final Button commitButton;
	private final Button cancelButton;
	/**
	 * Tracks whether the date text is the current title, so the fixed dialog title is set only
	 * once when the picker switches to calendar view.
	 */
	private boolean titleShown = true;

	private final OnDateSetListener dateSetListener;

	/**
	 * month is zero-based, as updateDisplay adds one before showing it.
	 */
	public MovieDatePickerDialog(Context context, OnDateSetListener dateSetListener, int year, int month, int dayOfMonth) {
		this(context, R.style.Style_Dialog, dateSetListener, year, month, dayOfMonth);
	}

	public MovieDatePickerDialog(Context context, int theme, OnDateSetListener dateSetListener, int year, int month, int dayOfMonth) {
		super(context, theme);
		this.dateSetListener = dateSetListener;
		this.calendar = Calendar.getInstance();
		View view = View.inflate(context, R.layout.lib_cias_dialog_date_picker, null);
		this.datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		this.datePicker.init(year, month, dayOfMonth, this);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		commitButton = (Button) view.findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		setContentView(view);
		updateDisplay(year, month, dayOfMonth);
	}

	/**
	 * Only the date fields come from the picker; the fresh Calendar keeps the current time of day,
	 * so the reported millis include the hour, minute and second at which commit was pressed.
	 */
	private void notifyDateSet() {
		if (dateSetListener != null) {
			this.datePicker.clearFocus();
			Calendar tempCalendar = Calendar.getInstance();
			tempCalendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
			this.dateSetListener.onDateSet(this.datePicker, tempCalendar.getTimeInMillis());
		}
	}

	/**
	 * With the calendar view hidden, stores the date and shows it as year-month-day with a 1-based
	 * month: month 0, day 5 shows as year-01-05. With the calendar view shown, sets the dialog
	 * title resource once.
	 */
	private void updateDisplay(int year, int month, int day) {
		if (!this.datePicker.getCalendarViewShown()) {
			this.calendar.set(Calendar.YEAR, year);
			this.calendar.set(Calendar.MONTH, month);
			this.calendar.set(Calendar.DAY_OF_MONTH, day);
			titleView.setText(year + "-" + twoDigitFormat.format(month + 1) + "-" + twoDigitFormat.format(day));
			this.titleShown = true;
			return;
		}
		if (this.titleShown) {
			this.titleShown = false;
			setTitle(R.string.date_picker_dialog_title);
		}
	}

	public DatePicker getDatePicker() {
		return this.datePicker;
	}

	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_commit) {
			notifyDateSet();
			this.dismiss();
		} else if (vId == R.id.btn_cancel) {
			this.dismiss();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window width is 80% of the display width, so a 1080 px display gives an 864 px dialog;
		// the height wraps its content.
		int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Re-inits the picker with the new date and this listener before the title is refreshed.
		this.datePicker.init(year, month, day, this);
		updateDisplay(year, month, day);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys match onSaveInstanceState; a missing key reads as 0.
		int year = savedInstanceState.getInt("year");
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		this.datePicker.init(year, month, day, this);
		updateDisplay(year, month, day);
	}

	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", this.datePicker.getYear());
		state.putInt("month", this.datePicker.getMonth());
		state.putInt("day", this.datePicker.getDayOfMonth());
		return state;
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		this.datePicker.updateDate(year, monthOfYear, dayOfMonth);
	}
}
