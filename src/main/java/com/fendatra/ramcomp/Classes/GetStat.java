/*
 * Holds five statistic values as strings, with an empty constructor, an all-fields constructor and
 * a getter and setter for each field. Nothing is parsed or checked, so any value, including null,
 * is stored as given.
 */
package com.fendatra.ramcomp.Classes;

public class GetStat {
   private String TotalAnswered;
    private String CorrectAnswers;
    private String InCorrect;
    private String TotalScore;
    /**
     * Separate from CorrectAnswers above: the two names differ only by the trailing s, and each is
     * set and read on its own.
     */
    private String CorrectAnswer;

    public GetStat() {
    }

    /**
     * Arguments are assigned in the same order as the fields are declared.
     */
    public GetStat(String totalAnswered, String correctAnswers, String inCorrect, String totalScore, String correctAnswer) {
        TotalAnswered = totalAnswered;
        CorrectAnswers = correctAnswers;
        InCorrect = inCorrect;
        TotalScore = totalScore;
        CorrectAnswer = correctAnswer;
    }

    public String getTotalAnswered() {
        return TotalAnswered;
    }

    public void setTotalAnswered(String totalAnswered) {
        TotalAnswered = totalAnswered;
    }

    public String getCorrectAnswers() {
        return CorrectAnswers;
    }

    public void setCorrectAnswers(String correctAnswers) {
        CorrectAnswers = correctAnswers;
    }

    public String getInCorrect() {
        return InCorrect;
    }

    public void setInCorrect(String inCorrect) {
        InCorrect = inCorrect;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public String getCorrectAnswer() {
        return CorrectAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        CorrectAnswer = correctAnswer;
    }
}
