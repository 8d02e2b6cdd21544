/*
 * Tests the shared framework code against a StubServer started before each test. Covered are
 * ConfigureUtils address building and settings lookups, ValidateHelper's checks on server replies,
 * the Util reply cache on FinalDb, and Go2Util navigation. SpotDetailsActivity ties these
 * together: it builds its detail address from the module configuration, stores the reply under
 * that address plus the id, and on a later failed request shows the stored reply. Each test resets
 * the user token and id first, so addresses carry no access_token unless a test sets one.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubRequest;
import com.zenbefen.stub.server.StubServer;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Configuration, navigation, validation, the reply cache and a detail screen on them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkCoreTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailScreenFromSignAndIdRequestsItsAddressAndFindsItsCachedReplyByKey() throws Exception {
        // The server's spot data is the JSON it answers with; its first topic supplies both the id
        // requested and the title expected on screen.
        JSONObject spot = server.data("spot");
        JSONObject topic = spot.getJSONArray("topics").getJSONObject(0);
        String id = topic.getString("id");
        Intent intent = new Intent().putExtra("sign", "spot2").putExtra("id", id);
        SpotDetailsActivity activity = Robolectric.buildActivity(SpotDetailsActivity.class, intent).setup().get();
        AppStart.settle(server);
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(ConfigureUtils.getModuleData("spot2").get("name")));
        assertTrue(texts.toString(), texts.contains(topic.getString("title")));

        StubRequest detail = null;
        // Keeps the last request for tuwenol_detail, since each match overwrites the earlier one.
        for (StubRequest r : server.requests) {
            detail = "tuwenol_detail".equals(r.file) ? r : detail;
        }
        assertEquals("/spot/tuwenol_detail.php", detail.path);
        assertEquals(id, detail.params.get("id"));
        assertEquals(ConfigureUtils.baseset_map.get("android_appid"), detail.params.get("appid"));
        assertEquals(ConfigureUtils.baseset_map.get("android_appkey"), detail.params.get("appkey"));

        // The cache key is the completed detail address plus "&id=" and the id; it must equal the
        // key the activity used when it saved the reply.
        String key = ConfigureUtils.getUrl(ConfigureUtils.getApiData(ConfigureUtils.getModuleData("spot2")), "tuwenol_detail") + "&id=" + id;
        DBDetailBean row = Util.find(FinalDb.create(activity), DBDetailBean.class, key);
        assertTrue(row.getData().contains(topic.getString("title")));

        // With the stand-in failing (500), a new screen shows the cached reply found by that key.
        spot.put("topics", "broken");
        // A new activity with the same intent uses the same key, so it can only show the title if
        // it falls back to the cached row.
        SpotDetailsActivity again = Robolectric.buildActivity(SpotDetailsActivity.class, intent).setup().get();
        AppStart.settle(server);
        texts = AppStart.texts(again.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(topic.getString("title")));
    }

    @Test
    public void getUrlCompletesAddressesWithAppKeysTokenAndParams() {
        // The app's id and key pair that every completed address carries.
        String keys = "appid=" + ConfigureUtils.baseset_map.get("android_appid")
                + "&appkey=" + ConfigureUtils.baseset_map.get("android_appkey");
        Map<String, String> api = new HashMap<>();
        api.put("plain", "http://api.example/spot/tuwenol.php");
        api.put("query", "http://api.example/?m=lottery&c=is_win");
        api.put("open", "http://api.example/road/road.php?");
        // Three address shapes: without a query, "?" is added; with a query, "&" is added; with a
        // trailing "?", nothing is added before the keys.
        assertEquals("http://api.example/spot/tuwenol.php?" + keys, ConfigureUtils.getUrl(api, "plain"));
        assertEquals("http://api.example/?m=lottery&c=is_win&" + keys, ConfigureUtils.getUrl(api, "query"));
        assertEquals("http://api.example/road/road.php?" + keys, ConfigureUtils.getUrl(api, "open"));

        // With a token set, access_token follows the keys and comes before the params, in
        // insertion order, hence the LinkedHashMap. Values are form-encoded: the space becomes
        // "+", and the "&" in the value becomes %26 so it does not split the parameter.
        Variable.SETTING_USER_TOKEN = "li na";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sid", "154");
        params.put("key", "西湖&夜");
        assertEquals("http://api.example/spot/tuwenol.php?" + keys + "&access_token=li+na&sid=154&key=%E8%A5%BF%E6%B9%96%26%E5%A4%9C",
                ConfigureUtils.getUrl(api, "plain", params));

        // Settings fall back to the default, colours to the default colour when not parsable.
        Map<String, String> module = ConfigureUtils.getModuleData("spot2");
        // A missing path gives the default; a configured number wins over its default (16 over
        // 15).
        assertEquals("x", ConfigureUtils.getMultiValue(module, "attrs/none", "x"));
        assertEquals(16, ConfigureUtils.getMultiNum(module, "attrs/columnFontSize", 15));
        // Colours come back as ARGB with full alpha. A value that is not a colour, such as the
        // module's name, falls back to the default string, parsed the same way.
        assertEquals(0xff4c8fcc, ConfigureUtils.getMultiColor(module, "attrs/navBarBackground", "#000000"));
        assertEquals(0xff123456, ConfigureUtils.getMultiColor(module, "name", "#123456"));
        assertEquals(0xffabcdef, ConfigureUtils.getMultiColor(module, new HashMap<String, String>(), "attrs/none", "none", "#abcdef"));
    }

    @Test
    public void validateHelperTellsUsableRepliesFromErrorsAndEmptiness() {
        Application app = RuntimeEnvironment.getApplication();
        // JSON arrays count as usable, even an empty one, and so does an object when the flag is
        // false.
        assertTrue(ValidateHelper.isValidData(app, "[]"));
        assertTrue(ValidateHelper.isValidData(app, "[{\"id\":\"1\"}]"));
        assertTrue(ValidateHelper.isHogeValidData(app, "{\"id\":\"1\"}", false));
        // null, empty, an empty object, the literal null and an HTML error page are all rejected.
        for (String bad : new String[]{null, "", "{}", "null", "<html>502</html>"}) {
            assertFalse(bad, ValidateHelper.isValidData(app, bad));
        }
        String error = "{\"ErrorCode\":\"401\",\"ErrorText\":\"请先登录\"}";
        assertFalse(ValidateHelper.isHogeValidData(app, error, false));
        // With the flag false, an ErrorCode reply is rejected without a toast. This check has to
        // come before the two-argument call, which shows ErrorText as a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ValidateHelper.isHogeValidData(app, error));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The failure message shows the generic connection error string, not the text that was
        // passed in.
        ValidateHelper.showFailureError(app, "timeout");
        assertEquals(app.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyCacheKeepsOneRowPerKeyInEachTable() {
        FinalDb fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        String k1 = "http://api.example/spot/tuwenol.php?appid=10&offset=0";
        // k2 differs from k1 only by its sid part, quotes included, so it must be stored as a
        // separate row.
        String k2 = "http://api.example/spot/tuwenol.php?appid=10&offset=0&sid='154'";
        Util.save(fdb, DBListBean.class, "[1]", k1);
        Util.save(fdb, DBListBean.class, "[2]", k2);
        // Saving under an existing key replaces that row, so a single row holds the newest data.
        Util.save(fdb, DBListBean.class, "[3]", k1);
        assertEquals("[3]", Util.find(fdb, DBListBean.class, k1).getData());
        assertEquals(1, fdb.findAllByWhere(DBListBean.class, "url = ?", k1).size());
        // save_time is stored as a numeric string, and it is positive once the row is written.
        assertTrue(Long.parseLong(Util.find(fdb, DBListBean.class, k1).getSave_time()) > 0);
        // Each bean class has its own table, so the same key finds nothing in the detail table.
        assertNull(Util.find(fdb, DBDetailBean.class, k1));
        Util.delete(fdb, DBListBean.class, k1);
        assertNull(Util.find(fdb, DBListBean.class, k1));
        assertEquals("[2]", Util.find(fdb, DBListBean.class, k2).getData());
    }

    @Test
    public void go2UtilOpensNamedScreensWithExtrasAndNothingForMissingOnes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(host);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "101");
        params.put("note", "a b&c=d");
        Bundle bundle = new Bundle();
        bundle.putInt("position", 2);
        // join packs sign, screen name and params into one string. goTo passes the sign, each
        // param, the title and the bundle's values as extras, and the values arrive unencoded.
        Go2Util.goTo(host, Go2Util.join("spot2", "SpotDetails", params), "", "现场", bundle);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(SpotDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("spot2", started.getStringExtra("sign"));
        assertEquals("101", started.getStringExtra("id"));
        assertEquals("a b&c=d", started.getStringExtra("note"));
        assertEquals("现场", started.getStringExtra("title"));
        assertEquals(2, started.getIntExtra("position", -1));

        // A Fragment by name, and a fragment module's main screen, show inside the launcher.
        Go2Util.goTo(host, Go2Util.join("spot", "SpotList", null), "", "", null);
        started = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("spot", started.getStringExtra("sign"));
        assertEquals(SpotListFragment.class.getName(), started.getStringExtra("fragment"));
        Go2Util.goTo(host, Go2Util.join("road", "", null), "", "", null);
        started = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("road", started.getStringExtra("sign"));
        assertFalse(started.hasExtra("fragment"));

        // Screens of other parts of the app open nothing.
        Go2Util.goTo(host, Go2Util.join("spot2", "SpotCreateScene", null), "", "", null);
        Go2Util.goToComment(host, "spot2", true, null);
        Go2Util.goShareActivity(host, "spot2", null, params);
        assertNull(shadow.getNextStartedActivity());

        // The same unknown screen, given a url, opens that url through ACTION_VIEW instead.
        Go2Util.goTo(host, Go2Util.join("spot2", "SpotCreateScene", null), "http://example.org/live?id=1", "", null);
        started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.org/live?id=1", started.getDataString());

        // The request code given here comes back unchanged, along with the params as extras.
        Go2Util.startDetailActivityForResult(host, "spot2", "SpotDetails", params, null, 112);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(112, forResult.requestCode);
        assertEquals("101", forResult.intent.getStringExtra("id"));
    }
}
