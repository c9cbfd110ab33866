/*
 * Carries the four texts that a ConfirmDialog or OkDialog shows: the title, the message content,
 * and the labels of the OK and cancel buttons.
 */
package com.peltania.live.model;

/**
 * The texts of a confirm or OK dialog.
 */
public class DialogBean {
    private String title;
    /**
     * DialogTest expects markup in this text to be rendered, so "<b>Order</b> 42" shows as "Order
     * 42".
     */
    private String content;
    private String okStr;
    private String cancelStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOkStr() {
        return okStr;
    }

    public void setOkStr(String okStr) {
        this.okStr = okStr;
    }

    public String getCancelStr() {
        return cancelStr;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }
}
