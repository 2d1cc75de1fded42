/*
 * Gives both quiz screens access to a message repository and a friend repository built from the
 * application. The list of all quizzes is requested once in the constructor and kept. getQuiz and
 * markPlayed pass a single quiz id straight through to the message repository.
 */
package com.bramerex.ananduarkaj.Quiz;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Hey.App;

import app.data.quiz.local.db.Quiz;

import java.util.List;

public class QuizViewModel extends AndroidViewModel {
    private FriendRepository friendRepository;
    private MessageRepository messageRepository;
    private LiveData<List<Quiz>> quizzes;
    public QuizViewModel(Application application) {
        super(application);
        App app = (App) application;
        messageRepository = new MessageRepository(application);
        friendRepository = new FriendRepository(application);
        quizzes = messageRepository.getQuizzes();
    }

    /**
     * Returns a list even for one id; ResultActivity reads only its first element.
     */
    public LiveData<List<Quiz>> getQuiz(String id) {
        return messageRepository.getQuiz(id);
    }

    public void markPlayed(String id) {
        messageRepository.markPlayed(id);
    }

    public LiveData<List<Quiz>> getQuizzes() {
        return quizzes;
    }

    public FriendRepository getFriendRepository() {
        return friendRepository;
    }
}
