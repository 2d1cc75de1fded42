/*
 * Gives callers the gift list and moves writes off the calling thread. The constructor opens the
 * shared GiftDatabase and asks its DAO for the LiveData once, while insert and markShown each
 * start a one-shot background task that calls the DAO.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class GiftRepository {
    private GiftDao dao;
    private LiveData<List<Gift2>> gifts;
    private static class MarkShownTask extends AsyncTask<String,Void,Void>{
        private GiftDao dao;
        MarkShownTask(GiftDao dao) {
            this.dao=dao;

        }
        @Override
        protected Void doInBackground(String... strings) {
            // Only the first argument is used; extra ids passed to execute are ignored.
            dao.markShown(strings[0]);
            return null;
        }
    }
    public void markShown(String id){
        // Returns at once; the row changes later, and observers of getGifts see it after the
        // commit.
        new MarkShownTask(dao).execute(id);
    }
    public GiftRepository(Application application){
        GiftDatabase database=GiftDatabase.getInstance(application);

        dao=database.giftDao();
        gifts= dao.getGifts();
    }
    public LiveData<List<Gift2>> getGifts(){
        return gifts;
    }

    public void insert(Gift2 g){
        new InsertGiftTask(dao).execute(g);

    }
    private static class InsertGiftTask extends AsyncTask<Gift2, Void, Void> {
        private GiftDao dao;
        InsertGiftTask(GiftDao dao) {
            this.dao=dao;
        }

        @Override
        protected Void doInBackground(Gift2... gifts) {
            dao.insert(gifts[0]);
            return null;
        }
    }
}
