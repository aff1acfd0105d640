/*
 * Plain holder for one account's login details; each field keeps its Java default (null, 0 or
 * false) until its setter is called, and no setter checks its value.
 */
package com.pelvovel.android.v5.livechatnowandroid;

/**
 * One account kept by LoadSettings: user name, password, host, port and whether SSL is used.
 */
public class LocalAccount
{
    private String userName;
    private String userPassword;
    private String host;
    /**
     * Port number to connect on; it is stored and returned the same way whether ssl is true or
     * false.
     */
    private int ssl_port;
    private boolean ssl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getSsl_port() {
        return ssl_port;
    }

    public void setSsl_port(int ssl_port) {
        this.ssl_port = ssl_port;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }
}
