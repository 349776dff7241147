/*
 * Holds an int status, two package-name strings, a content URI string and an error string as plain
 * mutable fields, on top of whatever BaseModel supplies. The setters store values as given, with
 * no checks for null or range.
 */
package com.brarovik.paymentrouter.entity;

/**
 * 与支付应用联系的第三方应用
 *
 */
public class MContactApp extends BaseModel {
    /**
     * No set of status values is enforced here; a new instance starts at 0.
     */
    private int status;
    private String thirdAppPkName;
    private String payAppPkName;
    private String contentUri;
    private String error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThirdAppPkName() {
        return thirdAppPkName;
    }

    public void setThirdAppPkName(String thirdAppPkName) {
        this.thirdAppPkName = thirdAppPkName;
    }

    public String getPayAppPkName() {
        return payAppPkName;
    }

    public void setPayAppPkName(String payAppPkName) {
        this.payAppPkName = payAppPkName;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
