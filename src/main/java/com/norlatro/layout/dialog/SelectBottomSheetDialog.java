/*
 * Shows a bottom sheet whose album entry adds a view-less fragment to the host activity; that
 * fragment opens the system content picker for images, copies the chosen picture into the cache
 * directory and reports the copy's path and the source Uri to the SelectPhoto callback. The
 * sheet's cancel entry reports cancel. So does a picker result that is not OK or carries no Uri. A
 * read or write failure reports failure with code 1. The sheet dismisses itself before either
 * route, so results come back only through the callback.
 */
package com.norlatro.layout.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norlatro.layout.base.BaseDialog2;
import com.pudding.resloader.ReflectResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bottom sheet to pick a picture from the gallery, through the hosting activity.
 */
public class SelectBottomSheetDialog extends BaseDialog2 {
    /**
     * Along the album route or the cancel entry, exactly one of these three methods is called.
     */
    public interface SelectPhoto {
        /**
         * @param path a copy of the picture in the app's cache
         */
        void succeed(String path, Uri uri);

        void failure(int errCode, String errMsg);

        void cancel();
    }

    private final SelectPhoto callback;

    public SelectBottomSheetDialog(Context context, boolean cancelable, SelectPhoto callback) {
        super(context);
        setCancelable(cancelable);
        this.callback = callback;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_photo");
    }

    @Override
    public void onInitialize() {
        // Bottom gravity with a full-width, wrap-content window makes the dialog sit as a sheet
        // along the screen's lower edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ReflectResource res = ReflectResource.getInstance(mContext);
        res.getWidgetView(mContentView, "mixsdk_select_photo_tv_album").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The fragment is added by tag only, with no view, so the activity's fragment
                // manager routes the picker result to it; mContext must be an Activity for this
                // cast.
                PickFragment fragment = new PickFragment();
                // The callback is passed by field assignment, not through fragment arguments.
                fragment.callback = callback;
                ((Activity) mContext).getFragmentManager().beginTransaction().add(fragment, "mixsdk_pick_photo").commit();
            }
        });
        res.getWidgetView(mContentView, "mixsdk_select_photo_tv_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.cancel();
            }
        });
    }

    /**
     * Asks the gallery for a picture and receives it for the sheet.
     */
    public static class PickFragment extends Fragment {
        SelectPhoto callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is never checked in onActivityResult, since this fragment starts only
            // this one request.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The activity is taken before the fragment removes itself, and it is used afterwards
            // for the cache directory and the content resolver.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                callback.cancel();
                return;
            }
            // The timestamp gives each pick its own file name; the .jpg suffix is used whatever
            // image type was picked.
            File copy = new File(activity.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8192-byte chunks until read returns -1; a picture of 20000 bytes takes
                // three writes: 8192, 8192 and 3616.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                callback.failure(1, "图片读取失败");
                return;
            }
            callback.succeed(copy.getAbsolutePath(), data.getData());
        }
    }
}
