/*
 * Holds one gift as two numbers, an id and a source value, plus its money amount kept as text; the
 * only constructor sets all three, and setters can replace each one.
 */
package com.bramerex.ananduarkaj.Hey.Model;

public class Gift {
    private String giftmoney;
    private int giftid,giftsrc;

    public Gift(int giftid, int giftsrc, String giftmoney) {
        this.giftid        = giftid;
        this.giftsrc       = giftsrc;
        this.giftmoney = giftmoney;
    }

    public int getGiftid() {
        return giftid;
    }

    public String getGiftmoney() {
        return giftmoney;
    }

    public int getGiftsrc() {
        return giftsrc;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public void setGiftmoney(String giftmoney) {
        this.giftmoney = giftmoney;
    }

    public void setGiftsrc(int giftsrc) {
        this.giftsrc = giftsrc;
    }
}
