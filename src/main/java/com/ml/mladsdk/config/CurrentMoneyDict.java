/*
 * Pairs the cash balance with its display name, both as strings. UserInfoActivity joins them as
 * name, colon, amount, and they travel serialized inside MLWithdrawalParams.
 */
package com.ml.mladsdk.config;

import java.io.Serializable;

public class CurrentMoneyDict implements Serializable {
    private String moneyAmount;
    private String moneyName;

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }
}
