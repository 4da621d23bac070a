package com.norlatro.messagecollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.support.Flow;
import com.norlatro.messagecollect.collect.CollectInterface;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * One day in milliseconds, used to move the stored activation time back or forward.
     */
    private static final long DAY = 86400000L;
    private StandInServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object before = UserHelper.getSettingInfo();
        MixSDK.init(activity, null, null);
        Flow.await(() -> UserHelper.getSettingInfo() != before);
    }

    @After
    public void stop() {
        server.stop();
        Flow.endSession();
    }

    /**
     * What the collectors hear from now on: each call's name and, after it, its arguments.
     */
    public static List<String> recordCollectors() {
        // A copy-on-write list, so reading or clearing it in the test never conflicts with
        // additions made while collectors run.
        List<String> raised = new CopyOnWriteArrayList<>();
        CollectManager.getInstance().collectors.add((CollectInterface) Proxy.newProxyInstance(
                CollectTest.class.getClassLoader(), new Class<?>[]{CollectInterface.class},
                (proxy, method, args) -> raised.add(method.getName() + (args == null ? "" : Arrays.asList(args))) ? null : null));
        return raised;
    }

    /**
     * Time ticks until done, at most the ten that make one report.
     */
    private void tickUntil(BooleanSupplier done) {
        // Stops early once done holds. A supplier that never holds, as in tickUntil(() -> false),
        // sends all ten ticks.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void timeTicksRecordTheFirstActivationThenRaiseTheReachedMilestone() {
        List<String> raised = recordCollectors();
        CollectSharedPreferences prefs = CollectSharedPreferences.getInstance(activity);
        String key = CollectSharedPreferences.APP_ACTIVE_FIRST_TIME;
        // The first ticks only store the activation time, close to now, and must not raise any
        // milestone.
        tickUntil(() -> prefs.loadLongKey(key, 0) != 0);
        assertTrue(Math.abs(prefs.loadLongKey(key, 0) - System.currentTimeMillis()) < 60000);
        assertTrue(raised.isEmpty());

        // Three days and one hour back places the activation past the three-day mark, so exactly
        // one on3dayStay is expected.
        prefs.saveLongKey(key, System.currentTimeMillis() - 3 * DAY - 3600000L);
        tickUntil(() -> !raised.isEmpty());
        assertEquals(Collections.singletonList("on3dayStay"), raised);

        raised.clear();
        // A time in the future has reached no milestone, so ten ticks must raise nothing.
        prefs.saveLongKey(key, System.currentTimeMillis() + DAY);
        tickUntil(() -> false);
        assertTrue(raised.isEmpty());

        // After 61 days the timer receiver unregisters itself without raising anything.
        prefs.saveLongKey(key, System.currentTimeMillis() - 61 * DAY);
        tickUntil(() -> !CollectTimerReceiver.hasRegisterReceiver());
        assertFalse(CollectTimerReceiver.hasRegisterReceiver());
        assertTrue(raised.isEmpty());
    }

    @Test
    public void conversionEventsAndTheirCallbacksAreMirroredToTheServer() {
        CollectManager.getInstance().onEventLogin(CollectEvents.LOGIN_CHANNEL, true);
        CollectManager.getInstance().onEventRegister(CollectEvents.CHANNEL_REGISTER, true);
        // At least six entries are awaited: the four request types plus the send-success reports
        // for login and register.
        Flow.await(() -> server.collected.size() >= 6);
        List<String> types = server.collected.stream().map(e -> e.get("type")).collect(Collectors.toList());
        assertTrue(types.containsAll(Arrays.asList("init_success", "init_request", "login_request", "register_request")));
        String sent = server.collected.stream().filter(e -> "event_send_success".equals(e.get("type")))
                .map(e -> e.get("remark")).sorted().collect(Collectors.joining("|"));
        assertTrue(sent, sent.contains("\"event_name\":\"login\"") && sent.contains("\"event_name\":\"register\""));
        // The conversion stub only sends launch_app3 and play_session when the config enables
        // them, so their absence shows the SDK left both off.
        assertFalse(sent.contains("play_session") || sent.contains("launch_app3"));
    }
}
