/*
 * Pairs the coin balance with its display name, both as strings. UserInfoActivity shows them as
 * name, colon, amount, and they travel serialized inside MLWithdrawalParams.
 */
package com.ml.mladsdk.config;

import java.io.Serializable;

public class CurrentCoinDict implements Serializable {
    private String coinAmount;
    private String coinName;

    public String getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }
}
