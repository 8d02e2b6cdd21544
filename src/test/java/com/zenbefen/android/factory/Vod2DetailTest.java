/*
 * Robolectric tests of Vod2DetailActivity for single videos and for series, run against a fresh
 * StubServer each time. The static Vod2Util.is_tvplay picks the mode and is reset to single video
 * in setUp, so series tests set it before start. start opens the screen with the sign extra "vod",
 * an id and an optional video_id, settles the server and keeps the controller in open; tearDown
 * pauses, stops and destroys whatever is left there, and tests that close a screen early take it
 * out of open first. Checks cover the recorded requests, the title and video URI, the episode
 * chips, the panels shown in root_layout and the Vod2DetailBean rows saved in FinalDb.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.fragment.Vod2InfoFragment;
import com.zenbefen.android.factory.fragment.Vod2ProgramFragment;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubRequest;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class Vod2DetailTest {
    private StubServer server;
    /**
     * Controllers of screens still open, in start order; index 0 is the test's first screen.
     */
    private final List<ActivityController<Vod2DetailActivity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
        Vod2Util.is_tvplay = false;
    }

    @After
    public void tearDown() {
        for (ActivityController<Vod2DetailActivity> c : open) {
            // Pause, stop, destroy in lifecycle order; closing a series screen saves its progress,
            // as seriesResumesWhereItWasLeft relies on.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Vod2DetailActivity start(String id, String videoId) throws Exception {
        Intent intent = new Intent().putExtra("sign", "vod").putExtra("id", id);
        // Without the extra the screen gets no video_id at all, the case where a series picks its
        // episode itself.
        if (videoId != null) {
            intent.putExtra("video_id", videoId);
        }
        ActivityController<Vod2DetailActivity> c = Robolectric.buildActivity(Vod2DetailActivity.class, intent).setup();
        open.add(c);
        AppStart.settle(server);
        return c.get();
    }

    private static String name(Vod2DetailActivity a) {
        return ((TextView) a.findViewById(R.id.vod2_info_name)).getText().toString();
    }

    private static VideoView video(Vod2DetailActivity a) {
        return (VideoView) a.findViewById(R.id.video_view);
    }

    private static Object panel(Vod2DetailActivity a) {
        // The fragment shown in root_layout, or null when no panel is open.
        return a.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    private static List<String> texts(Vod2DetailActivity a) {
        return AppStart.texts(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly and which is on
     * screen; isShown also needs every ancestor visible, so copies inside hidden views are
     * skipped. Returns null when nothing matches.
     */
    private static View shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void videoOpensWithTitlePlayerAndComments() throws Exception {
        Vod2DetailActivity a = start("101", null);
        assertEquals("101", server.last("item").params.get("id"));
        assertEquals("西湖四季", name(a));
        assertEquals("http://api.example/media/vod101.mp4", Shadows.shadowOf(video(a)).getVideoURIString());
        // The player keeps a 16:9 box over the screen width with integer division: a width of 1080
        // gives 1080 * 9 / 16 = 607.
        assertEquals(Variable.WIDTH * 9 / 16, a.findViewById(R.id.video_layout).getLayoutParams().height);
        StubRequest comments = server.last("comment_list");
        // Comments are asked for by the item's id under app_uniqueid vod, the first page at offset
        // 0.
        assertEquals("101", comments.params.get("content_id"));
        assertEquals("vod", comments.params.get("app_uniqueid"));
        assertEquals("0", comments.params.get("offset"));
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("春天的苏堤拍得真美。") && texts.contains("断桥那段雪景是哪一年拍的？"));
        // a single video has no episode row
        assertEquals(View.GONE, a.findViewById(R.id.vod2_info_moreprogram_layout).getVisibility());
    }

    @Test
    public void seriesOpensEpisodeOfVideoIdWithChipsAndChipTapOpensAnother() throws Exception {
        Vod2Util.is_tvplay = true;
        Vod2DetailActivity a = start("21", "202");
        StubRequest list = server.last("tv_playInfo");
        // A series is loaded by column id, taken from the id extra, and video_id 202 picks its
        // second episode.
        assertEquals("21", list.params.get("column_id"));
        assertEquals("钱塘人家 第2集", name(a));
        assertEquals("http://api.example/media/tv202.mp4", Shadows.shadowOf(video(a)).getVideoURIString());
        assertTrue(texts(a).contains("返乡这集看哭了。"));
        ViewGroup chips = (ViewGroup) a.findViewById(R.id.vod2_info_program_layout);
        assertEquals(4, chips.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            assertEquals("第" + (i + 1) + "集", chip.getText().toString());
            // The playing episode's chip, index 1 here, is orange 0xFFFF6D00 and the rest dark
            // 0xFF1B1B1B.
            assertEquals(i == 1 ? 0xFFFF6D00 : 0xFF1B1B1B, chip.getCurrentTextColor());
        }

        chips.getChildAt(0).performClick();
        // A chip tap starts another Vod2DetailActivity for the same series with the tapped
        // episode's video id.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Vod2DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("id"));
        assertEquals("201", next.getStringExtra("video_id"));
        // the episode left is saved first
        List<Vod2DetailBean> rows = FinalDb.create(a).findAllByWhere(Vod2DetailBean.class, "tv_play_id='21'");
        // One row for series 21, holding episode 202, which was playing when the chip was tapped.
        assertEquals(1, rows.size());
        assertEquals("202", rows.get(0).getId());
        // singleTop: the episode opens in this screen
        open.get(0).newIntent(next);
        AppStart.settle(server);
        assertEquals("钱塘人家 第1集", name(a));
        assertEquals("http://api.example/media/tv201.mp4", Shadows.shadowOf(video(a)).getVideoURIString());
        // The highlight follows the new episode to the first chip.
        assertEquals(0xFFFF6D00, ((TextView) chips.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF1B1B1B, ((TextView) chips.getChildAt(1)).getCurrentTextColor());
        List<String> texts = texts(a);
        // Comments reload for the new episode, so the old episode's comment is gone.
        assertTrue(texts.toString(), texts.contains("第一集就很好看。") && !texts.contains("返乡这集看哭了。"));
        // another series opens here with its own episodes
        open.get(0).newIntent(new Intent(next).putExtra("id", "31").putExtra("video_id", "301"));
        AppStart.settle(server);
        assertEquals("城市客厅 特别节目", name(a));

        // without video_id (and nothing saved) a series starts at its first episode
        assertEquals("西湖四季", name(start("11", null)));
    }

    @Test
    public void videoOpenedWithItsVideoIdShowsIt() throws Exception {
        assertEquals("运河人家", name(start("102", "102")));
    }

    @Test
    public void panelsOpenOverTheCommentsAndClose() throws Exception {
        Vod2Util.is_tvplay = true;
        Vod2DetailActivity a = start("21", "201");
        // The first child of root_layout is the comment view the panels cover.
        View comments = ((ViewGroup) a.findViewById(R.id.root_layout)).getChildAt(0);

        a.findViewById(R.id.vod2_info_name_layout).performClick();
        AppStart.settle(server);
        // Opening a panel makes the comments INVISIBLE, not GONE, and closing it makes them
        // VISIBLE again.
        assertEquals(View.INVISIBLE, comments.getVisibility());
        assertTrue(panel(a) instanceof Vod2InfoFragment);
        assertEquals("钱塘江边一家三代人的故事。第1集：老宅。",
                ((TextView) a.findViewById(R.id.vod2_info_brief)).getText().toString());
        a.findViewById(R.id.vod2_info_close).performClick();
        AppStart.settle(server);
        assertNull(panel(a));
        assertEquals(View.VISIBLE, comments.getVisibility());

        a.findViewById(R.id.vod2_info_moreprogram).performClick();
        AppStart.settle(server);
        assertEquals(View.INVISIBLE, comments.getVisibility());
        assertTrue(panel(a) instanceof Vod2ProgramFragment);
        View panel = a.findViewById(R.id.vod2_program_list);
        // Picking an episode in the panel both opens it and closes the panel.
        shown(panel, "第4集").performClick();
        AppStart.settle(server);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("204", next.getStringExtra("video_id"));
        assertNull(panel(a));
        assertEquals(View.VISIBLE, comments.getVisibility());
    }

    @Test
    public void episodePickedBeyondTheFirstPagePlays() throws Exception {
        Vod2Util.is_tvplay = true;
        JSONArray items = server.data("vod").getJSONArray("items");
        for (int i = 5; i <= 7; i++) {
            // Each new episode copies item 5 through its JSON text, so putting id, title and video
            // changes only the copy; ids 205 to 207 extend the series past the first page.
            items.put(new JSONObject(items.getJSONObject(5).toString()).put("id", "20" + i).put("title", "第" + i + "集")
                    .put("video", "http://api.example/media/tv20" + i + ".mp4"));
        }
        Vod2DetailActivity a = start("21", "201");
        a.findViewById(R.id.vod2_info_moreprogram).performClick();
        AppStart.settle(server);
        shown(a.findViewById(R.id.vod2_program_list), "第7集").performClick();
        // Delivers the started intent to this same screen, as a singleTop activity would receive
        // it.
        open.get(0).newIntent(Shadows.shadowOf(a).getNextStartedActivity());
        AppStart.settle(server);
        assertEquals("钱塘人家 第7集", name(a));
        assertEquals("http://api.example/media/tv207.mp4", Shadows.shadowOf(video(a)).getVideoURIString());
        // The last series request started at offset 5, so episode 7 came from a later page.
        assertEquals("5", server.last("tv_playInfo").params.get("offset"));
    }

    @Test
    public void seriesResumesWhereItWasLeft() throws Exception {
        Vod2Util.is_tvplay = true;
        Vod2DetailActivity a = start("21", "203");
        video(a).seekTo(42000);
        // Closing the screen saves the 42000 ms position; removing it from open keeps tearDown
        // from closing it twice.
        open.remove(0).pause().stop().destroy();

        // No video_id, so the series resumes from the saved row: episode 3 at 42000 ms, with the
        // third chip, index 2, highlighted.
        Vod2DetailActivity b = start("21", null);
        assertEquals("钱塘人家 第3集", name(b));
        assertEquals("http://api.example/media/tv203.mp4", Shadows.shadowOf(video(b)).getVideoURIString());
        assertEquals(42000, video(b).getCurrentPosition());
        TextView chip = (TextView) ((ViewGroup) b.findViewById(R.id.vod2_info_program_layout)).getChildAt(2);
        assertEquals(0xFFFF6D00, chip.getCurrentTextColor());

        // one row per series: saving again replaces it
        video(b).seekTo(50000);
        // Closing the second screen saves 50000 into the same row, read back as text.
        open.remove(0).pause().stop().destroy();
        List<Vod2DetailBean> rows = FinalDb.create(b).findAllByWhere(Vod2DetailBean.class, "tv_play_id='21'");
        assertEquals(1, rows.size());
        assertEquals("50000", rows.get(0).getSee_duration());
    }

    @Test
    public void commentPromptFollowsSignInAndNewCommentReloads() throws Exception {
        Vod2DetailActivity a = start("101", null);
        TextView prompt = (TextView) a.findViewById(R.id.vod2_info_commenttext);
        // Signed out, the prompt invites a sign-in, the avatar is GONE, and tapping the comment
        // area opens LoginActivity.
        assertEquals("立刻登录，说说你的看法", prompt.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.vod2_info_useravatar).getVisibility());
        a.findViewById(R.id.vod2_info_comment_layout).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Signing in sets the static fields directly; pausing and resuming makes the screen read
        // them again and update the prompt and avatar.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "u1";
        open.get(0).pause().resume();
        assertEquals("我来说几句", prompt.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod2_info_useravatar).getVisibility());
        AppStart.settle(server);
        a.findViewById(R.id.vod2_info_comment_layout).performClick();
        // the comment screen is not part of this code: nothing opens
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        // A new comment is added to the server data, then the comment_action_comment success event
        // posted under vod makes the screen reload its comments.
        server.data("vod").getJSONArray("comments").put(new JSONObject().put("id", "9").put("content_id", "101")
                .put("app_uniqueid", "vod").put("mod_uniqueid", "vod").put("username", "u1")
                .put("content", "新的一条评论").put("create_time", "1714560000"));
        EventUtil.getInstance().post("vod", "comment_action_comment", "success");
        AppStart.settle(server);
        assertNotNull(shown(a.getWindow().getDecorView(), "新的一条评论"));
    }

    @Test
    public void landscapeShowsTheVideoAloneAndBackReturnsToPortrait() throws Exception {
        Vod2DetailActivity a = start("101", null);
        // "+land" adds landscape to the current qualifiers, and configurationChange hands the new
        // configuration to the open screen.
        RuntimeEnvironment.setQualifiers("+land");
        open.get(0).configurationChange();
        // In landscape root_layout is GONE, leaving the video alone.
        assertEquals(View.GONE, a.findViewById(R.id.root_layout).getVisibility());
        // Back in landscape asks for portrait orientation instead of finishing the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }
}
