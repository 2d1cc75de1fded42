/*
 * Gives the UI one entry point to message and quiz data, taking both DAOs from the MessageDatabase
 * singleton. Reads return the DAOs' LiveData directly. Each write starts its own AsyncTask, so the
 * DAO call runs on a background thread. insertQuiz stores the quiz and then a "Played Quiz"
 * message whose key_id is the quiz id. This link is what lets getMessages attach the quiz to that
 * message.
 */
package com.bramerex.ananduarkaj.Data.MessageDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.data.quiz.local.db.MessageWithQuizzes;
import app.data.quiz.local.db.Quiz;
import app.data.quiz.local.db.QuizDao;

import java.util.Date;
import java.util.List;

public class MessageRepository {
    private MessageDao messageDao;
    private QuizDao quizDao;
    public MessageRepository(Application application) {
        MessageDatabase database = MessageDatabase.getInstance(application);
        messageDao = database.messageDao();
        quizDao = database.quizDao();
    }

    /**
     * Builds the message that marks a played quiz. keyid links it to the quiz row, both chatting
     * and userid hold the given user id, src goes into setId, and time is stored as epoch
     * milliseconds.
     */
    private void insertQuizMessage(String keyid, String message, String userid, Date time, Integer src){
        Message tempMessage = new Message();
        tempMessage.setKeyId(keyid);
        tempMessage.setUserId(userid);
        tempMessage.setChatting(userid);
        tempMessage.setId(src);
        tempMessage.setSourceValue("no");
        tempMessage.setMessageBody(message);
        tempMessage.setTimeValue(time.getTime());
        new InsertMessageTask(messageDao).execute(tempMessage);
    }


    public LiveData<List<Quiz>> getQuizzes()
    {
        return quizDao.getQuizzes();
    }

    public LiveData<List<Quiz>> getQuiz(String id){
        return quizDao.getQuiz(id);
    }

    public LiveData<List<MessageWithQuizzes>> getMessages(String userId)
    {
        return messageDao.getMessages(userId);
    }
    public void insertMessage(Message message)
    {
        new InsertMessageTask(messageDao).execute(message);
    }

    public void insertQuiz(Quiz quiz)
    {
        // Under AsyncTask's default serial executor, the quiz insert is queued before the message
        // insert below.
        new InsertQuizTask(quizDao).execute(quiz);
        // For example, a quiz with id "q1" and companion "u7" produces a message with key_id "q1"
        // and userid "u7", stamped with the current time and id 4.
        insertQuizMessage(quiz.getId(), "Played Quiz",
                quiz.getCompanionId(), new Date(System.currentTimeMillis()), Integer.valueOf(4));
    }

    public void updateMyResult(String id, String result)
    {
        // The first argument tells UpdateQuizResultTask which DAO method to call. The second is
        // the quiz id and the third is the new result.
        new UpdateQuizResultTask(quizDao).execute("myresult",id, result);
    }

    public void updateCompanionResult(String id, String result)
    {
        new UpdateQuizResultTask(quizDao).execute("companionresult", id, result);
    }

    public void deleteMessage(String id)
    {
        new DeleteMessageTask(messageDao).execute(id);
    }

    public void markPlayed(String id) {
        // In the "set" branch, the task passes only the third argument to markPlayed, so id must
        // be in that slot.
        new UpdateQuizResultTask(quizDao).execute("set", "sd", id);
    }

    private static class InsertMessageTask extends AsyncTask<Message, Void, Void> {
        private MessageDao messageDao;

        InsertMessageTask(MessageDao messageDao) {
            this.messageDao = messageDao;
        }

        @Override
        protected Void doInBackground(Message... messages) {
            // Each task handles one item: only the first vararg element is inserted.
            messageDao.insert(messages[0]);
            return null;
        }
    }


    private static class InsertQuizTask extends AsyncTask<Quiz, Void, Void> {
        private QuizDao quizDao;

        InsertQuizTask(QuizDao quizDao) {
            this.quizDao = quizDao;
        }

        @Override
        protected Void doInBackground(Quiz... quizzes) {
            quizDao.insert(quizzes[0]);
            return null;
        }
    }
    private static class DeleteMessageTask extends AsyncTask<String, Void, Void> {
        private MessageDao messageDao;

        DeleteMessageTask(MessageDao messageDao) {
            this.messageDao = messageDao;
        }

        @Override
        protected Void doInBackground(String... keyIds) {
            messageDao.delete(keyIds[0]);
            return null;
        }
    }

    private static class UpdateQuizResultTask extends AsyncTask<Object, Void, Void>{

        private QuizDao quizDao;

        UpdateQuizResultTask(QuizDao quizDao) {
            this.quizDao = quizDao;
        }


        @Override
        protected Void doInBackground(Object... objects) {

            // Arguments are cast to String, so a non-String value throws ClassCastException on the
            // background thread. A source string that matches no branch does nothing.
            String source = (String)objects[0];
            String id = (String)objects[1];
            if(source.equals("myresult"))
            {
                quizDao.updateMyResult(id, (String)objects[2]);
            }
            else if(source.equals("companionresult"))
            {
                quizDao.updateCompanionResult(id, (String)objects[2]);
            }else if(source.equals("set")){
                quizDao.markPlayed((String) objects[2]);
            }
            return null;
        }
    }
}
