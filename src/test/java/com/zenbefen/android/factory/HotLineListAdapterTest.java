/*
 * Tests HotLineListAdapter on HotLineDataBean posts shown in a ListView inside a bare Activity,
 * and the HotLineConstants lookups with their fallbacks. post() builds a post with fixed author,
 * department and time. show() sets the adapter, appends the posts and idles the main looper so
 * rows are laid out. The default time zone is set to Asia/Shanghai before each test and restored
 * after, so the fixed timestamp renders the same everywhere. Taps are checked through Go2Util log
 * lines, because the detail screens open nothing here.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.HotLineListAdapter;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.stub.server.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The tall screen qualifier gives room for every row, since a ListView only creates children for
 * rows that fit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HotLineListAdapterTest {
    private Activity activity;
    private ListView list;
    /**
     * Captured when the instance is created, before setUp changes the zone, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        activity.setContentView(list);
    }

    /** A post by 张三 to 城建局 with the given pictures (none: null). */
    private static HotLineDataBean post(String id, String title, String reply, String video, int images) {
        HotLineDataBean bean = new HotLineDataBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setUsername("张三");
        bean.setForum_id("7");
        bean.setForum_title("城建局");
        bean.setType_name("投诉");
        bean.setIs_reply(reply);
        // A fixed timestamp in seconds, rendered in the Shanghai zone as the time string the tests
        // expect.
        bean.setCreate_time("1714520000");
        bean.setIs_have_video(video);
        bean.setVideoImg(image("cover"));
        if (images > 0) {
            ArrayList<ImageData> pics = new ArrayList<>();
            for (int i = 0; i < images; i++) {
                pics.add(image("p" + i));
            }
            bean.setImages(pics);
            // pics_num is set to two more than the list size, so the count label follows pics_num
            // and not the list: 3 images show 5图.
            bean.setPics_num(String.valueOf(images + 2));
        }
        return bean;
    }

    private static ImageData image(String name) {
        ImageData img = new ImageData();
        img.setUrl("http://api.example/img/" + name + ".png");
        return img;
    }

    private HotLineListAdapter show(HotLineListAdapter adapter, HotLineDataBean... posts) {
        list.setAdapter(adapter);
        adapter.appendData(new ArrayList<>(Arrays.asList(posts)));
        // The list only creates its rows after the main looper runs its pending layout.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int go2Logs(String screen) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Go2Util")) {
            // The trailing space keeps one screen name from also matching a longer name that
            // starts with it.
            n += item.msg.contains("no screen " + screen + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listShowsPostsAndTapOpensDetails() {
        HotLineDataBean second = post("2", "垃圾清运", "0", "0", 0);
        second.setComment_num("12");
        show(new HotLineListAdapter(activity, "hotline"), post("1", "路灯不亮", "1", "0", 0), second);
        assertEquals(2, list.getChildCount());
        // One entry per text view of each row. A reply flag of 1 shows 已回复 and 0 shows 未回复, and a
        // post without a comment count shows 0.
        assertEquals(Arrays.asList("张三", "向", "城建局", "投诉", "已回复", "路灯不亮", "2024-05-01 07:33", "0",
                "张三", "向", "城建局", "投诉", "未回复", "垃圾清运", "2024-05-01 07:33", "12"), AppStart.texts(list));

        // the details screen is not part of this code: Go2Util logs it and nothing opens
        list.getChildAt(1).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(1, go2Logs("HotLineDetails"));
    }

    @Test
    public void pictureLayoutFollowsImageCountAndVideo() {
        HotLineListAdapter adapter = show(new HotLineListAdapter(activity, "hotline"),
                post("1", "一图", "1", "0", 1), post("2", "三图", "1", "1", 3), post("3", "两图", "1", "0", 2),
                post("4", "视频", "1", "1", 0), post("5", "无图", "1", "0", 0));
        // one row view recycled through every case
        View row = adapter.getView(0, null, list);
        // -1 marks a view that is not checked for that post. Two images hide the third slot as
        // INVISIBLE, not GONE, so it keeps its space.
        int[][] want = {
                // big picture, video mark, thumbnails, second, third
                {View.VISIBLE, View.GONE, View.GONE, -1, -1},
                {View.GONE, -1, View.VISIBLE, View.VISIBLE, View.VISIBLE},
                {View.GONE, -1, View.VISIBLE, View.VISIBLE, View.INVISIBLE},
                {View.VISIBLE, View.VISIBLE, View.GONE, -1, -1},
                {View.GONE, -1, View.GONE, -1, -1}};
        int[] ids = {R.id.view_item_big_iv_rl, R.id.view_item_video_icon, R.id.view_item_1_pics_ll,
                R.id.view_item_1_iv2, R.id.view_item_1_iv3_fl};
        // A video post with pictures gets a 视频 prefix on its title; the video-only post keeps its
        // title unchanged.
        String[] titles = {"一图", "视频 三图", "两图", "视频", "无图"};
        for (int i = 0; i < want.length; i++) {
            row = adapter.getView(i, row, list);
            for (int v = 0; v < ids.length; v++) {
                if (want[i][v] >= 0) {
                    assertEquals("post " + i + " view " + v, want[i][v], row.findViewById(ids[v]).getVisibility());
                }
            }
            assertEquals(titles[i], text(row, R.id.view_item_content));
            if (i == 1) {
                assertEquals("5图", text(row, R.id.view_item_iv_num));
            }
        }
    }

    @Test
    public void replyStatusAndTime() {
        // A null reply flag shows as unanswered, and an empty create_time gives an empty time text
        // rather than a formatted time.
        HotLineDataBean noTime = post("2", "b", null, "0", 0);
        noTime.setCreate_time("");
        HotLineListAdapter adapter = show(new HotLineListAdapter(activity, "hotline"), post("1", "a", "1", "0", 0), noTime);
        View row = adapter.getView(0, null, list);
        TextView status = row.findViewById(R.id.view_item_status);
        assertEquals("已回复", status.getText().toString());
        // Answered posts are grey, unanswered ones red, both with full alpha.
        assertEquals(0xff9e9e9e, status.getCurrentTextColor());
        assertEquals("2024-05-01 07:33", text(row, R.id.view_item_time));

        row = adapter.getView(1, row, list);
        assertEquals("未回复", status.getText().toString());
        assertEquals(0xffff0000, status.getCurrentTextColor());
        assertEquals("", text(row, R.id.view_item_time));
    }

    @Test
    public void departmentTapOpensDepartmentUnlessSwitchedOff() {
        show(new HotLineListAdapter(activity, "hotline"), post("1", "a", "1", "0", 0));
        list.getChildAt(0).findViewById(R.id.view_item_username2).performClick();
        assertEquals(1, go2Logs("HotLineDepartmentDetails"));

        show(new HotLineListAdapter(activity, "hotline", false), post("1", "a", "1", "0", 0));
        list.getChildAt(0).findViewById(R.id.view_item_username2).performClick();
        // The log count stays at 1 from the first tap, so with the flag false the second tap logs
        // nothing and starts nothing.
        assertEquals(1, go2Logs("HotLineDepartmentDetails"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void constantsReadTheModuleConfigurationWithTheirFallbacks() {
        Map<String, String> module = ConfigureUtils.getModuleData("hotline");
        // The module's own colour serves for both the button and the main colour.
        assertEquals(Color.parseColor("#e8553e"), HotLineConstants.getButtonBg(module));
        assertEquals(Color.parseColor("#e8553e"), HotLineConstants.getMainColor(module));
        assertEquals("1", HotLineConstants.getHotShot(module));
        // Without the module's colour both fall back to the template's main colour.
        Map<String, String> none = new HashMap<>();
        // An empty map falls back to the template's main colour for both, and to an empty hot-shot
        // value.
        assertEquals(Color.parseColor("#4c8fcc"), HotLineConstants.getButtonBg(none));
        assertEquals(Color.parseColor("#4c8fcc"), HotLineConstants.getMainColor(none));
        assertEquals("", HotLineConstants.getHotShot(none));
    }
}
