package com.norlatro.layout.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the SDK's background requests run against the stand-in server and their results reach the
 * main thread.
 */
public final class Flow {
    private Flow() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The last ActionCallBack result: its code and data.
     */
    public static final class Result implements com.norlatro.layout.callback.function.ActionCallBack {
        public Integer code;
        public Object data;

        @Override
        public void onActionResult(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        public Result await() {
            Flow.await(() -> code != null);
            return this;
        }
    }

    /**
     * A mainland ID number: the 17 given digits and their check character.
     */
    public static String idCard(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * Registers an account on the stand-in server and makes it the logged-in user.
     */
    public static com.norlatro.layout.bean.UserInfo loginNew(android.content.Context context, String name) {
        Result result = new Result();
        new com.norlatro.layout.account.JuheLoginManager(context).loginJuhe(name, "pw-" + name, null, result);
        com.norlatro.layout.bean.UserInfo user = (com.norlatro.layout.bean.UserInfo)
                ((java.util.Map<?, ?>) result.await().data).get("KEY_CHANNEL");
        com.norlatro.layout.data.UserHelper.setUser(user);
        return user;
    }

    /**
     * A view of the dialog or window by its id name.
     */
    public static <T extends android.view.View> T view(android.view.View root, String idName) {
        android.content.Context c = root.getContext();
        return root.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()));
    }

    /**
     * A view of the topmost window on screen that has it (dialogs and overlays included) by its id
     * name, or null.
     */
    public static <T extends android.view.View> T windowView(String idName) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            android.view.View root = windows.getRootView(names[i]);
            T found = root.isShown() ? view(root, idName) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ends what a test left running while its application still lives, as a user leaving the game
     * would: open dialogs and the timers' receivers.
     */
    public static void endSession() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.norlatro.messagecollect.CollectTimerReceiver.unregisterReceiver(app);
        com.norlatro.layout.receiver.SystemTimerReceiver.unregisterReceiver(app);
    }

    /**
     * Leaves the service-centre dialog that the login shows as a player would: "进入游戏".
     */
    public static void enterGame() {
        await(() -> windowViewWithText("进入游戏") != null);
        windowViewWithText("进入游戏").performClick();
    }

    /**
     * The view showing the text in the topmost window that has one (popups included), or null.
     */
    public static android.view.View windowViewWithText(String text) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            windows.getRootView(names[i]).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }
}
