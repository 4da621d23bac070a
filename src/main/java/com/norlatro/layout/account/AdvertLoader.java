/*
 * Loads the advert for a numbered place through ApiRequest.run, sending position as given. The
 * caller gets code 1 with AdvertInfo or code 2 with a message.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Loads the advert of a place: code 1 with AdvertInfo.
 */
public class AdvertLoader extends ApiRequest {
    public AdvertLoader(Context context) {
        super(context);
    }

    /**
     * Calling again before the answer arrives cancels the earlier load, as every ApiRequest.run
     * does.
     */
    public void load(ActionCallBack callback, final int position) {
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.advert(new TypeToken<ResultWrapper<AdvertInfo>>() {
                }.getType(), position);
            }
        });
    }
}
