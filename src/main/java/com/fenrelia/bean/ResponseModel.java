package com.fenrelia.bean;

/**
 * The outcome of a platform operation: succeeded with a result, or failed with a message.
 */
public class ResponseModel<T> {

    private final boolean succeed;
    private final T result;
    private final String msg;

    public ResponseModel(boolean succeed, T result, String msg) {
        this.succeed = succeed;
        this.result = result;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public T getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
