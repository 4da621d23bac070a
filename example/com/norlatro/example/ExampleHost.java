package com.norlatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlatro.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part around the example game: starts the stand-in server, launches the game and each
 * activity the SDK starts as Android would, grants the overlay permission as a user would, logs in
 * from the login dialog, turns the notices' page and saves a PNG of each window shown under
 * target/example/, in portrait and again in landscape (files named land-…).
 * Run: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
    /**
     * Count of saved PNGs in this test instance. It is pre-incremented, so the first file is 1-…,
     * and it keeps rising across steps so the files sort in the order they were taken.
     */
    private int shot;
    /**
     * File-name prefix for every PNG. It is empty in portrait and becomes land- once
     * playInLandscape sets it before calling play().
     */
    private String screen = "";

    @Test
    public void play() throws Exception {
        // The server is started before the activity exists, so the SDK's first requests from
        // GameActivity.onCreate get answers. The finally block stops the server even when a step
        // throws.
        StandInServer server = new StandInServer().start();
        try {
            server.accounts.put("demo", StandInServer.newAccount("demo", "demo123"));
            Map<String, String> notice = new HashMap<>();
            notice.put("title", "开服公告：新区今日十点开启");
            // The same notice map is listed twice, which gives the notice list a second page for
            // the right arrow to turn to at the end.
            server.settings.put("notices", Arrays.asList(notice, notice));
            Map<String, String> advert = new HashMap<>();
            advert.put("title", "新服开启");
            advert.put("content", "首充双倍，登录即送豪华礼包，连续七天登录还有更多惊喜等着你");
            server.adverts.put("3", advert);
            // Makes the overlay-permission check pass, as if the user had granted it in Settings.
            ShadowSettings.setCanDrawOverlays(true);
            // setup() runs create, start and resume, so onCreate has already called MixSDK.init
            // and MixSDK.login by the time get() returns.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Activities started with startActivity are only recorded by Robolectric, so each one
            // has to be built here before its windows exist.
            launchStarted(game);
            run(2000);
            saveWindows("start");
            // Only a shown account field is accepted. Its root view is the login window, so the
            // password field, the protocol box and the login button are all looked up inside that
            // same window.
            View form = findInWindows("mixsdk_login_et_account").getRootView();
            ((TextView) find(form, "mixsdk_login_et_account")).setText("demo");
            ((TextView) find(form, "mixsdk_login_et_password")).setText("demo123");
            ((CheckBox) find(form, "mixsdk_login_cb_protocol")).setChecked(true);
            find(form, "mixsdk_login_tv_login").performClick();
            run(500);
            saveWindows("logging-in");
            // Polls at most 100 times, each for 100 ms of looper time (about 10 s in all), until
            // some window holds the enter-game text.
            for (int i = 0; i < 100 && findText("进入游戏") == null; i++) {
                run(100);
            }
            saveWindows("service-centre");
            findText("进入游戏").performClick();
            // The same bounded wait, ending once GameActivity.onLoginSuccess has stored the user.
            for (int i = 0; i < 100 && game.loggedIn == null; i++) {
                run(100);
            }
            saveWindows("logged-in");
            findInWindows("mixsdk_noticelist_icon_right").performClick();
            run(500);
            saveWindows("notice-page-2");
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void playInLandscape() throws Exception {
        screen = "land-";
        // Runs the same flow; the land qualifier from @Config has already put the device in
        // landscape.
        play();
    }

    /**
     * Drains the started-activity queue of from. Each recorded Intent is built as an activity of
     * the class its component names, with that Intent, and driven through setup(). Only starts
     * recorded by from are followed; starts made by the activities built here stay in their own
     * queues.
     */
    @SuppressWarnings("unchecked")
    private static void launchStarted(Activity from) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        }
    }

    /**
     * Lets the SDK's requests and timers run for a while.
     */
    private static void run(long millis) throws InterruptedException {
        // In each 50 ms step, idleFor moves the main looper's clock forward and runs whatever
        // became due, and the 10 ms sleep gives the AsyncTask pool threads real time to answer.
        // For example, run(500) makes 10 steps and takes about 100 ms of wall time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Resolves the id by name at run time in the package of root's context, because the SDK's
     * views are found by their resource names.
     */
    private static View find(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /**
     * Searches every window root and keeps the match from the last window listed whose view is
     * shown. Matches that are not shown are ignored.
     */
    private static View findInWindows(String idName) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = find(WindowManagerGlobal.getInstance().getRootView(name), idName);
            found = view != null && view.isShown() ? view : found;
        }
        return found;
    }

    /**
     * Collects, across all windows, the views whose text contains the given text, and returns the
     * first one collected whether or not it is shown; it returns null when there is none.
     */
    private static View findText(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            WindowManagerGlobal.getInstance().getRootView(name).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Writes one PNG for each shown, laid-out window, named prefix, shot number and step, e.g.
     * land-3-service-centre.png. A window with zero width or height is skipped, because a bitmap
     * can't be created at that size.
     */
    private void saveWindows(String step) throws Exception {
        File dir = new File("target/example");
        dir.mkdirs();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (!root.isShown() || root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, screen + ++shot + "-" + step + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
