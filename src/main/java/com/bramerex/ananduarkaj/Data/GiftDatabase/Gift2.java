/*
 * Serializable record of one received gift: its id, a numeric gift id that may be null, the
 * sender's user id, a shown flag and an update time in milliseconds. GiftDaoImpl writes and reads
 * each field through these accessors.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

import java.io.Serializable;

public class Gift2 implements Serializable {
    private String id;
    private Integer giftId;
    /**
     * Defaults to the creation time; rows read back from the table get the stored value instead.
     */
    private long update=System.currentTimeMillis();
    private String fromUserId;
    private boolean shown=false;


    public String getFromUserId() {
        return fromUserId;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public Integer getGiftId() {
        return giftId;
    }

    public void setId(String id) {
        this.id= id;
    }

    public String getId() {
        return id;
    }

    public long getUpdate() {
        return update;
    }

    public boolean isShown() {
        return shown;
    }
}
