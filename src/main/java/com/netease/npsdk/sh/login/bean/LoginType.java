package com.netease.npsdk.sh.login.bean;

/** One way to log in that the chooser lists (1 phone, 3 email, 5 quick, 7 WeChat, 8 Facebook, 9 Google). */
public class LoginType {
    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This is the value a chooser button passes when it opens its login.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
