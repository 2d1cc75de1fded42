package app.data.quiz.local.db;

import com.bramerex.ananduarkaj.Hey.Model.Questions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One row of the quiz table in MessageDatabase. Its id is also the key_id of the "Played Quiz"
 * Message, which is how MessageWithQuizzes joins the two. Serializable, because the quiz screens
 * pass it as an intent extra.
 */
public class Quiz implements Serializable {

    private String id;
    private String companionId;
    private String myResult;
    private String companionResult;
    /**
     * The questions as JSON text: an array of Questions objects.
     */
    private String questions;
    private boolean resultOut;
    /**
     * A new quiz defaults to the current time, as Friend does, since callers never set it.
     */
    private long updateTime = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanionId() {
        return companionId;
    }

    /**
     * Returns the same value as getCompanionId.
     */
    public String getFriendId() {
        return companionId;
    }

    public void setCompanionId(String companionId) {
        this.companionId = companionId;
    }

    /**
     * My result, a number as text; null until I have played.
     */
    public String getMyScore() {
        return myResult;
    }

    public void setMyResult(String myResult) {
        this.myResult = myResult;
    }

    /**
     * The companion's result, a number as text; null until the companion has played.
     */
    public String getFriendScore() {
        return companionResult;
    }

    public void setCompanionResult(String companionResult) {
        this.companionResult = companionResult;
    }

    /**
     * The questions as stored: the JSON text given to setQuestions.
     */
    public String getQuestion() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    /**
     * Parses the stored JSON on every call. Null or malformed text gives an empty list.
     */
    public ArrayList<Questions> getQuestions() {
        try {
            Type questionsType = new TypeToken<ArrayList<Questions>>() {
            }.getType();
            ArrayList<Questions> list = new Gson().fromJson(this.questions, questionsType);
            return list != null ? list : new ArrayList<Questions>();
        } catch (Exception ex) {
            return new ArrayList<Questions>();
        }
    }

    /**
     * The resultout column: set once the quiz has been played (markPlayed).
     */
    public boolean isPlayed() {
        return resultOut;
    }

    public void setResultOut(boolean resultOut) {
        this.resultOut = resultOut;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
