/*
 * Holds a question, its choices as one comma-separated string, and an answer number.
 */
package com.bramerex.ananduarkaj.Hey.Model;

public class Questions{

    private String question,answer;
    private int answerNr;

    public Questions(){

    }

    public Questions(String question, String answer, int answerNr){
        this.question = question;
        this.answer = answer;
        this.answerNr = answerNr;
    }

    /**
     * "a,b,c" splits into three entries and "a,b," into two, since split drops trailing empties; a
     * null answer, as the no-arg constructor leaves it, throws NullPointerException.
     */
    public String[] getAnswer() {
        return answer.split(",");
    }

    public int getAnswerNr(){
        return answerNr;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerNr(int answerNr) {
        this.answerNr = answerNr;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
