/*
 * Robolectric tests of the personal home page and the drafts screen, each run against a fresh
 * StubServer and starting signed out through SpotDetailsTest.signIn. Drafts are SpotBean rows
 * saved straight into the FinalDb store before a screen opens; open adds the sign extra "spot2",
 * builds the screen and settles the server before any check. send taps a row's send button and
 * confirms the dialog, and upload then runs the SpotUploadService the screen started, so a test
 * can compare what the server stored with which drafts remain.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.SpotDetailsTest.signIn;
import static com.zenbefen.android.factory.SpotDetailsTest.tap;
import static com.zenbefen.android.factory.SpotDetailsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.views.ListViewLayout;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.service.SpotUploadService;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubServer;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotUserPagesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // An empty id signs out; tests that need a user call signIn again before opening a screen.
        signIn("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> c, Intent extras) throws Exception {
        // putExtra changes the caller's intent and returns it, so every screen gets the sign extra
        // "spot2" on top of the given extras.
        T a = Robolectric.buildActivity(c, extras.putExtra("sign", "spot2")).setup().get();
        AppStart.settle(server);
        return a;
    }

    /** Lina's page. */
    private SpotPersonalHomePageActivity home(boolean manager) throws Exception {
        return open(SpotPersonalHomePageActivity.class, new Intent().putExtra("user_id", "lina").putExtra("isManager", manager));
    }

    private SpotMyDraftActivity drafts() throws Exception {
        return open(SpotMyDraftActivity.class, new Intent());
    }

    private static FinalDb db() {
        return FinalDb.create(RuntimeEnvironment.getApplication());
    }

    /**
     * des "0" makes a scene draft and "1" a report, matching the two tabs; timestap orders the
     * rows and is what rows() prints; a null title, content, sid or topic leaves that field out.
     */
    private static SpotBean draft(String des, String timestap, String title, String content, String sid, String topic) {
        SpotBean b = new SpotBean();
        b.setUser_id("lina");
        b.setDes(des);
        b.setTimestap(timestap);
        b.setTitle(title);
        b.setContent(content);
        b.setSid(sid);
        b.setTopic_id(topic);
        return b;
    }

    private static DataListAdapter list(SpotMyDraftActivity a, String tag) {
        // Each tab's list is found by its view tag, "0" or "1", anywhere under the window's decor
        // view.
        return ((ListViewLayout) a.getWindow().getDecorView().findViewWithTag(tag)).getAdapter();
    }

    /** The timestaps of the drafts listed under the tab (tag "0" scenes, "1" reports). */
    private static String rows(SpotMyDraftActivity a, String tag) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(a, tag).getCount(); i++) {
            out.add(((SpotBean) list(a, tag).getItem(i)).getTimestap());
        }
        return out.toString();
    }

    /** Taps send on the draft's row and confirms. */
    private static void send(SpotMyDraftActivity a, String tag, int row) {
        // getView with no recycled view and no parent builds a fresh row view, and the click goes
        // to that row's send text.
        list(a, tag).getView(row, null, null).findViewById(R.id.item_draft_send_tv).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要发送?", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the screen asked for. */
    private void upload(SpotMyDraftActivity a) throws Exception {
        // getNextStartedService takes the intent the screen started; the service is built from it
        // and onStartCommand runs with flags 0 and start id 1, then settling lets the upload's
        // requests finish.
        Robolectric.buildService(SpotUploadService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        AppStart.settle(server);
    }

    @Test
    public void personalPageShowsHeaderAndPagesAndSwitchesFeeds() throws Exception {
        JSONArray topics = server.data("spot").getJSONArray("topics");
        // Nine more topics by the same user, ids 20 to 28 and titles s0 to s8, with create_time
        // rising by one each, so s8 is newest and heads the recent list; with the two the page
        // already counts, the scene count reads 11.
        for (int i = 0; i < 9; i++) {
            topics.put(new JSONObject().put("id", "2" + i).put("user_id", "lina").put("status", "1")
                    .put("title", "s" + i).put("create_time", "171900000" + i));
        }
        SpotPersonalHomePageActivity a = home(false);
        assertTrue(texts(a).toString(), texts(a).toString().startsWith("[返回, 他人主页, 李娜, Lv.2, 网友, 11, 2, 1, 现场, 报道, 评论, 最近创建现场, s8"));
        assertFalse(a.findViewById(R.id.is_reporter).isShown());
        a.findViewById(R.id.widget_footer_content).performClick();
        AppStart.settle(server);
        // The footer asks for the next page at offset 10, after a first page of ten.
        assertEquals("10", server.last("tuwenol").params.get("offset"));
        assertEquals("lina", server.last("tuwenol").params.get("user_id"));

        // Tapping the report count switches the feed to the user's reports, and the comment count
        // below to the user's comments, each with its own request.
        a.findViewById(R.id.user_home_content_report_num_rl).performClick();
        AppStart.settle(server);
        assertEquals("lina", server.last("tuwenol_thread").params.get("user_id"));
        assertTrue(texts(a).toString(), texts(a).toString().contains("最近参与报道, #西湖音乐节现场直播#, 我在后排，听得很清楚！"));

        a.findViewById(R.id.user_home_content_comment_num_rl).performClick();
        AppStart.settle(server);
        assertEquals("lina", server.last("tuwenol_comment").params.get("user_id"));
        assertTrue(texts(a).toString(), texts(a).toString().contains("最近参与评论, #西湖音乐节现场直播#, 求下一首的歌单。"));
    }

    @Test
    public void managerCountsAllPostsAndAFailedRequestShowsTheCachedPage() throws Exception {
        signIn("wangfang");
        SpotPersonalHomePageActivity a = home(true);
        assertEquals("1", server.last("tuwenol_member_info").params.get("is_admin"));
        // A manager sees 3 scenes where a visitor sees 11 - 9 = 2 before topics are added, so the
        // manager count takes in a topic the visitor count leaves out.
        assertTrue(texts(a).toString(), texts(a).toString().contains("网友, 3, 2, 1"));
        // With the server stopped the second load fails, yet the page still shows a title from the
        // first load.
        server.stop();
        assertTrue(texts(home(true)).contains("小区门口占道经营"));
    }

    @Test
    public void draftsListNewestFirstUnderTheirTabsOnlyWhenSignedIn() throws Exception {
        db().save(draft("0", "100", "乐队彩排", "a", "154", null));
        db().save(draft("0", "200", "新现场", "b", "154", null));
        db().save(draft("1", "300", null, "前排视角", "154", "101"));
        SpotBean other = draft("0", "400", "别人的", "c", "154", null);
        other.setUser_id("liuyang");
        // The fourth draft belongs to another user id, so no signed-in list should show it.
        db().save(other);
        // Signed out, the scene tab is empty even though three of these drafts are the user's.
        assertEquals("[]", rows(drafts(), "0"));

        signIn("lina");
        SpotMyDraftActivity a = drafts();
        // Newest first by timestap: 200 before 100; 300 is a report and lists only under tab "1",
        // and 400 is another user's.
        assertEquals("[200, 100]", rows(a, "0"));
        assertTrue(texts(a).toString(), texts(a).toString().contains("#新现场#"));
        tap(a, "报道");
        AppStart.settle(server);
        assertEquals("[300]", rows(a, "1"));
        assertTrue(texts(a).toString(), texts(a).contains("前排视角"));
    }

    @Test
    public void sendChecksTheDraftsFieldsFirst() throws Exception {
        signIn("lina");
        // Each scene draft lacks one field; listed newest first, row 0 is timestap 3 (no sid), row
        // 1 is 2 (no content) and row 2 is 1 (no title), so sending rows 2, 1, 0 gives the title,
        // summary and section messages in turn.
        db().save(draft("0", "1", null, "b", "154", null));
        db().save(draft("0", "2", "t", null, "154", null));
        db().save(draft("0", "3", "t", "b", null, null));
        db().save(draft("1", "4", null, null, "154", "101"));
        SpotMyDraftActivity a = drafts();
        send(a, "0", 2);
        assertEquals("现场标题不能为空", ShadowToast.getTextOfLatestToast());
        send(a, "0", 1);
        assertEquals("现场摘要不能为空", ShadowToast.getTextOfLatestToast());
        send(a, "0", 0);
        assertEquals("请选择版块", ShadowToast.getTextOfLatestToast());
        tap(a, "报道");
        AppStart.settle(server);
        send(a, "1", 0);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // No check passed, so the screen never started the upload service.
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void sentDraftIsUploadedAndDeletedWhileAFailedOneStays() throws Exception {
        signIn("lina");
        File pic = File.createTempFile("pic", ".png");
        // A three-byte temp file serves as the draft's picture; the created topic must list one
        // picture.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        SpotBean scene = draft("0", "100", "乐队彩排", "后台花絮", "154", null);
        scene.setImgUrl(pic.getPath());
        scene.setLatitude("30.1");
        scene.setLongitude("120.2");
        db().save(scene);
        db().save(draft("0", "200", "新现场", "b", "154", null));
        // A report on topic 999, which the test expects to fail to upload and to stay in the
        // store.
        db().save(draft("1", "300", null, "前排视角", "154", "999"));
        SpotMyDraftActivity a = drafts();
        // Row 1 is the draft with timestap 100, since 200 is newer and lists first.
        send(a, "0", 1);
        upload(a);
        assertEquals("[200]", rows(a, "0"));
        JSONArray topics = server.data("spot").getJSONArray("topics");
        // The new topic is the last one appended to the server data; its fields and one picture
        // show the draft was sent whole.
        JSONObject t = topics.getJSONObject(topics.length() - 1);
        assertEquals("乐队彩排|后台花絮|154|lina|30.1|120.2|1", String.join("|", t.getString("title"), t.getString("brief"),
                t.getString("sid"), t.getString("user_id"), t.getString("lat"), t.getString("lng"), "" + t.getJSONArray("pics").length()));

        tap(a, "报道");
        AppStart.settle(server);
        send(a, "1", 0);
        upload(a);
        assertEquals("999", server.last("tuwenol_thread_create").params.get("tid"));
        assertEquals("[300]", rows(a, "1"));
        // The failed report is still stored as a draft.
        assertEquals(1, db().findAllByWhere(SpotBean.class, "des='1'").size());
    }

    @Test
    public void reportDraftIsSentWithItsPicturesAndDeleted() throws Exception {
        signIn("lina");
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        SpotBean report = draft("1", "300", null, "前排视角", "154", "101");
        report.setImgUrl(pic.getPath());
        report.setLatitude("30.1");
        report.setLongitude("120.2");
        db().save(report);
        SpotMyDraftActivity a = drafts();
        tap(a, "报道");
        AppStart.settle(server);
        send(a, "1", 0);
        upload(a);
        JSONArray threads = server.data("spot").getJSONArray("threads");
        JSONObject th = threads.getJSONObject(threads.length() - 1);
        assertEquals("前排视角|101|1", String.join("|", th.getString("content"), th.getString("topic_id"), "" + th.getJSONArray("pics").length()));
        // The longitude reaches the server under the parameter name lon.
        assertEquals("120.2", server.last("tuwenol_thread_create").params.get("lon"));
        // A sent report leaves neither a listed row nor a stored draft.
        assertEquals("[]", rows(a, "1"));
        assertEquals(0, db().findAllByWhere(SpotBean.class, "des='1'").size());
    }
}
