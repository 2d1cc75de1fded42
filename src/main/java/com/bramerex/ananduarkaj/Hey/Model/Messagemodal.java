package com.bramerex.ananduarkaj.Hey.Model;

/**
 * A message on its way out. friend is the friend's user id in a chat, or the community id in a
 * chat room; key ties it to the local Message row; type 1 is a GIF url, 2 text, 3 a picture.
 */
public class Messagemodal {
    private String friend, key, message;
    private long time;
    private int type;

    public Messagemodal() {
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getkey() {
        return key;
    }

    public void setkey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
