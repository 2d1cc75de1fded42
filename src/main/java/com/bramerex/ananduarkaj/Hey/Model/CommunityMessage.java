package com.bramerex.ananduarkaj.Hey.Model;

import java.util.Date;

/**
 * A message of a community chat room, read from Firestore with toObject, so it keeps a no-arg
 * constructor and a getter and setter per field. type 1 is a GIF url, 2 text, 3 a picture.
 */
public class CommunityMessage {
    private String senderid, message, userimage;
    private Date time;
    private int type;

    public CommunityMessage() {
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
