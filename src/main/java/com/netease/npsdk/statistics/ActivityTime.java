package com.netease.npsdk.statistics;

/** Foreground seconds since install, and when (wall clock, ms) they were last saved. */
public class ActivityTime {
    /**
     * These fields are package-private, so only the statistics package can reach them.
     */
    int activityTime;
    long saveStamp;
}
