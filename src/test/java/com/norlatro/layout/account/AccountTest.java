/*
 * Robolectric test of AccountManager's red-dot state calls, run against a fresh StandInServer in
 * each test. Each call reports into a Flow.Result, and await returns that result once its code and
 * data are set.
 */
package com.norlatro.layout.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlatro.layout.support.Flow;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void redDotStateIsReadUpdatedAndReadBack() {
        AccountManager manager = new AccountManager(context);
        Flow.Result read = new Flow.Result();
        // A first read for u1 on ch1 gives code 1 and an empty map. After online_state is set to
        // 1, the next read returns it. With the server stopped, a read gives code 2 and no data.
        manager.updateRedDotState(read, "u1", "ch1");
        assertEquals(1, (int) read.await().code);
        assertTrue(((Map<?, ?>) read.data).isEmpty());

        Flow.Result update = new Flow.Result();
        manager.updateRedDotStateDetailed(update, "u1", "ch1", "online_state", "1");
        assertEquals(1, (int) update.await().code);
        Flow.Result again = new Flow.Result();
        manager.updateRedDotState(again, "u1", "ch1");
        assertEquals("1", ((Map<?, ?>) again.await().data).get("online_state"));

        server.stop();
        Flow.Result down = new Flow.Result();
        manager.updateRedDotState(down, "u1", "ch1");
        assertEquals(2, (int) down.await().code);
        assertNull(down.data);
    }
}
