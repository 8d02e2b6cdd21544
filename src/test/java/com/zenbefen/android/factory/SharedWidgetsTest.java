/*
 * Robolectric tests of shared widgets against a StubServer: a ListViewLayout paging through a spot
 * column in SpotLiveMixListActivity, the TabLayout and ViewPager pair on the road screen, and
 * LoginUtil's sign-in flow with its listeners. Paging is checked through the "offset" and "count"
 * parameters the server receives, and through the rows shown. The sign-in test drives
 * LoginActivity by hand and checks that the callback passed to goLogin and a registered listener
 * are each called once with the host activity.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.TabLayout;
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
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A ListViewLayout paging from the stand-in, a tab switch and the sign-in flow. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The user fields are static and are reset so that each test starts signed out;
        // DEFAULT_COUNT sets the page size that appears as the "count" parameter.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        Variable.DEFAULT_COUNT = 20;
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SpotLiveMixListActivity mixList(int position) throws Exception {
        // The extras SpotMixAdapter's "more" link gives.
        Intent intent = new Intent().putExtra("sign", "spot2").putExtra("position", position).putExtra("title", "热门直播");
        // settle lets the first page request finish before the activity is returned.
        SpotLiveMixListActivity activity = Robolectric.buildActivity(SpotLiveMixListActivity.class, intent).setup().get();
        AppStart.settle(server);
        return activity;
    }

    /**
     * Depth-first search that returns the first ListViewLayout found, or null when there is none.
     */
    private static ListViewLayout find(View view) {
        if (view instanceof ListViewLayout) {
            return (ListViewLayout) view;
        }
        // The loop condition also guards the cast, so a view that is not a ViewGroup is not
        // searched further.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListViewLayout found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int pages() {
        // Each page load is one "news_list0" request, so this counts the pages asked for so far.
        return server.asked("news_list0").size();
    }

    @Test
    public void listPagesFromTheStandInToItsEndAndShowsFailureThenEmptyText() throws Exception {
        JSONObject spot = server.data("spot");
        JSONArray items = spot.getJSONArray("columns").getJSONObject(0).getJSONArray("items");
        // Copies of the first item are added until there are 25; each new copy at index i gets id
        // 300+i and title "条目"+i, so the last one is "条目24".
        for (int i = items.length(); i < 25; i++) {
            items.put(new JSONObject(items.getJSONObject(0).toString()).put("id", String.valueOf(300 + i)).put("title", "条目" + i));
        }
        SpotLiveMixListActivity activity = mixList(0);
        ListViewLayout listView = find(activity.getWindow().getDecorView());
        assertTrue(AppStart.texts(activity.getWindow().getDecorView()).contains("热门直播"));
        // The first page holds DEFAULT_COUNT rows, 20 of the 25 items.
        assertEquals(20, listView.getAdapter().getCount());
        assertEquals("0", server.last("news_list0").params.get("offset"));
        assertEquals("20", server.last("news_list0").params.get("count"));

        // Reaching the last row loads the next page, the last one: load-more then stops.
        ListViewLayout.XListView rows = listView.getListView();
        // Selects the last data row, skipping the footer views, which triggers loading the next
        // page.
        rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
        AppStart.settle(server);
        // The second page asks from offset 20 and adds the remaining 5 rows.
        assertEquals(25, listView.getAdapter().getCount());
        assertEquals("20", server.last("news_list0").params.get("offset"));
        assertEquals("条目24", ((SpotLiveBean) listView.getAdapter().getItem(24)).getTitle());
        int asked = pages();
        rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
        AppStart.settle(server);
        // A further scroll to the end sends no new request, because the last page has already been
        // loaded.
        assertEquals(asked, pages());
        assertEquals(View.GONE, activity.findViewById(R.id.widget_footer_content).getVisibility());

        // A list whose first request fails shows the failure view; a tap loads again: no rows.
        Object columns = spot.get("columns");
        spot.put("columns", "broken");
        SpotLiveMixListActivity empty = mixList(2);
        ListViewLayout emptyList = find(empty.getWindow().getDecorView());
        assertTrue(emptyList.getmFailureLayout().isShown());
        spot.put("columns", columns);
        emptyList.getmFailureLayout().performClick();
        AppStart.settle(server);
        assertFalse(emptyList.getmFailureLayout().isShown());
        List<String> texts = AppStart.texts(empty.getWindow().getDecorView());
        // The retry succeeds, but the column at position 2 gives no rows, so the empty text is
        // shown.
        assertTrue(texts.toString(), texts.contains(empty.getString(R.string.widget_list_empty)));
    }

    @Test
    public void tabTapTurnsThePagerAndASwipeMarksTheTabEachLoadingItsList() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "road")).setup().get();
        AppStart.settle(server);
        View root = activity.getWindow().getDecorView();
        JSONObject road = server.data("road").getJSONArray("roads").getJSONObject(0);
        // A report row reads as "[sort_name]content".
        String roadText = "[" + road.getString("sort_name") + "]" + road.getString("content");
        String scene = server.data("road").getJSONArray("scenes").getJSONObject(0).getString("content");
        assertTrue(AppStart.texts(root).toString(), AppStart.texts(root).contains(roadText));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tag_pager_tabs);
        // The tab views sit in the TabLayout's first child.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tag_pager_pager);
        strip.getChildAt(1).performClick();
        AppStart.settle(server);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());
        // The scene list request carries the user token as its "access_token".
        assertEquals("alice", server.last("my_scene").params.get("access_token"));
        List<String> texts = AppStart.texts(root);
        assertTrue(texts.toString(), texts.contains(scene));

        // Position of the latest road request, used to show that swiping back to tab 0 requests
        // the road list again.
        int roads = server.requests.indexOf(server.last("road"));
        pager.setCurrentItem(0);
        AppStart.settle(server);
        assertEquals(0, tabs.getPostion());
        assertTrue(strip.getChildAt(0).isSelected() && !strip.getChildAt(1).isSelected());
        assertTrue(server.requests.indexOf(server.last("road")) > roads);
        assertTrue(AppStart.texts(root).contains(roadText));
    }

    @Test
    public void goLoginOpensTheStandInAndCallsTheListenerOnceSignedIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Context> called = new ArrayList<>();
        List<Context> told = new ArrayList<>();
        // One listener is registered and kept; a second one is registered and removed again, and
        // it fails the test if it is ever called.
        ILoginListener registered = told::add;
        ILoginListener unregistered = c -> fail("unregistered screen told");
        LoginUtil.getInstance(host).register(registered);
        LoginUtil.getInstance(host).register(unregistered);
        LoginUtil.getInstance(host).unregister(unregistered);
        try {
            // Not signed in, goLogin starts LoginActivity with the given sign instead of calling
            // the callback.
            LoginUtil.getInstance(host).goLogin("spot2", called::add);
            Intent started = Shadows.shadowOf(host).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("spot2", started.getStringExtra("sign"));

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
            // Submitting with an empty name calls nothing and leaves the login screen open.
            login.findViewById(R.id.stub_login_btn).performClick();
            assertTrue(called.isEmpty() && !login.isFinishing());
            ((EditText) login.findViewById(R.id.stub_login_name)).setText("lina");
            login.findViewById(R.id.stub_login_btn).performClick();
            assertTrue(login.isFinishing());
            // Signing in stores the typed name as the user token.
            assertEquals("lina", Variable.SETTING_USER_TOKEN);
            assertEquals(Collections.singletonList(host), called);
            assertEquals(Collections.singletonList(host), told);

            // Signed in: the listener runs at once and nothing opens.
            LoginUtil.getInstance(host).goLogin("spot2", called::add);
            assertEquals(2, called.size());
            assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        } finally {
            // Runs in finally so the registered listener is removed even when an assertion fails.
            LoginUtil.getInstance(host).unregister(registered);
        }
    }
}
