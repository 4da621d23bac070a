package com.norlatro.layout.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.util.BitmapUtils;

import java.io.IOException;

/**
 * Uploads one picture as a JPEG under the feedback form's 1024 KB cap: code 1 with the URL the
 * server keeps it at.
 */
public class ImageUploader extends ApiRequest {
    public ImageUploader(Context context) {
        super(context);
    }

    public void upload(Bitmap bitmap, ActionCallBack callback) {
        final String image = Base64.encodeToString(BitmapUtils.toJpeg(bitmap, 1024), Base64.NO_WRAP);
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.uploadImage(new TypeToken<ResultWrapper<String>>() {
                }.getType(), image);
            }
        });
    }
}
