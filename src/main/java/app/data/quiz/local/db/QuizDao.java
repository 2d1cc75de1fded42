package app.data.quiz.local.db;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Reads and writes of the quiz table in MessageDatabase. Implemented in QuizDaoImpl.
 */
public interface QuizDao {

    /**
     * Every quiz, newest first.
     */
    LiveData<List<Quiz>> getQuizzes();

    LiveData<List<Quiz>> getQuiz(String id);

    void insert(Quiz quiz);

    void updateMyResult(String id, String result);

    void updateCompanionResult(String id, String result);

    /**
     * Marks the quiz as played (resultout = 1).
     */
    void markPlayed(String id);
}
