/*
 * Plain mutable holder for one chat message: key id, the chat it belongs to, sender user id, body
 * text, source, time, a numeric id and a received flag. Several setters and getters are aliases
 * over the same field.
 */
package com.bramerex.ananduarkaj.Data.MessageDatabase;

public class Message  {


    private String keyId;

    private String chatting;
    private long time;
    private String userId;
    private String message;
    private String src;
    /**
     * Defaults to false, matching the 0 that migration1To2 gives rows stored before recv existed.
     */
    private boolean recv=false;

    public String getChatting() {
        return chatting;
    }
    private int id;


    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setChatting(String chatting) {
        this.chatting = chatting;
    }

    public void setRecv(boolean recv) {
        this.recv = recv;
    }

    public int getId() {
        return id;
    }

    /**
     * Writes the same time field as setTime, and getTimeValue reads it like getTime.
     */
    public void setTimeValue(long time) {
        this.time=time;

    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setMessage(String message) {
        this.message=message;
    }

    public String getMessage() {
        return message;
    }

    public void setSrc(String src) {
        this.src=src;
    }

    public String getSrc() {
        return src;
    }

    public void setUserId(String userId) {
        this.userId=userId;
    }

    public long getTime() {
        return time;
    }

    /**
     * Same field as setSrc and getSrc.
     */
    public void setSourceValue(String src){
        this.src=src;
    }
    public String getUserId() {
        return userId;
    }

    /**
     * setMessageBody and getMessageBody share the message field with setMessage and getMessage.
     */
    public void setMessageBody(String message) {
        this.message=message;
    }
    public String getMessageBody(){
        return message;
    }
    public long getTimeValue(){
        return time;
    }

    public boolean isRecv() {
        return recv;
    }
}
