/*
 * Sends one feedback form through ApiRequest.run. The URLs of the already uploaded pictures are
 * joined into one string, the type is sent as text, and the user name is taken from UserHelper at
 * submit time. A second submit cancels one still running, as release does.
 */
package com.norlatro.layout.account.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;
import java.util.List;

/**
 * Sends a feedback form (with the URLs of its uploaded pictures): code 1, or 2 with the server's
 * message.
 */
public class FeedbackSubmitter extends ApiRequest {
    public FeedbackSubmitter(Context context) {
        super(context);
    }

    public void submit(final int type, final String description, List<String> imageUrls, final String serverName,
                       final String roleName, final String email, ActionCallBack callback) {
        // A null list sends an empty string; for example, ["a.jpg", "b.jpg"] becomes
        // "a.jpg,b.jpg".
        final String images = imageUrls == null ? "" : TextUtils.join(",", imageUrls);
        // Without a logged-in user, the form is sent with an empty user name.
        final String userName = UserHelper.getUserInfo() == null ? "" : UserHelper.getUserInfo().getUserName();
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.submitFeedback(new TypeToken<ResultWrapper<String>>() {
                }.getType(), userName, String.valueOf(type), description, images, serverName, roleName, email);
            }
        });
    }

    /**
     * Stops a submit that is still running.
     */
    public void release() {
        cancel();
    }
}
