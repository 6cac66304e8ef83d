/*
 * Carries the ad name, the cash-out choices and the coin and cash balances to UserInfoActivity in
 * one Intent extra. UserInfoActivity reads the two dictionaries for its balance lines and turns
 * each DataBean of the cash-out list into a radio choice. Passing the object through the Intent
 * needs the held types to be Serializable, which DataBean, CurrentCoinDict and CurrentMoneyDict
 * are.
 */
package com.ml.mladsdk;

import com.ml.mladsdk.config.CurrentCoinDict;
import com.ml.mladsdk.config.CurrentMoneyDict;
import com.ml.mladsdk.config.DataBean;

import java.io.Serializable;
import java.util.List;

/**
 * What the user centre shows; travels to UserInfoActivity as the "data" extra.
 */
public class MLWithdrawalParams implements Serializable {
    private String adName;
    private List<DataBean> cashoutList;
    private CurrentCoinDict currentCoinDict;
    private CurrentMoneyDict currentMoneyDict;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public List<DataBean> getCashoutList() {
        return cashoutList;
    }

    public void setCashoutList(List<DataBean> cashoutList) {
        this.cashoutList = cashoutList;
    }

    public CurrentCoinDict getCurrentCoinDict() {
        return currentCoinDict;
    }

    public void setCurrentCoinDict(CurrentCoinDict currentCoinDict) {
        this.currentCoinDict = currentCoinDict;
    }

    public CurrentMoneyDict getCurrentMoneyDict() {
        return currentMoneyDict;
    }

    public void setCurrentMoneyDict(CurrentMoneyDict currentMoneyDict) {
        this.currentMoneyDict = currentMoneyDict;
    }
}
