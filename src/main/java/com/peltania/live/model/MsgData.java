/*
 * Holds the three fields of an order message's JSON content: a title, the message text and the
 * order number, each set through its setter and read back through its getter.
 */
package com.peltania.live.model;

/**
 * The JSON content of an order message.
 */
public class MsgData {
    private String title;
    private String message;
    private String orderNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
