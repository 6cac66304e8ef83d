/*
 * Reports an outcome: a result string on success, a message on failure.
 */
package com.ml.mladsdk.listener;

public interface BindInvitationListener {
    void onSuccess(String result);

    void onFail(String msg);
}
