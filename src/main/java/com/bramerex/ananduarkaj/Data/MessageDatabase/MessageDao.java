package com.bramerex.ananduarkaj.Data.MessageDatabase;

import androidx.lifecycle.LiveData;

import app.data.quiz.local.db.ChatEntry;

import java.util.List;

public interface MessageDao {
    /**
     * Returns ChatEntry rows, not Message, although insert takes a Message.
     */
    LiveData<List<ChatEntry>> getMessages(String chat);
    void insert(Message message);

    void delete(String keyId);

}
