/*
 * Holds one chat contact's data as a plain mutable object: its id, name, message counter, last
 * message text, picture, flags for sending, call acceptance and blocking, and two timestamps.
 * FriendsDaoImpl copies each field to and from the friends table one column at a time.
 * FriendRepository reads these objects and writes them back, for example to raise or reset the
 * counter.
 */
package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import java.io.Serializable;

public class Friend implements Serializable {

    private String userId;
    private String name;
    private int noOfMessages;
    private String lastMessage;
    private String picture;
    private boolean send;
    private boolean callAccept;
    /**
     * Defaults to the creation time in milliseconds; DAO reads and UpdateFriendStatsTask overwrite
     * it through setUpdateTime.
     */
    private long updateTime = System.currentTimeMillis();
    private String lastSendMessageId;
    private long lastSendMessageTime;
    private boolean blocked = false;

    /**
     * Only userId is set here; every other field keeps its Java default (null, 0 or false) until a
     * setter runs.
     */
    public Friend(String userId){
        this.userId = userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setNoOfMessages(int noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

    public void setLastSendMessageTime(long lastSendMessageTime) {
        this.lastSendMessageTime = lastSendMessageTime;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setCallAccept(boolean callAccept) {
        this.callAccept = callAccept;
    }

    public String getLastSendMessageId() {
        return lastSendMessageId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLastSendMessageId(String lastSendMessageId) {
        this.lastSendMessageId = lastSendMessageId;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public long getLastSendMessageTime() {
        return lastSendMessageTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getName() {
        return name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getNoOfMessages() {
        return noOfMessages;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPicture() {
        // Replaces a null picture with the string "no", so this getter never returns null,
        // including when the DAO binds it.
        return picture == null ? "no" : picture;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        // Returns the same field as getName; no separate display name is stored.
        return name;
    }

    public boolean isCallAccept() {
        return callAccept;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isSend() {
        return send;
    }
}
