/*
 * An activity that inflates the advert layout by name, over a transparent window background, wires
 * the close icon to finish and asks its own LoginManager to load the advert. The loaded data is
 * shown through showAdvert, and onDestroy calls cancelAdvert on the same manager before the
 * activity is torn down.
 */
package com.norlatro.layout.dialog.advert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.login.LoginManager;
import com.pudding.resloader.ReflectResource;

/**
 * The login advert, shown over the game while it logs in.
 */
public class AdvertDialog extends Activity {
    /**
     * One manager per activity, so loadAdvert and cancelAdvert are called on the same instance.
     */
    private final LoginManager loginManager = new LoginManager();
    /**
     * Kept after onCreate so that showAdvert can find its text views in the inflated layout.
     */
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = ReflectResource.getInstance(this).getLayoutView("mixsdk_dialog_advert");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The inflated view's own layout params are passed along so its root sizing is kept.
        setContentView(content, content.getLayoutParams());
        ReflectResource.getInstance(this).getWidgetView(content, "mixsdk_advert_iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginManager.loadAdvert(this);
    }

    public void showAdvert(AdvertInfo info) {
        ((TextView) ReflectResource.getInstance(this).getWidgetView(content, "mixsdk_advert_tv_title")).setText(info.getTitle());
        ((TextView) ReflectResource.getInstance(this).getWidgetView(content, "mixsdk_advert_tv_content")).setText(info.getContent());
    }

    @Override
    protected void onDestroy() {
        loginManager.cancelAdvert();
        super.onDestroy();
    }
}
