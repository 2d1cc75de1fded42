package app.data.quiz.local.db;

import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;

import java.util.List;

/**
 * One Message with the quiz rows whose id equals its key_id, as MessageDaoImpl.getMessages builds
 * it. The list is empty, never null, for a message without a quiz.
 */
public class MessageWithQuizzes {

    private Message message;
    private List<Quiz> quizzes;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public List<Quiz> getQuizzes() {
        return quizzes;
    }

    public void setQuizzes(List<Quiz> quizzes) {
        this.quizzes = quizzes;
    }
}
