/*
 * Builds a white popup list of text rows from PullBoxInfo items and shows it below an anchor view.
 * setListData must run before show so the popup has rows and a size. A row click dismisses the
 * popup, then reports the item and its index to the listener. isShow tracks whether the popup is
 * up, kept in step by show, dismiss and the popup's own dismiss callback.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlatro.layout.bean.PullBoxInfo;

import java.util.List;

/**
 * A drop-down list under its anchor; choosing an entry tells the listener and closes it.
 */
public class PullBoxLayout {
    public interface OnItemClickListener {
        void callback(PullBoxInfo info, int position);
    }

    private final Context context;
    private final boolean markSelected;
    /**
     * Wraps the list; setListData sets its width and height.
     */
    private final PopupWindow popup;
    private final LinearLayout list;
    private OnItemClickListener listener;
    /**
     * Also cleared when the popup closes itself, as on a touch outside it.
     */
    public boolean isShow;

    /**
     * @param markSelected show the chosen entry in the topic colour
     */
    public PullBoxLayout(Context context, boolean markSelected) {
        this.context = context;
        this.markSelected = markSelected;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        popup = new PopupWindow(list);
        // This background drawable, together with setOutsideTouchable, lets a touch outside the
        // list close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setListData(final List<PullBoxInfo> data, int width, int rowHeight) {
        // Old rows are removed, so each call replaces the list rather than adding to it.
        list.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Each row's click listener captures its own index.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(data.get(i).getMessage());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 0, 24, 0);
            // Selected rows take the highlight colour only when markSelected is true.
            row.setTextColor(markSelected && data.get(i).isSelect() ? Color.parseColor("#FF6A00") : Color.parseColor("#333333"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, so the listener may show it
                    // again.
                    dismiss();
                    if (listener != null) {
                        listener.callback(data.get(position), position);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(width, rowHeight));
        }
        popup.setWidth(width);
        // One row height per item: 3 items at 40 px give 120 px, and an empty list gives 0.
        popup.setHeight(rowHeight * data.size());
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
        isShow = true;
    }

    public void dismiss() {
        popup.dismiss();
        isShow = false;
    }
}
