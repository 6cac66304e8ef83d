/*
 * Carries the login outcome given to AdLoginListener.onSuccess: the user result text and its
 * signature, as two settable strings.
 */
package com.ml.mladsdk;

public class MLADLoginParams {
    private String userResult;
    private String resultSign;

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
    }

    public String getResultSign() {
        return resultSign;
    }

    public void setResultSign(String resultSign) {
        this.resultSign = resultSign;
    }
}
