/*
 * Draws a month as a tappable grid and reports the taps. fillDates computes the 42 dates and
 * whether each lies in the shown month from mMonth, which is held on the 1st; the constructor and
 * every month change rebuild them. onDraw and onTouchEvent share the same cell geometry helpers,
 * so a tap maps to the cell drawn under it. Backgrounds and text colours are keyed by date text,
 * not by cell, so they stay set across month changes until cleared.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month grid: a row of weekday names, then 6 rows of 7 days (Sunday first) holding the shown
 * month with the trailing days of the month before and the leading days of the month after.
 * Days are addressed as "yyyy-MM-dd"; backgrounds and text colours are kept per date.
 */
@SuppressLint("SimpleDateFormat")
public class BusticketCalendar extends View {

	public static final int ROWS = 6;
	public static final int COLS = 7;
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private final Calendar mMonth = Calendar.getInstance(); //显示的月份（1号）
	private final String[][] mDates = new String[ROWS][COLS];
	private final boolean[][] mInMonth = new boolean[ROWS][COLS];
	private final Map<String, Integer> mDayBg = new HashMap<String, Integer>();
	private final Map<String, Integer> mDayTextColor = new HashMap<String, Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY;

	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;

	public BusticketCalendar(Context context) {
		this(context, null);
	}

	public BusticketCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillDates counts back from the day held in mMonth, so it must sit on the 1st first;
		// adding months later keeps it there.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		fillDates();
	}

	/**
	 * 根据当前月份计算6x7格子里的日期
	 */
	private void fillDates() {
		// Cloned so that walking the 42 days leaves mMonth alone. A 1st on a Wednesday
		// (DAY_OF_WEEK 4, SUNDAY 1) steps back 3 days, so row 0 opens with three days of the month
		// before.
		Calendar c = (Calendar) mMonth.clone();
		// Back to the Sunday on or before the 1st.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		int month = mMonth.get(Calendar.MONTH);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				mDates[row][col] = sdf.format(c.getTime());
				// Only days of the shown month are marked; the others get the grey text in onDraw.
				mInMonth[row][col] = c.get(Calendar.MONTH) == month;
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public String getDate(int row, int col) {
		return mDates[row][col];
	}

	public void nextMonth() {
		changeMonth(1);
	}

	public void lastMonth() {
		changeMonth(-1);
	}

	private void changeMonth(int amount) {
		mMonth.add(Calendar.MONTH, amount);
		fillDates();
		invalidate();
		if (mDateChangedListener != null) {
			// Calendar.MONTH counts from 0, so the listener gets 1 to 12.
			mDateChangedListener.onCalendarDateChanged(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
		}
	}

	public void setCalendarDayBg(String date, int color) {
		// The date must be "yyyy-MM-dd" as sdf writes it, or no cell will match it.
		mDayBg.put(date, color);
		invalidate();
	}

	public void removeAllBg() {
		mDayBg.clear();
		invalidate();
	}

	public void setCalendarDayTextColor(String date, int color) {
		mDayTextColor.put(date, color);
		invalidate();
	}

	public void removeAllCalendarDayTextColor() {
		mDayTextColor.clear();
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Square cells, plus the weekday row at half a cell.
		int height = (int) (width / (float) COLS * (ROWS + 0.5f));
		// A 700 pixel width gives 100 pixel cells and a height of 650; resolveSize may give less
		// when the parent limits the height.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private float cellWidth() {
		return getWidth() / (float) COLS;
	}

	private float headHeight() {
		// Half of one of the 6.5 row units of the height: 650 gives a 50 pixel weekday row and
		// (650 - 50) / 6 = 100 pixel cells.
		return getHeight() / (ROWS + 0.5f) * 0.5f;
	}

	private float cellHeight() {
		return (getHeight() - headHeight()) / ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = cellWidth(), ch = cellHeight(), hh = headHeight();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Math.min(cw, ch) * 0.38f);
		mPaint.setColor(Color.parseColor("#666666"));
		for (int col = 0; col < COLS; col++) {
			// The ascent is negative, so subtracting half of ascent plus descent centres the text
			// vertically on the row's middle.
			canvas.drawText(WEEK[col], cw * (col + 0.5f), hh * 0.5f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = mDates[row][col];
				float left = cw * col, top = hh + ch * row;
				Integer bg = mDayBg.get(date);
				if (bg != null) {
					mPaint.setColor(bg);
					canvas.drawRect(left + 2, top + 2, left + cw - 2, top + ch - 2, mPaint);
				}
				Integer textColor = mDayTextColor.get(date);
				if (textColor == null) {
					textColor = mInMonth[row][col] ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb");
				}
				mPaint.setColor(textColor);
				// Drops the leading zero of the day, so "05" is drawn as 5.
				String day = String.valueOf(Integer.parseInt(date.substring(8)));
				canvas.drawText(day, left + cw / 2, top + ch / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX(), y = event.getY();
			float cw = cellWidth(), ch = cellHeight(), hh = headHeight();
			// Before layout the sizes are 0, which would break the divisions below; taps that
			// start or end in the weekday row are ignored.
			if (cw <= 0 || ch <= 0 || y < hh || mDownY < hh) {
				return true;
			}
			// With 100 pixel cells and a 50 pixel head, a tap at (250, 380) falls in column 2, row
			// 3; the range check drops taps ending outside the grid.
			int col = (int) (x / cw), row = (int) ((y - hh) / ch);
			// Only a tap that starts and ends on the same day counts.
			if (col == (int) (mDownX / cw) && row == (int) ((mDownY - hh) / ch)
					&& row >= 0 && row < ROWS && col >= 0 && col < COLS) {
				performClick();
				if (mClickListener != null) {
					mClickListener.onCalendarClick(row, col, mDates[row][col]);
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public interface OnCalendarClickListener {
		/**
		 * dateFormat is the "yyyy-MM-dd" text of the tapped cell.
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
