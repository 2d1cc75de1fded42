package com.bramerex.ananduarkaj.Hey.Model;

import java.util.Date;

/**
 * One comment under a post. uid is the commenter's user id and uimg their picture ("no" when
 * they have none).
 */
public class Comment {
    private String content, uid, uimg;
    private Date timestamp;

    public Comment() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
