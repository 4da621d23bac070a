package com.norlatro.layout.manager;

import com.norlatro.layout.callback.PointVisibilityCallBack;

/**
 * The count of unread items behind the float window's red dot, and the page told of it.
 */
public class PointVisibilityManager {
    private static final PointVisibilityManager INSTANCE = new PointVisibilityManager();
    private PointVisibilityCallBack callBack;
    private int count;

    public static PointVisibilityManager getInstance() {
        return INSTANCE;
    }

    public void setPointVisibilityCallBack(PointVisibilityCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            callBack.onShow(count);
        }
    }

    public void setCount(int count) {
        this.count = count;
        if (callBack != null) {
            callBack.onShow(count);
        }
    }
}
