package com.bramerex.ananduarkaj.Data.MessageDatabase;

import androidx.lifecycle.LiveData;

import app.data.quiz.local.db.MessageWithQuizzes;

import java.util.List;

public interface MessageDao {
    /**
     * Returns MessageWithQuizzes rows, not Message, although insert takes a Message.
     */
    LiveData<List<MessageWithQuizzes>> getMessages(String chat);
    void insert(Message message);

    void delete(String keyId);

}
