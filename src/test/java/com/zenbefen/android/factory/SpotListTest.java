/*
 * Robolectric tests that start a fresh StubServer for each test, open the spot list through
 * MainActivity with the sign extra "spot", and check three things: the requests the server
 * recorded, the texts on screen, and the screen a row tap opens. Spot2Test supplies the helpers
 * for settling, reading texts, finding lists and tapping rows. The last test builds two rows from
 * the server's own data with SpotModule.topic and feeds them to each adapter through show, which
 * hosts a ListView in a bare Activity.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveSpotPreviewAdapter;
import com.zenbefen.android.factory.adapter.SpotIndexAdapter;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.SpotModule;
import com.zenbefen.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.util.*;

/** The spot list module, and the two spot adapters no screen lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SpotListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Chained assignment empties both the token and the user id, so every test starts signed
        // out whatever an earlier test left in these static fields.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        // "0" marks that no location fix has arrived yet; the first test waits for LAT to leave
        // this value.
        Variable.LAT = Variable.LNG = "0";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void spotListAsksNearestFirstPagesByTenAndOpensDetails() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(30.259);
        here.setLongitude(120.149);
        // Gives the shadowed LocationManager a last known GPS fix at 30.259, 120.149, which the
        // list's requests then carry.
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation("gps", here);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "spot")).setup().get();
        // Runs at most 100 rounds of 20 ms, about two seconds; each round idles the main looper so
        // work posted there runs, and the loop ends once LAT is no longer "0".
        for (int i = 0; i < 100 && Variable.LAT.equals("0"); i++) {   // the fix comes before the list asks
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Spot2Test.settle(a, server);
        // Two pages were asked for, at offsets 0 and 10: a page holds ten rows, so the 13 rows
        // checked below need a second request for the last three.
        assertEquals("[0, 10]", Spot2Test.asked(server, "tuwenol", "offset").toString());
        // Both requests carry the fix's longitude, so the fix was in place before the first page
        // was asked for.
        assertEquals("[120.149, 120.149]", Spot2Test.asked(server, "tuwenol", "lng").toString());
        assertEquals(13, Spot2Test.list(Spot2Test.row(a, "西湖音乐节现场直播")).getAdapter().getCount());
        // nearest first (101 is here, 104 farthest); rows show the user, the distance from the fix, the video mark
        List<String> texts = Spot2Test.texts(a);
        int first = texts.indexOf("西湖音乐节现场直播");
        assertEquals("张伟", texts.get(first + 1));
        assertEquals("0m", texts.get(first + 3));
        assertEquals("视频", texts.get(texts.indexOf("夜市美食节回顾") + 1));
        assertTrue(first < texts.indexOf("地铁5号线南段通车首日") && texts.indexOf("地铁5号线南段通车首日") < texts.indexOf("端午龙舟赛即将开赛"));
        // Rows route by type: the live row opens SpotLiveDetailsActivity and the plain one
        // SpotDetailsActivity, each with the row's id.
        assertEquals("SpotLiveDetailsActivity 101", Spot2Test.tap(a, "西湖音乐节现场直播"));
        assertEquals("SpotDetailsActivity 102", Spot2Test.tap(a, "地铁5号线南段通车首日"));
    }

    @Test
    public void spotListWithoutRowsShowsTheEmptyText() throws Exception {
        server.data("spot").put("topics", new JSONArray());
        MainActivity a = Spot2Test.start(server, "spot");
        assertTrue(Spot2Test.texts(a).contains("无相关数据"));
    }

    @Test
    public void previewAndIndexAdaptersShowRowsAndRouteByType() throws Exception {
        // forecasts 104 (live) and 105 as the stand-in replies them to a manager
        JSONObject data = server.data("spot");
        JSONArray reply = new JSONArray();
        // i = 3 and 4 pick the fourth and fifth topics of the server data, the rows 104 and 105.
        for (int i = 3; i < 5; i++) {
            reply.put(SpotModule.topic(data, data.getJSONArray("topics").getJSONObject(i), "wangfang"));
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        show(a, new LiveSpotPreviewAdapter("spot2", a), SpotJsonUtil.getLiveSpotList(reply.toString()));
        List<String> texts = Spot2Test.texts(a);
        assertEquals("端午龙舟赛即将开赛 文体活动", texts.get(0) + " " + texts.get(2));
        assertTrue(texts.get(1).startsWith("直播时间:  06月"));
        assertEquals("SpotLiveDetailsActivity 104", Spot2Test.tap(a, "端午龙舟赛即将开赛"));
        assertEquals("SpotDetailsActivity 105", Spot2Test.tap(a, "城市规划展览馆开馆"));

        a = Robolectric.buildActivity(Activity.class).setup().get();
        show(a, new SpotIndexAdapter(a, "spot2", false), SpotJsonUtil.getSpotList(reply.toString()));
        texts = Spot2Test.texts(a);
        assertEquals("[ 已通过 ]端午龙舟赛即将开赛", texts.get(0));
        assertTrue(texts.toString(), texts.contains("王芳") && texts.contains("西溪湿地龙舟赛将于周日上午开赛，敬请关注。"));
        assertEquals("SpotLiveDetailsActivity 104", Spot2Test.tap(a, "端午龙舟赛即将开赛"));
        assertEquals("SpotDetailsActivity 105", Spot2Test.tap(a, "城市规划展览馆开馆"));
    }

    private void show(Activity a, DataListAdapter adapter, ArrayList rows) throws Exception {
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        adapter.appendData(rows);
        a.setContentView(list);
        // waitFor holds until the list has laid out two child views, which matches the two rows
        // both callers pass; the helper relies on getting exactly two.
        AppStart.waitFor(() -> list.getChildCount() == 2);
    }
}
