package com.norlatro.layout.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

import java.io.ByteArrayOutputStream;

/**
 * Uploads one picture as a JPEG: code 1 with the URL the server keeps it at.
 */
public class ImageUploader extends ApiRequest {
    public ImageUploader(Context context) {
        super(context);
    }

    public void upload(Bitmap bitmap, ActionCallBack callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        run(callback, () -> ApiClient.uploadImage(new TypeToken<ResultWrapper<String>>() {
        }.getType(), image));
    }
}
