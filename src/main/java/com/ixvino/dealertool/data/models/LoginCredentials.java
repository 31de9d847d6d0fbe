package com.ixvino.dealertool.data.models;

/**
 * The user name and password typed at sign-in, kept for the session.
 */
public class LoginCredentials {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
