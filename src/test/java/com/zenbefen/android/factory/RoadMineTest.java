/*
 * Robolectric tests of the user's own road reports and scenes, opened in MainActivity through the
 * "road" sign against a StubServer. The helpers drive the screen the way a user would: tap finds a
 * view by text, tapRows and jump work on the two lists by adapter position, and each step ends
 * with AppStart.settle so server replies are applied before the next assertion. The tests cover
 * signing in, edit mode with checked rows, deletes across both lists, checks kept on recycled
 * rows, and a failed scene load. Most tests set the user token and id before start, so the screen
 * opens already signed in.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubRequest;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoadMineTest {
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The fields are static, so a value set by an earlier test would otherwise carry over;
        // clearing them makes every test start signed out unless it sets them.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "road")).setup().get();
        AppStart.settle(server);
    }

    private List<String> texts() {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    private void tap(String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, and only the
        // first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text + " not shown", found.isEmpty());
        found.get(0).performClick();
        AppStart.settle(server);
    }

    /** Taps the rows (adapter positions) of the list of tab 0 (roads) or 1 (scenes). */
    private void tapRows(int tab, int... rows) throws Exception {
        // The index counts shown ListViews in depth-first order, which is why tab 0 and tab 1 pick
        // different lists.
        ListView list = listViews(activity.getWindow().getDecorView(), new ArrayList<>()).get(tab);
        for (int row : rows) {
            // Converts an adapter position into a child index of the visible window; with one
            // header and first visible position 0, row 2 is child 3.
            list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
            AppStart.settle(server);
        }
    }

    private static List<ListView> listViews(View v, List<ListView> into) {
        // A found ListView is not searched further, and hidden lists are skipped so that they do
        // not shift the indexes used by tapRows and jump.
        if (v instanceof ListView && v.isShown()) {
            into.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                listViews(((android.view.ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Gives alice a full page of ten road reports and ten scenes, the added ones oldest. */
    private void fillPages() throws Exception {
        JSONObject data = server.data("road");
        // Worked values: road i=0 gets id "110" with create_time "1717900009" and i=5 gets "115"
        // with "1717900004"; scenes run from "210" to "217", the last with "1717900002", so each
        // added entry sorts older than the one before.
        for (int i = 0; i < 8; i++) {
            if (i < 6) {
                data.getJSONArray("roads").put(new JSONObject().put("id", "11" + i).put("user_id", "alice")
                        .put("sort_name", "拥堵").put("color", "#fb8c00").put("content", "路段" + i)
                        .put("create_time", "171790000" + (9 - i)));
            }
            data.getJSONArray("scenes").put(new JSONObject().put("id", "21" + i).put("user_id", "alice")
                    .put("content", "实景" + i).put("create_time", "171790000" + (9 - i)));
        }
    }

    /** Scrolls the list of the tab straight to the row (adapter position), as a fast scroll does. */
    private ListView jump(int tab, int row) throws Exception {
        ListView list = listViews(activity.getWindow().getDecorView(), new ArrayList<>()).get(tab);
        // setSelection counts header views, so the header count is added to reach the adapter
        // position.
        list.setSelection(row + list.getHeaderViewsCount());
        AppStart.settle(server);
        return list;
    }

    /** The check mark drawn on the row (adapter position) of the scene list. */
    private int sceneMark(ListView list, int row) {
        ImageView mark = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(R.id.road_mine_del_checkmark1);
        // Returns 0 when the mark has no drawable, otherwise the drawable resource it was created
        // from, so it can be compared with R.drawable ids.
        return mark.getDrawable() == null ? 0 : Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signInShowsTheUsersRoadReportsAndScenes() throws Exception {
        start();
        // Signed out, the login layout is shown and the user's layout is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.road_user_layout).getVisibility());

        activity.findViewById(R.id.submit_login_btn).performClick();
        // The login screen is built from the intent the button started, a name is typed and
        // submitted, and settle lets MainActivity reload with that user.
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.stub_login_name)).setText("alice");
        loginActivity.findViewById(R.id.stub_login_btn).performClick();
        AppStart.settle(server);

        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("[故障]秋涛路隧道口一辆货车故障停车"));
        // The relative order of the two reports is checked as well as their presence.
        assertTrue(texts.indexOf("[故障]秋涛路隧道口一辆货车故障停车") < texts.indexOf("[拥堵]中山路与解放路口车多缓行"));
        assertFalse(texts.contains("[畅行]滨江大道一路畅通"));   // bob's
        assertTrue(texts.contains("编辑"));

        tap("我的实景");
        texts = texts();
        assertTrue(texts.toString(), texts.contains("雨后的湖滨路") && texts.contains("早高峰的延安路"));
        assertFalse(texts.contains("钱江三桥车流"));
    }

    @Test
    public void editModeChecksAndDeletesTheCheckedEntries() throws Exception {
        // With the token and id already set, the screen skips the login layout and loads the lists
        // directly.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());

        tap("编辑");
        assertTrue(texts().contains("取消"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.road_mine_del_checkmark).getVisibility());
        // Tapping the same row twice checks and then unchecks it; the "删除" text is shown only
        // while at least one row is checked.
        tapRows(0, 0);
        assertTrue(texts().contains("删除"));
        tapRows(0, 0);
        assertFalse(texts().contains("删除"));
        tapRows(0, 0, 2);
        assertTrue(texts().contains("删除"));

        // Requests are counted beforehand so the first request after the tap is the delete.
        int before = server.requests.size();
        tap("删除");
        StubRequest delete = server.requests.get(before);
        assertEquals("road_delete", delete.file);
        // Rows 0 and 2 map to ids 106 and 102, sent as one comma-joined "id" parameter in row
        // order.
        assertEquals("106,102", delete.params.get("id"));
        JSONArray roads = server.data("road").getJSONArray("roads");
        assertEquals(4, roads.length());
        assertFalse(roads.toString().contains("\"106\"") || roads.toString().contains("\"102\""));

        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("编辑") && !texts.contains("删除"));
        assertTrue(texts.contains("[施工]文三路东段道路施工，请绕行"));
        assertFalse(texts.contains("[故障]秋涛路隧道口一辆货车故障停车"));
        // After a delete, edit mode ends and the check column is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.road_mine_del_checkmark).getVisibility());
    }

    @Test
    public void deleteAcrossBothListsLeavesEditModeAndForgetsTheChecks() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        start();
        // The scene tab is shown and left again before edit mode, so both lists have been
        // displayed before any row is checked.
        tap("我的实景");
        tap("我的路况");
        tap("编辑");
        tapRows(0, 1);
        tap("我的实景");
        tapRows(1, 1);
        int before = server.requests.size();
        tap("删除");
        List<String> asked = new ArrayList<>();
        // Every request made by the delete is collected as "file id"; only membership is asserted,
        // not the order of the two deletes.
        for (StubRequest r : server.requests.subList(before, server.requests.size())) {
            asked.add(r.file + " " + r.params.get("id"));
        }
        assertTrue(asked.toString(), asked.contains("road_delete 103") && asked.contains("del_my_scene 201"));
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("编辑") && !texts.contains("取消") && !texts.contains("删除"));
        assertFalse(texts.contains("[施工]文三路东段道路施工，请绕行"));   // the road list beside is reloaded

        // The scene left is deleted next, with no earlier check carried over.
        tap("编辑");
        // A fresh edit session: the scene checked earlier is gone, and only row 0 (id 202) is
        // checked now.
        tapRows(1, 0);
        before = server.requests.size();
        tap("删除");
        assertEquals("del_my_scene", server.requests.get(before).file);
        assertEquals("202", server.requests.get(before).params.get("id"));
        // One scene remains in the server data, and the user's scene list now shows its empty
        // text.
        assertEquals(1, server.data("road").getJSONArray("scenes").length());
        assertTrue(texts().contains("暂无实景信息"));
    }

    @Test
    public void rowsDrawnOutOfOrderInEditModeShowAndDeleteTheirOwnChecks() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        fillPages();
        start();
        tap("我的实景");
        tap("编辑");
        // Checks scene rows 0 to 3, whose views are then recycled when the list jumps to the end.
        tapRows(1, 0, 1, 2, 3);
        // Rows 6 to 9 are drawn first in edit mode, on the recycled views of the checked rows 0 to 3.
        ListView scenes = jump(1, 8);
        // The loop covers every visible row from the first one down to row 9, the last of the ten;
        // each must show one of the two unchecked drawables.
        for (int row = scenes.getFirstVisiblePosition() - scenes.getHeaderViewsCount(); row <= 9; row++) {
            int mark = sceneMark(scenes, row);
            assertTrue("row " + row, mark == R.drawable.road_mine_del_uncheck || mark == R.drawable.road_mine_del_unchecked);
        }
        tapRows(1, 9);
        assertEquals(R.drawable.road_mine_del_checked, sceneMark(scenes, 9));
        // Both lists are scrolled away and back so rows are redrawn before the delete; the checks
        // must survive the redraws.
        jump(1, 4);
        jump(0, 8);
        jump(0, 4);
        tap("删除");
        // Ids follow row order: rows 0 to 3 give 202, 201, 210 and 211, and row 9 gives 217.
        assertEquals("202,201,210,211,217", server.last("del_my_scene").params.get("id"));
        // No road row was checked, so no road delete is sent.
        assertTrue(server.asked("road_delete").isEmpty());
    }

    @Test
    public void aSceneDeleteForgetsTheChecksOfRowsOutOfView() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        fillPages();
        start();
        tap("我的实景");
        tap("编辑");
        // Row 9 is checked while in view and then scrolled out of view before the delete.
        jump(1, 8);
        tapRows(1, 9);
        jump(1, 0);
        tap("删除");
        assertEquals("217", server.last("del_my_scene").params.get("id"));

        // After that delete, a new edit session checks only row 0, so id 217 must not be sent
        // again.
        tap("编辑");
        tapRows(1, 0);
        tap("删除");
        assertEquals("202", server.last("del_my_scene").params.get("id"));
    }

    @Test
    public void aFailedSceneListShowsTheFailure() throws Exception {
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "alice";
        start();
        // Removing "scenes" after the road list has loaded makes the first scene request fail.
        server.data("road").remove("scenes");
        tap("我的实景");
        assertTrue(texts().toString(), texts().contains("加载失败，点击重试"));
    }
}
