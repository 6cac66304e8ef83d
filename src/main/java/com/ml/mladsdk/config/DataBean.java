/*
 * Holds one cash-out choice. UserInfoActivity shows name, desc and amount on a radio button and
 * preselects the button when check is true. On withdraw it passes amount and cashId to
 * MLADSDK.withdrawCash.
 */
package com.ml.mladsdk.config;

import java.io.Serializable;

/**
 * One cash-out choice of the user centre.
 */
public class DataBean implements Serializable {
    private String name;
    private String desc;
    /**
     * Kept as a string and passed on unchanged; nothing here parses it as a number.
     */
    private String amount;
    private String cashId;
    private String mark;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashId() {
        return cashId;
    }

    public void setCashId(String cashId) {
        this.cashId = cashId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
