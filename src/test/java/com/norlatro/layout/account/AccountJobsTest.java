package com.norlatro.layout.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.support.Flow;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
        SdkConfig.DEEP_LOGIN_ENABLED = false;
    }

    @Test
    public void redDotStateIsReadUpdatedAndReadBack() {
        AccountManager manager = new AccountManager(context);
        Flow.Result read = new Flow.Result();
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

    @Test
    public void registrationGivesTheChannelUserAndTheDeepLoginUser() {
        Flow.Result plain = new Flow.Result();
        new JuheLoginManager(context).loginJuhe("player1", "secret1", null, plain);
        Map<?, ?> result = (Map<?, ?>) plain.await().data;
        assertEquals(1, (int) plain.code);
        assertEquals("player1", ((UserInfo) result.get(JuheLoginManager.CHANNEL_KEY)).getUserName());
        assertFalse(result.containsKey(JuheLoginManager.JUHE_KEY));

        SdkConfig.DEEP_LOGIN_ENABLED = true;
        Flow.Result invited = new Flow.Result();
        new JuheLoginManager(context).loginJuhe("player2", "secret2", "INV42", invited);
        result = (Map<?, ?>) invited.await().data;
        assertEquals("jh_player2", ((UserInfo) result.get(JuheLoginManager.JUHE_KEY)).getUserName());
        assertEquals("INV42", server.accounts.get("player2").inviteCode);
        assertTrue(server.calls.contains("user/register_invite"));

        Flow.Result taken = new Flow.Result();
        new JuheLoginManager(context).loginJuhe("player1", "other", null, taken);
        assertEquals(2, (int) taken.await().code);
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
    }
}
