package com.netease.npsdk.sh.profile.bind;

/** One login type of the account and whether it is bound (status 1). */
public class BindAccountBean {
    /**
     * Both fields are longs. The no-argument constructor leaves type 0 and status 0, which means
     * unbound.
     */
    private long type;
    private long status;

    public BindAccountBean() {
    }

    public BindAccountBean(long type, long status) {
        this.type = type;
        this.status = status;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
