/*
 * Reports an outcome: a result string on success, and a message through onError rather than
 * onFail.
 */
package com.ml.mladsdk.listener;

public interface WithdrawalCallBackListener {
    void onSuccess(String result);

    void onError(String msg);
}
