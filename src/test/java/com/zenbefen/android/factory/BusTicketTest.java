/*
 * Robolectric tests drive the bus-ticket screen of MainActivity, opened with the sign "busticket",
 * against a StubServer that is started before each test and stopped after it. They check the
 * form's defaults, the station list dialog, the notice web view and its popup, the calendar picker
 * activity and the broadcast that carries the chosen day back, the search history, the signed-in
 * ticket list, and BusTicketSearchPopAdapter. After each action that sends a request or a
 * broadcast, a test calls AppStart.settle(server) before it reads any view. Helpers turn grid
 * cells and day offsets into touches and into expected texts.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.BusTicketSearchPopAdapter;
import com.zenbefen.android.factory.bean.BusTicketClassifyBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BusticketCalendar;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BusTicketTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Uses the same yyyy-MM-dd form that BusticketCalendar.getDate returns, so grid cells can be
     * compared with Calendar dates as plain strings.
     */
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Before
    public void setUp() throws Exception {
        // The chained assignment clears both static fields. Static values outlive a single test,
        // so a user signed in by one test would otherwise reach the next, and the ticket list
        // would not start signed out.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        // setup() runs the activity through create, start and resume, so its views can be read as
        // soon as this returns.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "busticket")).setup();
        activity = controller.get();
        // Settling here lets the requests the screen sends on start be answered before any test
        // looks at the form.
        AppStart.settle(server);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends only a DOWN and, 50 ms later, an UP, with no MOVE between them. Equal points give a
     * tap and different points give a swipe; for example, (100,100) to (100,20) is an upward swipe
     * of 80 px.
     */
    private static void touch(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void tapDay(BusticketCalendar c, int row, int col) {
        // The header hh is half of one of 6.5 equal parts of the height; the rest is split into 6
        // rows, and the width into 7 columns. With a 700×650 view, hh = 50, ch = 100 and cw = 100,
        // so cell (2,3) is touched at x 350, y 300, which is the centre of that cell.
        float hh = c.getHeight() / 6.5f * 0.5f, cw = c.getWidth() / 7f, ch = (c.getHeight() - hh) / 6;
        touch(c, cw * (col + 0.5f), hh + ch * (row + 0.5f), cw * (col + 0.5f), hh + ch * (row + 0.5f));
    }

    private static String dayText(Date d) {
        // Turns a 周 weekday prefix into 星期, so the expected text matches the form whichever short
        // weekday form the locale gives.
        return new SimpleDateFormat("MM月dd日 E", Locale.getDefault()).format(d).replace("周", "星期");
    }

    /**
     * Adding to DAY_OF_MONTH carries over into the next month or year, and the time of day stays
     * at the current time.
     */
    private Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    @Test
    public void formShowsStationsTodayAndTheNotice() throws Exception {
        start();
        assertEquals("汽车客运中心", text(R.id.busticket_start));
        assertEquals("杭州", text(R.id.busticket_end));
        assertEquals(dayText(new Date()), text(R.id.busticket_date));
        assertEquals("今天", text(R.id.busticket_date2));

        // The start station opens a list dialog; item index 2 picks the third entry, and the form
        // must then show that entry.
        activity.findViewById(R.id.busticket_start).performClick();
        ShadowAlertDialog dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestAlertDialog();
        assertEquals(Arrays.asList("汽车客运中心", "汽车北站", "汽车南站"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(2);
        assertEquals("汽车南站", text(R.id.busticket_start));

        WebView web = activity.findViewById(R.id.busticket_checkedweb_web);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("网上购票须实名"));
        // The shadow WebView never finishes a page by itself, so the client's callback is called
        // by hand. The notice view is only expected to be shown after that callback has run.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, null);   // the page engine
        AppStart.settle(server);
        View notice = activity.findViewById(R.id.busticket_checkedweb_view);
        assertTrue(notice.isShown());

        // An upward swipe on the notice opens the popup, which holds a second web page with the
        // full terms; a downward swipe on its layout closes it again.
        touch(notice, 100, 100, 100, 20);                     // upward swipe
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        WebView popWeb = pop.getContentView().findViewById(R.id.busticket_checked_pop_web);
        assertTrue(Shadows.shadowOf(popWeb).getLastLoadDataWithBaseURL().data.contains("儿童票请到车站窗口购买"));
        touch(pop.getContentView().findViewById(R.id.busticket_checked_pop_rl), 100, 20, 100, 200);   // downward
        assertFalse(pop.isShowing());
    }

    @Test
    public void dayPickedInTheCalendarShowsOnTheForm() throws Exception {
        start();
        activity.findViewById(R.id.busticket_date_ll).performClick();
        // The date row starts the picker through an intent. Robolectric does not run started
        // activities, so the test builds the picker itself from that same intent.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CaldroidSampleActivity.class.getName(), picker.getComponent().getClassName());
        Activity calendarActivity = Robolectric.buildActivity(CaldroidSampleActivity.class, picker).setup().get();
        BusticketCalendar calendar = calendarActivity.findViewById(R.id.calendar);
        Calendar now = Calendar.getInstance();
        // The title shows the month counted from 1; for example, MONTH 4 shows as 5月 after the
        // year.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) calendarActivity.findViewById(R.id.calendar_month_year_textview)).getText().toString());

        String tomorrow = ymd.format(daysFromToday(1));
        // Scans all 42 cells, row i/7 and column i%7. At most 6 leading days plus 31 days fill 37
        // cells, so tomorrow is on this page even on a month's last day. The isFinishing check
        // stops the loop after the pick, so only one tap is sent.
        for (int i = 0; i < 42 && !calendarActivity.isFinishing(); i++) {
            if (calendar.getDate(i / 7, i % 7).equals(tomorrow)) {
                tapDay(calendar, i / 7, i % 7);
                AppStart.settle(server);
            }
        }
        assertTrue(calendarActivity.isFinishing());
        assertEquals(dayText(ymd.parse(tomorrow)), text(R.id.busticket_date));
        assertEquals("明天", text(R.id.busticket_date2));
    }

    @Test
    public void calendarGridHoldsTheMonthAndItsNeighboursAndIgnoresPastMonths() throws Exception {
        // Built directly with the sign extra, without MainActivity, so the grid is tested on its
        // own.
        Activity calendarActivity = Robolectric.buildActivity(CaldroidSampleActivity.class,
                new Intent().putExtra("sign", "busticket")).setup().get();
        BusticketCalendar calendar = calendarActivity.findViewById(R.id.calendar);
        TextView title = calendarActivity.findViewById(R.id.calendar_month_year_textview);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        for (int page = 0; page < 2; page++) {
            Calendar day = (Calendar) first.clone();
            // Moves back to the Sunday on or before the 1st: SUNDAY (1) minus the 1st's weekday.
            // For example, a 1st that falls on a Wednesday (4) moves back 3 days.
            day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
            for (int i = 0; i < 42; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                assertEquals(ymd.format(day.getTime()), calendar.getDate(i / 7, i % 7));
            }
            // The right arrow pages forward one month and retitles the grid; the loop checks the
            // current month and then the next.
            calendarActivity.findViewById(R.id.calendar_right_arrow).performClick();
            first.add(Calendar.MONTH, 1);
            assertEquals(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        }

        // Back to last month: its days are ignored.
        for (int i = 0; i < 3; i++) {
            // From two months ahead, three steps back land on the month before the current one,
            // where taps must not pick a day.
            calendarActivity.findViewById(R.id.calendar_left_arrow).performClick();
        }
        tapDay(calendar, 2, 3);
        AppStart.settle(server);
        assertFalse(calendarActivity.isFinishing());

        // This month's page: the last cell is a day of the next month, picked as shown.
        calendarActivity.findViewById(R.id.calendar_right_arrow).performClick();
        // Cell (5,6) is the 42nd and last one. Its date is read before the tap so it can be
        // compared with what the picker sends.
        String last = calendar.getDate(5, 6);
        tapDay(calendar, 5, 6);
        AppStart.settle(server);
        assertTrue(calendarActivity.isFinishing());
        // The picker returns the day by broadcast; the newest broadcast carries it as a Date in
        // the DATE extra.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent picked = sent.get(sent.size() - 1);
        assertEquals(last, ymd.format((Date) picked.getSerializableExtra(CaldroidSampleActivity.DATE)));
    }

    @Test
    public void dayDistanceInWords() throws Exception {
        start();
        // Words for 0, 1 and 2 days away. Three days has no word, and the second date label must
        // then be INVISIBLE.
        String[] words = {"今天", "明天", "后天", ""};
        for (int days = 0; days < 4; days++) {
            activity.sendBroadcast(new Intent(CaldroidSampleActivity.DATEACTION)
                    .putExtra(CaldroidSampleActivity.STRDATE, "d" + days)
                    .putExtra(CaldroidSampleActivity.DATE, daysFromToday(days)));
            AppStart.settle(server);
            // STRDATE is shown exactly as sent, so the placeholder texts d0 to d3 prove that the
            // first label comes from the broadcast and not from the date.
            assertEquals("d" + days, text(R.id.busticket_date));
            assertEquals(words[days].isEmpty() ? View.INVISIBLE : View.VISIBLE,
                    activity.findViewById(R.id.busticket_date2).getVisibility());
            if (!words[days].isEmpty()) {
                assertEquals(words[days], text(R.id.busticket_date2));
            }
        }
    }

    @Test
    public void searchesLandInTheHistoryNewestFirst() throws Exception {
        start();
        EditText end = activity.findViewById(R.id.busticket_end);
        // Four searches, the last two to the same place. The expected rows show 温州 only once,
        // newest first, and only two rows in all, so 宁波 is not listed.
        for (String to : new String[]{"宁波", "绍兴", "温州", "温州"}) {
            end.setText(to);
            activity.findViewById(R.id.busticket_check_but).performClick();
            AppStart.settle(server);
        }
        LinearLayout history = activity.findViewById(R.id.busticket_comment_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.busticket_commentlist_tv1)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.busticket_commentlist_tv2)).getText());
        }
        assertEquals(Arrays.asList("汽车客运中心:温州", "汽车客运中心:绍兴"), rows);

        ShadowLog.clear();
        // The second row is tapped after clearing the log, so the first Go2Util line must come
        // from this tap and name the BusTicketResult screen.
        history.getChildAt(1).performClick();
        assertTrue(ShadowLog.getLogsForTag("Go2Util").get(0).msg.contains("BusTicketResult"));
    }

    @Test
    public void myTicketsAskSignInThenListTheUsersOrders() throws Exception {
        start();
        activity.findViewById(R.id.busticket_myticket).performClick();
        AppStart.settle(server);
        // While signed out, the ticket tab shows the list's login button instead of orders.
        assertTrue(activity.findViewById(R.id.widget_list_login_btn).isShown());

        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        // Pausing and resuming makes the screen load again, now with alice as the signed-in user.
        controller.pause().resume();
        AppStart.settle(server);
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("汽车北站 → 宁波"));
        // Only pins the relative order of two of alice's orders and that a third listed order does
        // not show; which orders exist comes from the server's data.
        assertTrue(texts.indexOf("汽车北站 → 宁波") < texts.indexOf("汽车客运中心 → 杭州"));
        assertFalse(texts.contains("汽车南站 → 绍兴"));

        // A paid ticket: the list switches to it and refreshes.
        activity.findViewById(R.id.busticket_check).performClick();
        // The new order is added to the server's data before the broadcast, so the refresh that
        // follows can find it.
        server.data("bus").getJSONArray("orders").put(new JSONObject("{\"id\":\"304\",\"user_id\":\"alice\","
                + "\"start_station\":\"汽车北站\",\"end_station\":\"嘉兴\",\"create_time\":\"1718099000\"}"));
        activity.sendBroadcast(new Intent("cn.abel.action.broadcast.payticketsuccess"));
        AppStart.settle(server);
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.busticket_myticket)).isChecked());
        assertTrue(AppStart.texts(activity.getWindow().getDecorView()).contains("汽车北站 → 嘉兴"));
    }

    @Test
    public void searchPopAdapterListsTheTitles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new BusTicketSearchPopAdapter(host, new ArrayList<>(Arrays.asList(
                new BusTicketClassifyBean("汽车客运中心"), new BusTicketClassifyBean("汽车北站")))));
        // Waits until the list has laid out its two rows before reading them.
        assertTrue(AppStart.waitFor(() -> list.getChildCount() == 2));
        assertEquals(Arrays.asList("汽车客运中心", "汽车北站"), AppStart.texts(list));
        // Each row is 30 units high, scaled by Variable.DESITY and cut to an int; for example, a
        // factor of 3.0 gives 90.
        assertEquals((int) (30 * Variable.DESITY), list.getChildAt(1).getLayoutParams().height);
    }
}
