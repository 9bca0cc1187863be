/*
 * Plain holder for one user's UserID, Name, Pass, FacebookName and Tel, all strings, with a getter
 * and setter each and no validation.
 */
package com.fendatra.ramcomp.Classes;

public class Users {
    private String UserID;
    private String Name;
    private String Pass;
    private String FacebookName;
    private String Tel;

    /**
     * All fields stay null until they are set.
     */
    public Users() {
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPass() {
        return Pass;
    }

    public void setPass(String pass) {
        Pass = pass;
    }

    public String getFacebookName() {
        return FacebookName;
    }

    public void setFacebookName(String facebookName) {
        FacebookName = facebookName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * Takes the values in field declaration order: userID, name, pass, facebookName, tel.
     */
    public Users(String userID, String name, String pass, String facebookName, String tel) {
        UserID = userID;
        Name = name;
        Pass = pass;
        FacebookName = facebookName;
        Tel = tel;
    }
}
