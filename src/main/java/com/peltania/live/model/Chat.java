/*
 * A plain holder for one chat message, with a getter and setter for each field. ChatDao copies
 * nine of its fields to and from the CHAT table; unreadCount stays 0 on every loaded row until
 * code sets it for a session list.
 */
package com.peltania.live.model;

/**
 * A chat message stored by ChatDao. The unread count is filled in for the session list and not
 * stored.
 */
public class Chat {
    private String id;
    private String title;
    private String senderId;
    private String receiverId;
    private String content;
    private String extra;
    private String format;
    private long timestamp;
    /**
     * ChatStoreTest stores 0 for unread and 1 for read, and setMessageRead turns the rows of a
     * conversation to 1.
     */
    private int isRead;
    /**
     * Not a column: the session list fills it in, so a Chat read through ChatDao always has 0
     * here.
     */
    private int unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
