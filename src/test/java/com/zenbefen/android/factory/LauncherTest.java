/*
 * Robolectric test that opens MainActivity with an empty intent against a StubServer, lets queued
 * work finish, and checks the home screen's texts against the server's data. It then taps two menu
 * views found by tag: "road" puts a RoadMineFragment into the launcher's content container, and
 * "shake" starts ShakeTurnPrizeActivity with the tag passed as the "sign" extra. A new server is
 * started before each test and stopped after it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.stub.server.AppStart;
import com.zenbefen.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsHomeModuleAndMenuSwitchesModules() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits for the requests the activity made against the server to be answered before any
        // text is read.
        AppStart.settle(server);
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        // The home module's slides and forecasts come from the stand-in's data.
        String slide = server.data("spot").getJSONArray("slides").getJSONObject(0).getString("title");
        // The message lists every text found, so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.contains(slide));
        assertTrue(texts.contains("路况"));

        // The menu shows my road inside the launcher ...
        View road = activity.getWindow().getDecorView().findViewWithTag("road");
        road.performClick();
        AppStart.settle(server);
        // The content container is taken as the first child of the menu view's grandparent, so
        // this lookup depends on that layout nesting.
        View content = ((ViewGroup) road.getParent().getParent()).getChildAt(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(content.getId()) instanceof RoadMineFragment);

        // ... and starts an Activity module.
        activity.getWindow().getDecorView().findViewWithTag("shake").performClick();
        // The started Activity is read from the recorded intent rather than launched, so only its
        // class and extra are checked.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShakeTurnPrizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("shake", started.getStringExtra("sign"));
    }
}
