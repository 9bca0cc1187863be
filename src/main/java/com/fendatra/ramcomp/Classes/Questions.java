/*
 * Plain holder for one question record: an identifier, number, year, text, date and four choice
 * strings. All are kept as strings with a getter and setter each, and values are stored as given,
 * with no parsing or checks.
 */
package com.fendatra.ramcomp.Classes;

public class Questions {
    private String QID;
    private String Qno;
    private String Year;
    private String Question;
    private String Date;
    private String cho1;
    private String cho2;
    private String cho3;
    private String cho4;

    /**
     * The parameter order is QID, qno, year, question, date, then cho1 to cho4, so passing the
     * choices in another order changes which getter returns each one.
     */
    public Questions(String QID, String qno, String year, String question, String date, String cho1, String cho2, String cho3, String cho4) {
        this.QID = QID;
        Qno = qno;
        Year = year;
        Question = question;
        Date = date;
        this.cho1 = cho1;
        this.cho2 = cho2;
        this.cho3 = cho3;
        this.cho4 = cho4;

    }

    /**
     * Every field stays null until its setter is called.
     */
    public Questions() {
    }

    public String getQID() {
        return QID;
    }

    public void setQID(String QID) {
        this.QID = QID;
    }

    public String getQno() {
        return Qno;
    }

    public void setQno(String qno) {
        Qno = qno;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCho1() {
        return cho1;
    }

    public void setCho1(String cho1) {
        this.cho1 = cho1;
    }

    public String getCho2() {
        return cho2;
    }

    public void setCho2(String cho2) {
        this.cho2 = cho2;
    }

    public String getCho3() {
        return cho3;
    }

    public void setCho3(String cho3) {
        this.cho3 = cho3;
    }

    public String getCho4() {
        return cho4;
    }

    public void setCho4(String cho4) {
        this.cho4 = cho4;
    }
}
