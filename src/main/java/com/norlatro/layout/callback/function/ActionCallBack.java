package com.norlatro.layout.callback.function;

/**
 * Result of an SDK action: a code (1 success, others as each action says) and its data.
 */
public interface ActionCallBack {
    void onActionResult(int code, Object data);
}
