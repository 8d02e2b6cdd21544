/*
 * Robolectric tests for the topic detail screen and the live detail screen, both opened with sign
 * "spot2" and a topic id, against a stub server whose data a test may edit before or between
 * loads. Each screen is built through setup() and then the stub is settled, so the first page and
 * header have arrived before assertions. The helpers tap by text, read the drawable resource
 * behind an icon, the text of the latest prize popup, an adapter row's content, and the items of
 * the latest alert dialog opened by the overflow menu. The scenarios cover thread paging, sorting
 * and the switch to comments, the failure view and cache, following, praise remembered per user,
 * audio play, the shake poll, countdown and draw, the manage menu, and the video playlist with
 * full screen. signIn writes both static user fields, and setUp signs out.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.variable.Variable;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailsTest {
    /**
     * Started per test in setUp; one test stops it and starts a new one, so the field is
     * reassigned there.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        signIn("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void signIn(String user) {
        // Token and user id receive one value; an empty string stands for signed out, as the first
        // follow tap shows with its login-required toast.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = user;
    }

    private <T extends Activity> ActivityController<T> start(Class<T> c, String id) throws Exception {
        // Unlike Spot2Test.settle, no looper time is advanced here, so posts delayed past the
        // current clock have not run yet when this returns.
        ActivityController<T> a = Robolectric.buildActivity(c, new Intent().putExtra("sign", "spot2").putExtra("id", id)).setup();
        AppStart.settle(server);
        return a;
    }

    private <T extends Activity> T open(Class<T> c, String id) throws Exception {
        return start(c, id).get();
    }

    static List<String> texts(Activity a) {
        return AppStart.texts(a.getWindow().getDecorView());
    }

    /** Taps the innermost shown clickable view that holds the text. */
    static void tap(Activity a, String text) {
        View hit = null;
        ArrayList<View> found = new ArrayList<>();
        // getTouchables lists each touchable view with a parent before its children, and each one
        // holding a shown match replaces hit, so the last match, the innermost view, is tapped;
        // with no match hit stays null.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            found.clear();
            v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            hit = found.isEmpty() || !found.get(0).isShown() ? hit : v;
        }
        hit.performClick();
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId reports which drawable resource the image was built from, so icons
        // compare directly with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String prize(Activity a) {
        // Returns an empty string when the latest popup is no longer showing, so a hidden prize
        // popup reads as no prize text.
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        return pop.isShowing() ? ((TextView) pop.getContentView().findViewById(R.id.spot_getprize_infomation)).getText().toString() : "";
    }

    private static String row(SpotDetailBaseActivity a, int i) {
        // Reads the screen's adapter field directly; index 0 is the top row.
        return ((SpotBean) a.adapter.getItem(i)).getContent();
    }

    private static String menu(SpotDetailBaseActivity a) {
        // Item 3 of the screen's menu is taken as the overflow entry that opens the list dialog
        // read by items().
        a.onMenuClick(3, null);
        return items();
    }

    private static String items() {
        return Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private void choose(int item) throws Exception {
        // Each dialog choice may send a request, so the server is settled before the next
        // assertion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppStart.settle(server);
    }

    @Test
    public void detailShowsHeaderAndThreadsThatSortPageAndSwitchToComments() throws Exception {
        JSONArray threads = server.data("spot").getJSONArray("threads");
        // Eight more threads for topic 101 push the list past one page; create_time rises with i,
        // so "t7" is the newest added.
        for (int i = 0; i < 8; i++) {
            threads.put(new JSONObject().put("id", "9" + i).put("topic_id", "101").put("user_id", "lina")
                    .put("content", "t" + i).put("create_time", "171869300" + i));
        }
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList("张伟", "西湖音乐节现场直播", "报道：11", "点击：3202",
                "第三届西湖音乐节今晚开幕，记者带你直击现场。", "直播", "边看边聊", "倒序", "我要发言")));
        assertTrue(a.findViewById(R.id.is_reporter).isShown());
        // The first load asks for ascending order.
        assertEquals("asc", server.last("tuwenol_thread").params.get("order_by"));
        assertEquals("观众已经陆续入场，现场气氛热烈。", row(a, 0));

        // Rows are built fresh through getView, and the audio button of row 2 is tapped there,
        // which the test expects to set the play field to "play".
        a.adapter.getView(2, null, a.listView).findViewById(R.id.spot_audio_btn).performClick();
        // The footer loads the next page at offset 10; in ascending order "t7", the newest, lands
        // at index 10.
        a.listView.findViewById(R.id.widget_footer_content).performClick();
        AppStart.settle(server);
        assertEquals("play", a.play);
        assertEquals("10", server.last("tuwenol_thread").params.get("offset"));
        assertEquals("t7", row(a, 10));

        // Reversing the sort drops order_by, puts "t7" on top and flips the button label.
        tap(a, "倒序");
        AppStart.settle(server);
        assertEquals(null, server.last("tuwenol_thread").params.get("order_by"));
        assertEquals("t7", row(a, 0));
        assertTrue(texts(a).contains("正序"));

        // Switching to comments replaces the rows with the two comments of topic 101 and hides the
        // sort bar.
        tap(a, "边看边聊");
        AppStart.settle(server);
        assertEquals("101", server.last("tuwenol_comment").params.get("topic_id"));
        assertEquals(2, a.adapter.getCount());
        assertEquals("求下一首的歌单。", row(a, 0));
        assertTrue(texts(a).contains("我要评论"));
        assertFalse(a.findViewById(R.id.spot_sort_rl).isShown());
    }

    @Test
    public void failedDetailShowsCacheElseFailureViewWhoseTapRetries() throws Exception {
        // With the server down and nothing cached, the load fails and the failure layout shows;
        // tapping it after a restart loads the topic.
        server.stop();
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "102");
        assertTrue(a.listView.getmFailureLayout().isShown());
        server = StubServer.start();
        a.listView.getmFailureLayout().performClick();
        AppStart.settle(server);
        assertTrue(texts(a).contains("地铁5号线南段通车首日"));

        server.stop();
        // A second open with the server down shows the topic from the reply cached by the
        // successful load.
        assertTrue(texts(open(SpotDetailsActivity.class, "102")).contains("地铁5号线南段通车首日"));
    }

    @Test
    public void newThreadsAfterTheShownOnesComeOnTopOnce() throws Exception {
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        // The new thread has a later create_time than the three shown; getNewDataCount fetches it
        // and puts it on top, making four rows.
        server.data("spot").getJSONArray("threads").put(new JSONObject().put("id", "95").put("topic_id", "101")
                .put("user_id", "lina").put("content", "新报道").put("create_time", "1718699999"));
        a.getNewDataCount();
        AppStart.settle(server);
        assertEquals(4, a.adapter.getCount());
        assertEquals("新报道", row(a, 0));
    }

    @Test
    public void recordPausedBeforeLeavingPlaysAgainOnReturn() throws Exception {
        // Registering the audio URL with a duration of 12600 ms lets the shadow media player
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/audio/thread_3.mp3"),
                new ShadowMediaPlayer.MediaInfo(12600, 0));
        ActivityController<SpotDetailsActivity> c = start(SpotDetailsActivity.class, "101");
        SpotDetailsActivity a = c.get();
        // Taps 0 and 2 should play and tap 1 pause; a pause and resume of the screen comes between
        // the pause and the last tap, so the record must play again afterwards.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                c.pause().resume();
                AppStart.settle(server);
            }
            a.adapter.getView(2, null, a.listView).findViewById(R.id.spot_audio_btn).performClick();
            AppStart.settle(server);
            // EMULATE makes the shadow player answer calls made in a wrong state as a real player
            // does instead of ignoring them.
            shadowOf(a.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            assertEquals(i != 1, a.player.isPlaying());
        }
    }

    @Test
    public void followAndUnfollow() throws Exception {
        // Signed out, the follow tap only shows the login-required toast.
        open(SpotDetailsActivity.class, "101").findViewById(R.id.spot_footer_following_iv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn("lina");
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        // The signed-in user already follows topic 101 in the stub data, so the icon starts lit;
        // the first tap sends op "ignore", the second "focus", and the stub then stores ["101"]
        // for that user.
        assertEquals(R.drawable.spot_following_on, icon(a, R.id.spot_footer_following_iv));
        a.findViewById(R.id.spot_footer_following_iv).performClick();
        AppStart.settle(server);
        assertEquals("ignore", server.last("tuwenol_forward").params.get("op"));
        assertEquals("已取消跟踪", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.spot_following, icon(a, R.id.spot_footer_following_iv));

        a.findViewById(R.id.spot_footer_following_iv).performClick();
        AppStart.settle(server);
        assertEquals("focus", server.last("tuwenol_forward").params.get("op"));
        assertEquals("已跟踪", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"101\"]", server.data("spot_detail").getJSONObject("favs").get("lina").toString());
    }

    @Test
    public void praiseOfTopicAndReportIsRememberedPerUser() throws Exception {
        signIn("liuyang");
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        assertEquals(R.drawable.spot_z2_a, icon(a, R.id.spot_footer_zan));
        // Praising row 0 sends its thread id "1" and raises its count to 13; the footer praise
        // sends no thread id, so it praises the topic itself.
        a.findViewById(R.id.spot_live_item_zan_layout).performClick();
        AppStart.settle(server);
        assertEquals("1", server.last("tuwenol_interact").params.get("thread_id"));
        assertEquals("13", ((SpotBean) a.adapter.getItem(0)).getDingCount());
        assertEquals(R.drawable.spot_detail_zan_on, icon(a, R.id.spot_live_item_zan_iv));
        a.findViewById(R.id.spot_footer_zan_layout).performClick();
        AppStart.settle(server);
        assertEquals(null, server.last("tuwenol_interact").params.get("thread_id"));
        assertEquals(R.drawable.spot_z2_active, icon(a, R.id.spot_footer_zan));

        // On reopening, both lit states are restored, and tapping both again sends no new request,
        // leaving two in total.
        a = open(SpotDetailsActivity.class, "101");
        assertEquals(R.drawable.spot_z2_active, icon(a, R.id.spot_footer_zan));
        assertEquals(R.drawable.spot_detail_zan_on, icon(a, R.id.spot_live_item_zan_iv));
        a.findViewById(R.id.spot_footer_zan_layout).performClick();
        a.findViewById(R.id.spot_live_item_zan_layout).performClick();
        AppStart.settle(server);
        assertEquals(2, server.asked("tuwenol_interact").size());

        signIn("lina");
        // A different user sees the topic praise unlit, so the remembered praise is kept per user.
        assertEquals(R.drawable.spot_z2_a, icon(open(SpotDetailsActivity.class, "101"), R.id.spot_footer_zan));
    }

    @Test
    public void praiseAfterPagingRaisesAndLightsTheTappedRow() throws Exception {
        JSONArray threads = server.data("spot").getJSONArray("threads");
        // Nine extra threads with ding_count 3 make twelve rows once the footer has loaded page
        // two.
        for (int i = 0; i < 9; i++) {
            threads.put(new JSONObject().put("id", "8" + i).put("topic_id", "101").put("user_id", "lina")
                    .put("content", "p" + i).put("ding_count", "3").put("create_time", "171869300" + i));
        }
        signIn("liuyang");
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        a.listView.findViewById(R.id.widget_footer_content).performClick();
        AppStart.settle(server);
        assertEquals(12, a.adapter.getCount());
        // a row of page two, then one of page one
        for (int i : new int[]{11, 1}) {
            View row = a.adapter.getView(i, null, a.listView);
            row.findViewById(R.id.spot_live_item_zan_layout).performClick();
            AppStart.settle(server);
            assertEquals(((SpotBean) a.adapter.getItem(i)).getId(), server.last("tuwenol_interact").params.get("thread_id"));
            ImageView zan = row.findViewById(R.id.spot_live_item_zan_iv);
            assertEquals(R.drawable.spot_detail_zan_on, shadowOf(zan.getDrawable()).getCreatedFromResId());
        }
        // The page-two row rises from 3 to 4.
        assertEquals("4", ((SpotBean) a.adapter.getItem(11)).getDingCount());
        assertEquals("9", ((SpotBean) a.adapter.getItem(1)).getDingCount());
    }

    @Test
    public void shakePollRunsOncePer30SecondsWhileTheScreenShows() throws Exception {
        ActivityController<SpotLiveDetailsActivity> c = start(SpotLiveDetailsActivity.class, "101");
        // A pause and resume before counting checks that resuming does not add a second poll
        // timer: 30 s later exactly one more graphic_shortcut request is expected.
        c.pause().resume();
        AppStart.settle(server);
        int polls = server.asked("graphic_shortcut").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppStart.settle(server);
        assertEquals(polls + 1, server.asked("graphic_shortcut").size());
        c.pause().stop().destroy();
        // After destroy, 60 more seconds bring no further poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppStart.settle(server);
        assertEquals(polls + 1, server.asked("graphic_shortcut").size());
    }

    @Test
    public void eachShakePollRestartsTheOneCountdown() throws Exception {
        // A time_out of 10 for topic 101; the poll after 30 s shows the shake button.
        server.data("spot_detail").getJSONObject("shakes").getJSONObject("101").put("time_out", "10");
        SpotLiveDetailsActivity a = open(SpotLiveDetailsActivity.class, "101");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppStart.settle(server);
        View yao = a.findViewById(R.id.spot_shake_btn);
        // The loop runs on the wall clock, not the looper clock, idling the looper every 100 ms
        // and requiring the button to stay shown for 7 real seconds before it is awaited to hide.
        for (long end = System.currentTimeMillis() + 7000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(yao.isShown());
        }
        assertTrue(AppStart.waitFor(() -> !yao.isShown()));
    }

    @Test
    public void menuOffersManageShareReportAndManageReloadsOrCloses() throws Exception {
        signIn("lina");
        // The same user gets share and report on topic 101 but only report on 114.
        assertEquals("[分享, 举报]", menu(open(SpotDetailsActivity.class, "101")));
        assertEquals("[举报]", menu(open(SpotDetailsActivity.class, "114")));

        signIn("wangfang");
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        // The manage entry opens a second dialog; its first choice sends audit status "2" and
        // prefixes the content, after which share is no longer offered.
        assertEquals("[管理, 分享, 举报]", menu(a));
        choose(0);
        assertEquals("[打回, 删除]", items());
        choose(0);
        assertEquals("2", server.last("tuwenol_thread_audit").params.get("status"));
        assertTrue(((TextView) a.findViewById(R.id.spot_detail_content_tv)).getText().toString().startsWith("[ 已打回 ]第三届"));
        assertEquals("[管理, 举报]", menu(a));
        choose(0);
        // Manage then its second choice deletes with type "1", closes the screen, and removes
        // "101" from the stub topics.
        choose(1);
        assertEquals("1", server.last("tuwenol_delete").params.get("type"));
        assertTrue(a.isFinishing());
        assertFalse(server.data("spot").getJSONArray("topics").toString().contains("\"101\""));
    }

    @Test
    public void avatarOpensPersonalPage() throws Exception {
        signIn("wangfang");
        SpotDetailsActivity a = open(SpotDetailsActivity.class, "101");
        // The avatar tap passes the sign, the author's user id and isManager true for this user.
        a.findViewById(R.id.sopt_detail_head_img).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SpotPersonalHomePageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("spot2", i.getStringExtra("sign"));
        assertEquals("zhangwei", i.getStringExtra("user_id"));
        assertTrue(i.getBooleanExtra("isManager", false));
    }

    @Test
    public void livePlaysProgramsInTurnFromThumbnailsAndGoesFullScreen() throws Exception {
        ActivityController<SpotLiveDetailsActivity> c = start(SpotLiveDetailsActivity.class, "101");
        SpotLiveDetailsActivity a = c.get();
        ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.video_view));
        View video = a.findViewById(R.id.videolayout);
        // The first program is a live stream with a 16:9 box (width 1080 gives 607); the next, a
        // video file, gets 4:3 (1080 gives 810).
        assertEquals("http://api.example/live/101a.m3u8", player.getVideoURIString());
        assertEquals("主舞台", ((TextView) a.findViewById(R.id.video_title)).getText().toString());
        assertEquals(Variable.WIDTH * 9 / 16, video.getLayoutParams().height);
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.spot_live_detail_hor_ll)).getChildCount());
        assertTrue(a.findViewById(R.id.spot_live_detail_hor).isShown());

        // Completion moves to the next program; choosing a thumbnail by text and completing it
        // moves on to the one after it.
        player.getOnCompletionListener().onCompletion(null);
        AppStart.settle(server);
        assertEquals("http://api.example/video/101b.mp4", player.getVideoURIString());
        assertEquals(Variable.WIDTH * 3 / 4, video.getLayoutParams().height);
        tap(a, "电台同步");
        AppStart.settle(server);
        assertEquals("电台同步", ((TextView) a.findViewById(R.id.video_title)).getText().toString());
        player.getOnCompletionListener().onCompletion(null);
        AppStart.settle(server);
        assertEquals("http://api.example/live/101c.m3u8", player.getVideoURIString());

        // Full screen only requests landscape; the configuration change is applied by the test,
        // after which the list and thumbnails hide while the video stays.
        a.findViewById(R.id.video_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertFalse(a.listView.isShown());
        assertFalse(a.findViewById(R.id.spot_live_detail_hor).isShown());
        assertTrue(video.isShown());
        // Back in landscape returns to portrait instead of closing the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void shakeButtonTapOrDeviceShakeDrawsPrizeAndTimeOutHidesButton() throws Exception {
        signIn("lina");
        // Topic 103 has no thumbnail row and shows the shake button; tapping it draws with
        // activity_id "8", hides the button and shows the prize popup.
        SpotLiveDetailsActivity a = open(SpotLiveDetailsActivity.class, "103");
        assertFalse(a.findViewById(R.id.spot_live_detail_hor).isShown());
        View button = a.findViewById(R.id.spot_shake_btn);
        assertTrue(button.isShown());
        button.performClick();
        AppStart.settle(server);
        assertFalse(button.isShown());
        assertEquals("8", server.last("shake_draw").params.get("activity_id"));
        assertEquals("恭喜您获得运动水壶一个", prize(a));

        server.data("spot_detail").getJSONObject("shakes").getJSONObject("101").put("time_out", "4");
        // The accelerometer is added before topic 101 opens, so the screen can register its
        // listener while starting.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(acc);
        a = open(SpotLiveDetailsActivity.class, "101");
        View yao = a.findViewById(R.id.spot_shake_btn);
        // On topic 101 the tap leaves the button shown and sends no draw, since shake_draw stays
        // at one request; the button then hides after its 4-second time_out.
        yao.performClick();
        assertTrue(yao.isShown());
        assertTrue(AppStart.waitFor(() -> !yao.isShown()));
        int polls = server.asked("graphic_shortcut").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppStart.settle(server);
        assertTrue(server.asked("graphic_shortcut").size() > polls);
        assertEquals(1, server.asked("shake_draw").size());
        // Two readings 100 ms apart, x going from 0 to 20, are expected to count as a shake and
        // start a draw with activity_id "7".
        for (float x : new float[]{0, 20}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{x, 0, 0}).build());
        }
        assertTrue(AppStart.waitFor(() -> server.asked("shake_draw").size() > 1));
        AppStart.settle(server);
        assertEquals("7", server.last("shake_draw").params.get("activity_id"));
        assertEquals("恭喜您获得音乐节纪念T恤一件", prize(a));
    }
}
