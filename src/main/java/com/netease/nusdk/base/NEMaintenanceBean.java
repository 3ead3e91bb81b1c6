package com.netease.nusdk.base;

/** The maintenance notice in the init message: dstate "1" means under maintenance. */
public class NEMaintenanceBean {
    /**
     * Both fields stay null until set. Compare dstate with equals, since it is a String.
     */
    private String dstate;
    private String dcontent;

    public String getDstate() {
        return dstate;
    }

    public void setDstate(String dstate) {
        this.dstate = dstate;
    }

    public String getDcontent() {
        return dcontent;
    }

    public void setDcontent(String dcontent) {
        this.dcontent = dcontent;
    }
}
