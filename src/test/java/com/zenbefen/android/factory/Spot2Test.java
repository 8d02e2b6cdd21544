/*
 * Robolectric tests drive the home screen opened with sign "spot2", the forecast list it links to,
 * and the column "more" list, each against a stub server that is started fresh for every test.
 * Each test builds an activity, then calls settle so that pending server replies and delayed
 * main-looper posts have run before it reads shown texts or the recorded request parameters. The
 * helpers find the view that takes the tap for a text, climb to the enclosing ListViewLayout, and
 * read the next started Intent, so a tap can be checked as a screen name plus an id. Some tests
 * lower the static Variable.DEFAULT_COUNT page size to force paging, and tearDown puts it back to
 * 20.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubRequest;
import com.zenbefen.stub.server.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

/** The live spots home and its column lists (a tall screen, so that whole lists are laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class Spot2Test {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Both static user fields are set to the same empty string so each test starts signed out;
        // the create tap in the first test relies on this to reach the login screen.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
    }

    @After
    public void tearDown() {
        server.stop();
        // DEFAULT_COUNT is static and shared by all tests in the process, so a page size lowered
        // by one test would otherwise carry over into the next.
        Variable.DEFAULT_COUNT = 20;
    }

    static MainActivity start(StubServer server, String sign) throws Exception {
        // setup() takes the activity through create, start and resume; the "sign" extra is the
        // same key the screens pass on to the lists and details they open.
        return settle(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", sign)).setup().get(), server);
    }

    /** settle ends on a quiet server, maybe before the screen's delayed posts ran: run them, settle again. */
    static <T extends Activity> T settle(T a, StubServer server) throws Exception {
        AppStart.settle(server);
        // idleFor runs every main-looper post due within one second; those posts may send new
        // requests, which the second settle then waits for.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.settle(server);
        return a;
    }

    /** The shown view that takes the taps for the text (its row, or itself). */
    static View row(Activity a, String text) {
        // Only the first match is used, so the text should be unique on screen; a text that is
        // only part of a longer one can also match.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        // Climbs from the text view to the nearest ancestor with a click listener, so a row whose
        // layout holds the listener is found even though its label is not clickable itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static List<String> texts(Activity a) {
        return AppStart.texts(a.getWindow().getDecorView());
    }

    static ListViewLayout list(View v) {
        // The same upward walk, used to reach the list that owns a row so a test can call
        // onRefresh or read its adapter count.
        while (!(v instanceof ListViewLayout)) {
            v = (View) v.getParent();
        }
        return (ListViewLayout) v;
    }

    /** Taps the row showing text; returns the screen it opened and the id it got. */
    static String tap(Activity a, String text) {
        row(a, text).performClick();
        // getNextStartedActivity hands back the most recent recorded start; dots are stripped from
        // the short class name, so ".SpotDetailsActivity" with extra id "107" gives
        // "SpotDetailsActivity 107".
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName().replace(".", "") + " " + i.getStringExtra("id");
    }

    static List<String> asked(StubServer server, String file, String param) {
        List<String> list = new ArrayList<>();
        // Values come in the order the server recorded them, so an offset list reads like "[0, 3,
        // 6]"; a request that lacks the parameter contributes null.
        for (StubRequest r : server.asked(file)) {
            list.add(r.params.get(param));
        }
        return list;
    }

    @Test
    public void homeFillsItsChainPagesReviewsAndOpensDetails() throws Exception {
        MainActivity a = start(server, "spot2");
        List<String> chain = new ArrayList<>();
        // One line per non-image request (file, show_tailer, sid, offset) fixes both which calls
        // the home makes and their order.
        for (StubRequest r : server.requests) {
            if (!r.path.endsWith(".png")) {
                chain.add(r.file + " " + r.params.get("show_tailer") + " " + r.params.get("sid") + " " + r.params.get("offset"));
            }
        }
        assertEquals("[zb_slide null null null, tuwenol 1 null null, tuwenol 2 154 null, zb_news null null null, "
                + "tuwenol 0 null 0, tuwenol 0 null 5]", chain.toString());
        // slide title, live now (sid 154), both review pages (5 + 2)
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("西湖音乐节现场直播", "地铁5号线南段通车首日",
                "暴雨过后道路积水情况", "图书馆夜间开放首周")));
        // live_type "1" opens the live details, others the details
        assertEquals("SpotLiveDetailsActivity 109", tap(a, "夜市美食节回顾"));
        assertEquals("SpotDetailsActivity 107", tap(a, "暴雨过后道路积水情况"));

        // pull-down reloads the header chain too
        ListViewLayout list = list(row(a, "暴雨过后道路积水情况"));
        // onRefresh is called directly rather than through a gesture; two zb_news requests
        // afterwards means the start and the refresh each asked for the header once.
        list.onRefresh();
        AppStart.settle(server);
        assertEquals(2, asked(server, "zb_news", "appid").size());
        // create, signed out: sign-in first
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forecastShowsTwoRowsAndTotalAndColumnsShowFourAndMore() throws Exception {
        MainActivity a = start(server, "spot2");
        List<String> texts = texts(a);
        // three forecasts: the newest two and "3场"
        assertTrue(texts.containsAll(Arrays.asList("3场", "高考志愿填报专场答疑", "城市规划展览馆开馆")));
        assertFalse(texts.contains("端午龙舟赛即将开赛"));
        assertEquals("SpotDetailsActivity 106", tap(a, "高考志愿填报专场答疑"));
        // column 1 has six items: four in its grid, and "more"; column 2 has three, no "more"
        assertTrue(texts.containsAll(Arrays.asList("热门直播", "老街改造纪实", "精彩专题", "夏季消暑指南")));
        assertFalse(texts.contains("亚运场馆巡礼"));
        assertEquals(1, texts.stream().filter("更多"::equals).count());
        row(a, "更多").performClick();
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SpotLiveMixListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("spot2 0 热门直播", i.getStringExtra("sign") + " " + i.getIntExtra("position", -1) + " " + i.getStringExtra("title"));
    }

    @Test
    public void forecastTotalOpensAllForecastsAndARowItsDetail() throws Exception {
        MainActivity home = start(server, "spot2");
        row(home, "3场").performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SpotPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The page size is lowered only after the home has loaded, and the request log is cleared,
        // so asked sees only the preview screen's calls: three forecasts at two per page give
        // offsets 0 and 2.
        Variable.DEFAULT_COUNT = 2;
        server.requests.clear();
        SpotPreviewActivity a = settle(Robolectric.buildActivity(SpotPreviewActivity.class, intent).setup().get(), server);
        // pages of two: the second holds the last forecast
        assertEquals("[0, 2]", asked(server, "tuwenol", "offset").toString());
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播预告", "高考志愿填报专场答疑", "城市规划展览馆开馆", "端午龙舟赛即将开赛")));
        assertEquals("SpotLiveDetailsActivity 104", tap(a, "端午龙舟赛即将开赛"));
    }

    @Test
    public void cachedReviewPageShowsWhenTheReplyFails() throws Exception {
        start(server, "spot2");
        // The first start leaves the replies cached; removing "topics" from the stub data makes
        // the second start's reply fail, so the review row can only come from the cache, while the
        // "3场" total is expected to be absent.
        server.data("spot").remove("topics");
        MainActivity a = start(server, "spot2");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("暴雨过后道路积水情况"));
        assertFalse(texts.contains("3场"));
    }

    // SpotLiveMixListActivity, started with the extras of the "more" tap

    private SpotLiveMixListActivity startMore() throws Exception {
        // The extras match those asserted on the "more" tap in the forecast test, so this opens
        // the same list that tap would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotLiveMixListActivity.class)
                .putExtra("sign", "spot2").putExtra("position", 0).putExtra("title", "热门直播");
        return settle(Robolectric.buildActivity(SpotLiveMixListActivity.class, intent).setup().get(), server);
    }

    @Test
    public void columnListPagesToTheEndAndOpensTheItem() throws Exception {
        // Six items at three per page give offsets 0, 3 and 6; the page at 6 comes back empty,
        // which produces the no-more-data toast.
        Variable.DEFAULT_COUNT = 3;
        SpotLiveMixListActivity a = startMore();
        assertEquals("[0, 3, 6]", asked(server, "news_list0", "offset").toString());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        List<String> texts = texts(a);
        // Index 1 of the text list in view-tree order is expected to be the title passed in the
        // "title" extra.
        assertEquals("热门直播", texts.get(1));
        assertTrue(texts.containsAll(Arrays.asList("西湖音乐节主舞台", "非遗手艺人")));
        // an item opens its module (module_id) with its id
        row(a, "西湖音乐节主舞台").performClick();
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("spot2 201", i.getStringExtra("sign") + " " + i.getStringExtra("id"));
    }

    @Test
    public void twoColumnsCountRowsAndPageByItems() throws Exception {
        // The module attribute set to "1" selects the two-column style; paging then counts items
        // while the adapter counts rows.
        ConfigureUtils.getModuleData("spot2").put("attrs/spot2MoreListStyle", "1");
        Variable.DEFAULT_COUNT = 4;
        SpotLiveMixListActivity a = startMore();
        // 4 items make 2 rows; the next page starts at item 4; 6 items make 3 rows
        assertEquals("[0, 4]", asked(server, "news_list0", "offset").toString());
        // Six items in two columns make three adapter rows.
        assertEquals(3, list(row(a, "非遗手艺人")).getAdapter().getCount());
        assertTrue(texts(a).containsAll(Arrays.asList("西湖音乐节主舞台", "非遗手艺人")));
    }

    @Test
    public void cachedPageShowsWhenTheReplyFails() throws Exception {
        startMore();
        // With "columns" removed the second start's reply fails, yet the first start's cached page
        // is still shown next to the connection error toast.
        server.data("spot").remove("columns");
        SpotLiveMixListActivity a = startMore();
        assertTrue(texts(a).contains("西湖音乐节主舞台"));
        assertEquals(a.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }
}
