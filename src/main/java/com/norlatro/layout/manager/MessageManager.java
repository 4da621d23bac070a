package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;

/**
 * The user's messages: reminders, and the pay methods of an order.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the reminders of a kind ("3": the message centre) as read, and clears the red dot.
     */
    public void clearReminder(Context context, final String type, String messageId) {
        final UserInfo user = UserHelper.getUserInfo();
        PointVisibilityManager.getInstance().setCount(0);
        new ApiRequest(context).run((code, data) -> {
        }, () -> ApiClient.clearReminder(new TypeToken<ResultWrapper<String>>() {
        }.getType(), user.getUserName(), type, messageId));
    }
}
