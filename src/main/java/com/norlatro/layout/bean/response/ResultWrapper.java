package com.norlatro.layout.bean.response;

/**
 * The server's answer: state "1" is success, msg is shown to the user, data carries the result and
 * inLimit "1" asks for a verify step before the request is retried.
 */
public class ResultWrapper<T> {
    private String state;
    private String msg;
    private T data;
    private String inLimit;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getInLimit() {
        return inLimit;
    }
}
