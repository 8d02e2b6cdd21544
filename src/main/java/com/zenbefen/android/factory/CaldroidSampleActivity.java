/*
 * A date-picker screen that shows a month calendar opened on the current month with today
 * highlighted, and lets the user page through months with arrow buttons. A day click travels from
 * the calendar's click listener into a Handler message carrying row, column and a "yyyy-MM-dd"
 * string. The handler highlights that day, turns the page to the clicked month if needed, then
 * broadcasts the chosen date and closes the screen. selected_year and selected_month are shared
 * state: the date-changed listener keeps them current and the handler reads them.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.views.BusticketCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CaldroidSampleActivity extends BaseSimpleActivity {
	public static String CALENDARTYPE = "CALENDARTYPE";
	public static String CALENDARDATE = "CALENDARDATE";
	public static int STARTDATE = 1;
	public static int ENDDATE = 2;
	public static int DATEBETWEEN = 10;
	public static String TITLE = "TITLE";
	public static String MODULEDATE = "MODULEDATE";
	// 广播Action
	public static String DATEACTION = "cn.abel.action.broadcast.dateaction";
	public static String STRDATE = "STRDATE";
	public static String DATE = "DATE";
	@InjectByName
	private TextView calendar_month_year_textview;
	@InjectByName
	private BusticketCalendar calendar;
	@InjectByName
	private Button calendar_left_arrow;
	@InjectByName
	private Button calendar_right_arrow;
	@InjectByName
	private RelativeLayout calendar_title_view;
	private int selected_year, selected_month;
	/**
	 * The "E" weekday text depends on the locale; sendInformation swaps 周 for 星期, which only
	 * changes output where weekdays render with 周.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 E");
	/**
	 * Used both to parse click strings and to format today, so both sides of the handler's
	 * seven-character "yyyy-MM" prefix comparison come from the same pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Captured when the activity is built, so the "current month" the handler checks against stays
	 * fixed while the screen is open.
	 */
	private Date date = new Date();

	/**
	 * 日历与其他控件之间的更新处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int row = msg.arg1;
			int col = msg.arg2;

			// Relies on the click string being "yyyy-MM-dd"; the second field is the month, parsed
			// to an int below.
			String month = msg.obj.toString().split("-")[1];

			// The click's "yyyy-MM" is compared with today's, so clicks on days in earlier months
			// are ignored, across a year's end too.
			if (msg.obj.toString().substring(0, 7).compareTo(sdf.format(date).substring(0, 7)) >= 0) { // 只处理当前月及以后的日期
				// 清空calendar的背景颜色
				calendar.removeAllBg();

				// 清空calendar的其他位置的字体颜色
				calendar.removeAllCalendarDayTextColor();

				// 设置被选择的位置的背景颜色
				calendar.setCalendarDayBg(calendar.getDate(row, col),//
						0xfffa7803);

				calendar.setCalendarDayTextColor(//
						calendar.getDate(row, col), Color.parseColor("#ffffff"));

				// selected_year and selected_month follow the displayed page, so a day clicked from
				// the neighbouring month's spill-over flips the page to that month first, across a
				// year's end too.
				int clicked = Integer.parseInt(msg.obj.toString().split("-")[0]) * 12 + Integer.parseInt(month);
				if (clicked > selected_year * 12 + selected_month) {
					calendar.nextMonth();
				} else if (clicked < selected_year * 12 + selected_month) {
					calendar.lastMonth();
				}
				// sendInformation calls finish on success, so the screen closes once a valid day
				// is chosen.
				sendInformation(msg.obj.toString());

				super.handleMessage(msg);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendaractivity_main);
		Injection.init(this);
		// Date.getMonth is zero-based, so one is added to match the 1–12 month parsed from click
		// strings.
		selected_month = date.getMonth() + 1;
		Calendar c = Calendar.getInstance();
		selected_year = c.get(Calendar.YEAR);
		calendar_month_year_textview.setText(c.get(Calendar.YEAR) + "年"
				+ (c.get(Calendar.MONTH) + 1) + "月");

		// 初始化日历的各种点击事件
		setListener();
		// Today gets the same orange background and white text as a clicked day.
		String nowtime = DataConvertUtil.getNowTime("yyyy-MM-dd");
		calendar.setCalendarDayBg(nowtime, 0xfffa7803);
		calendar.setCalendarDayTextColor(nowtime, Color.parseColor("#ffffff"));

	}

	@Override
	protected void left2Right() {
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(bundle.getString(TITLE));
	}

	/**
	 * 日历事件的监听
	 */
	private void setListener() {

		// 添加日历的点击事件
		calendar.setOnCalendarClickListener(new BusticketCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The click is posted rather than handled inline, so the work runs later on the
				// thread whose looper the handler was created on.
				Message msg = new Message();
				msg.arg1 = row;
				msg.arg2 = col;
				msg.obj = dateFormat;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		// 添加日历日期变化的监听事件
		calendar.setOnCalendarDateChangedListener(new BusticketCalendar.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				selected_year = year;
				selected_month = month;
				calendar_month_year_textview.setText(year + "年" + month + "月");

			}
		});
		// 左箭头事件监听器
		calendar_left_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.lastMonth();

			}
		});

		// 右箭头事件监听器
		calendar_right_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void sendInformation(String datestr) {
		Date date;
		try {
			// On a parse failure only the stack trace is printed: nothing is broadcast and the
			// screen stays open.
			date = sdf.parse(datestr);
			String s = formatter.format(date).replace("周", "星期");
			Intent intent = new Intent();
			intent.setAction(DATEACTION);
			intent.putExtra(STRDATE, s);
			intent.putExtra(DATE, date);
			// Receivers registered for DATEACTION get the display text under STRDATE and the
			// parsed Date under DATE.
			sendBroadcast(intent);
			finish();
		} catch (ParseException e) {

			e.printStackTrace();
		}

	}
}
