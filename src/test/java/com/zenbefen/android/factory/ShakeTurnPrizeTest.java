/*
 * Robolectric tests of ShakeTurnPrizeActivity, reached the way the launcher starts it, with native
 * graphics so the drawn wheel can be read back pixel by pixel. start builds MainActivity with sign
 * "shake", takes the intent it started, and runs the prize activity from that intent. odds
 * rewrites the server's prize odds to decide the draw, spin presses start and waits for the result
 * pop-up, and iconAt samples the wheel's pixels to see which prize icon sits at a given angle.
 * prizeColour gives the colour a prize icon is compared with.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.views.LuckyPanView;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubServer;

import org.json.JSONArray;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** Native graphics: the wheel is drawn and what it shows is read from its pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShakeTurnPrizeTest {
    private StubServer server;
    /**
     * Kept so a test can run the activity through pause, stop and destroy before starting it
     * again.
     */
    private ActivityController<ShakeTurnPrizeActivity> controller;
    private ShakeTurnPrizeActivity activity;
    private LuckyPanView wheel;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        // The prize activity is built from the intent MainActivity started, so it gets the same
        // extras a real launch would give.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "shake")).setup().get();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ShakeTurnPrizeActivity.class, intent).setup();
        activity = controller.get();
        AppStart.settle(server);
        wheel = activity.findViewById(R.id.shake_panview);
    }

    /** Only prize id wins (none: every draw misses). */
    private void odds(String id) throws Exception {
        JSONArray prizes = server.data("shake").getJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            // Odds are stored as strings; the matching id gets "100" and every other prize gets
            // "0", so an id that matches nothing gives no winning prize.
            prizes.getJSONObject(i).put("odds", prizes.getJSONObject(i).getString("id").equals(id) ? "100" : "0");
        }
    }

    private static int prizeColour(String id) {
        // The & binds before the |, so each colour channel is 0x40 OR'd with the masked hash byte,
        // which gives a value from 0x40 to 0xff in a fully opaque colour.
        return 0xff000000 | 0x404040 | ("/img/prize" + id + ".png").hashCode() & 0xbfbfbf;
    }

    /** The colour of the icon the wheel shows at angle (degrees clockwise from 3 o'clock; 270 is the pointer). */
    private int iconAt(double degrees) {
        // The wheel is drawn fresh into a bitmap on every call, so the sample reflects its current
        // rotation.
        Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shot));
        float size = Math.min(wheel.getWidth(), wheel.getHeight()), r = size * 0.92f / 2;
        double a = Math.toRadians(degrees);
        // Samples at 0.62 of r from the centre: with a 400 px wheel, r is 184 and 270 degrees
        // reads pixel (200, 86), straight above the centre.
        return shot.getPixel((int) (size / 2 + r * 0.62 * Math.cos(a)), (int) (size / 2 + r * 0.62 * Math.sin(a)));
    }

    /** Starts a draw and waits for the pop-up; returns its texts. */
    private String spin() throws Exception {
        activity.findViewById(R.id.shake_start).performClick();
        assertTrue(wheel.isStart());
        // The pop-up shown before the click is kept so that the wait ends only when a different
        // pop-up is showing.
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppStart.waitFor(() -> {
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != before && pop.isShowing();
        }));
        assertFalse(wheel.isStart());
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Title, prize name and button text are joined with "|" so a whole result is checked in
        // one assertion.
        return text(pop, R.id.shake_getprize_title) + "|" + text(pop, R.id.shake_getprize_name) + "|"
                + text(pop, R.id.shake_order_commit_but);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wheelShowsThePrizesAndStopsOnTheDrawnOne() throws Exception {
        start();
        assertTrue(text(activity.getWindow().getDecorView(), R.id.shake_rule).startsWith("1. 点击转盘中间的按钮开始抽奖。"));
        String ticker = text(activity.getWindow().getDecorView(), R.id.shake_state);
        // The ticker lists recorded wins, and the order of the two winners is asserted.
        assertTrue(ticker, ticker.indexOf("恭喜“阿强”抽中三等奖") < ticker.indexOf("恭喜“小明”抽中二等奖"));

        // Prizes alternate with empty slots, clockwise from 3 o'clock.
        int empty = iconAt(90);
        // Slot centres are sampled every 60 degrees: prizes 11, 12 and 13 at 30, 150 and 270, with
        // empty slots at 90, 210 and 330.
        assertEquals(prizeColour("11"), iconAt(30));
        assertEquals(prizeColour("12"), iconAt(150));
        assertEquals(prizeColour("13"), iconAt(270));
        assertEquals(empty, iconAt(210));
        assertEquals(empty, iconAt(330));
        assertNotEquals(prizeColour("11"), empty);
        // The prizes, their pictures set, can still be saved.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(ReflectionHelpers.getField(activity, "prizebean"));

        odds("12");
        assertEquals("中奖啦|获得 10元话费券|领取", spin());
        // The wheel stops with the drawn prize under the pointer at 270 degrees.
        assertEquals(prizeColour("12"), iconAt(270));
        // The win is recorded in the server's "wins" data.
        assertEquals(3, server.data("shake").getJSONArray("wins").length());
    }

    @Test
    public void secondVisitShowsThePrizesAsTheFirst() throws Exception {
        start();
        // The first visit is fully torn down, and the second start builds new MainActivity and
        // prize activity instances.
        controller.pause().stop().destroy();
        start();
        assertEquals(prizeColour("11"), iconAt(30));
    }

    @Test
    public void missOrFailedDrawStopsOnAnEmptySlot() throws Exception {
        start();
        int empty = iconAt(90);
        odds("none");
        assertEquals("没中奖|抽奖，开心是最重要的啦|确定", spin());
        assertEquals(empty, iconAt(270));

        // A prize not on the wheel is drawn; its id "1" is only a part of "11" and "-1".
        server.data("shake").getJSONArray("prizes").put(new JSONObject().put("id", "1").put("type", "1"));
        odds("1");
        assertEquals("没中奖|抽奖，开心是最重要的啦|确定", spin());
        assertEquals(empty, iconAt(270));

        server.data("shake").getJSONObject("activity").put("co_attend_password", "secret");   // the draw is refused
        assertEquals("没中奖|抽奖，开心是最重要的啦|确定", spin());
        assertEquals(empty, iconAt(270));
    }

    @Test
    public void physicalPrizeIsClaimedOnTheOrderForm() throws Exception {
        start();
        odds("11");
        assertEquals("中奖啦|获得 蓝牙音箱一台|领取", spin());
        assertEquals(prizeColour("11"), iconAt(270));
        // The log is cleared so the first Go2Util entry comes from this click.
        ShadowLog.clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shake_order_commit_but).performClick();
        assertTrue(ShadowLog.getLogsForTag("Go2Util").get(0).msg.contains("ShakeRadiovisorEditOrder"));
    }

    @Test
    public void prizesWithoutOrWithAFailedPictureStillTakeTheirSlots() throws Exception {
        JSONArray prizes = server.data("shake").getJSONArray("prizes");
        // The first prize loses its picture and the second gets a picture URL that fails to load;
        // both still occupy their slots.
        prizes.getJSONObject(0).remove("indexpic");
        prizes.getJSONObject(1).getJSONObject("indexpic").put("url", "http://api.example/img/missing.gif");
        start();
        assertEquals(prizeColour("13"), iconAt(270));
        // The two prizes without a picture show the same icon colour, which differs from an empty
        // slot.
        assertEquals(iconAt(30), iconAt(150));
        assertNotEquals(iconAt(90), iconAt(30));
    }

    @Test
    public void wonPrizeWithAZeroPictureWidthOpensThePopup() throws Exception {
        // A zero picture width must not stop the winning pop-up from opening.
        server.data("shake").getJSONArray("prizes").getJSONObject(1).getJSONObject("indexpic").put("width", 0);
        start();
        odds("12");
        assertEquals("中奖啦|获得 10元话费券|领取", spin());
    }

    @Test
    public void failedLoadShowsTheFailureViewWhoseTapLoadsAgainAndNoWinsHideTheTicker() throws Exception {
        // With activity id "2" the first load fails, as the failure view found below shows, and an
        // empty "wins" array hides the ticker.
        server.data("shake").getJSONObject("activity").put("id", "2");
        server.data("shake").put("wins", new JSONArray());
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.shake_state).getVisibility());
        ArrayList<View> failure = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(failure, activity.getString(R.string.base_load_failure),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, failure.size());
        // The id is restored before the tap, so the reload succeeds.
        server.data("shake").getJSONObject("activity").put("id", "1");
        ((View) failure.get(0).getParent()).performClick();
        AppStart.settle(server);
        assertFalse(failure.get(0).isShown());
        assertEquals(prizeColour("13"), iconAt(270));
    }
}
