/*
 * Declares observing every gift, inserting one and marking one shown.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface GiftDao {
    LiveData<List<Gift2>> getGifts();
    void insert(Gift2 gift);
    public void markShown(String id);
}
