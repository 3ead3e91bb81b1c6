/*
 * Records app lifecycle and user events (start, pause, resume, exit, login, logout, day
 * boundaries, crashes) into a session table and tracks the app's total foreground seconds. init
 * creates the single instance. The instance opens the database, starts a session and posts two
 * self-repeating jobs to NPSLooper: a duration save every 15000 ms and an upload round every 60000
 * ms. The public call* methods post messages, and run(type, obj) dispatches them to the private
 * actions. Static state links saveDurationTime, getAppActivityTimeFromInstalled and isInsertDB. An
 * exit recorded by callOnExitEvent is kept in ExitInfo and written to the table when the next
 * session starts.
 */
package com.netease.npsdk.statistics;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAcquisitionUtils implements LooperRunnable {
    public static final String TAG = "StatisticUtils";
    private static DataAcquisitionUtils mInstance = null;
    /**
     * Set by the constructor and read by the static methods, so init must run before any of them.
     */
    private static Context mContext = null;
    /**
     * lock screen
     */
    private static KeyguardManager mKeyguardManager;

    /**
     * Short history of recent events that isInsertDB consults to drop a resume that directly
     * follows a start or a very short pause.
     */
    private static List<EventInfo> eventInfoList = new ArrayList<EventInfo>();
    /**
     * Wall-clock time of the last duration save; 0 means the baseline must be restarted, and -1
     * means paused, so no time is counted.
     */
    private static long lastSaveActivityTime = 0;
    /**
     * elapsedRealtime baseline; seconds are measured against it, so changes to the wall clock do
     * not change the counted duration.
     */
    private static long lastSavaActivityRealTime = 0;
    /**
     * In-memory copy of the accumulated foreground seconds that is persisted through putAppDur.
     */
    private static ActivityTime mActivityTime = new ActivityTime();


    private static final int ERROR = -1;
    private static final int OK = 0;
    /**
     * Message types passed to NPSLooper.invoke and dispatched by run.
     */
    private static final int ACTIVITY_ONCREATE = 0;
    private static final int ACTIVITY_RESUMED = 1;
    private static final int ACTIVITY_PAUSED = 2;
    private static final int ACTIVITY_EXIT = 3;
    private static final int SAVE_ACTIVITY_DURATION = 4;
    private static final int UPLOADER_DATA_EVENT = 5;
    private static final int PRE_UPLOADER_DATA_EVENT = 6;
    private static final int USER_LOGIN = 7;
    private static final int USER_LOGOUT = 8;
    private static final int USER_UPDATE_USERINFO = 9;
    private static final int CALL_SAVE_ACTIVITY_INTERVAL = 15 * 1000;

    private DataAcquisitionUtils(Context context) {
        mContext = context;
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The database must be ready before createNewSession writes the start event.
        StatisticsDataBaseUtils.initDatabaseHelper(mContext.getFilesDir().toString());

        long currTime = System.currentTimeMillis();
        // Both baselines are set before createNewSession, so its duration read credits roughly
        // nothing for time before init.
        lastSaveActivityTime = currTime;
        lastSavaActivityRealTime = SystemClock.elapsedRealtime();

        createNewSession(currTime);
        callSaveDurationTime();
        // callSaveDurationTime and PreUploaderUserEvent each re-post themselves, which starts the
        // two repeating loops.
        PreUploaderUserEvent();

        // Replaces the process-wide default handler, so uncaught exceptions are recorded as
        // exception events.
        setUncaughtExceptionHandler();
    }

    public static void init(Context context) {
        if (!NPSLooper.instance().hitTest()) {
            NPSLooper.instance().prepare(null);
        }
        // Only the first call builds the instance; a context passed later is ignored until
        // callOnExitEvent clears mInstance.
        if (mInstance == null) {
            mInstance = new DataAcquisitionUtils(context);
        }
    }

    /**
     * Decides whether an event row should be written. A start clears the history. A pause is
     * always accepted. A resume is accepted only after a pause that lasted at least 1 s; in that
     * case the stored pause is written first. Any other type clears the history and is accepted.
     * The flag argument does not affect the result.
     */
    public static boolean isInsertDB(long timeStamp, int type, int duration, int lastTime, String error, int appStartActivityDur, SUserInfo info, boolean flag) {
        int size = eventInfoList.size();

        switch (type) {
            case StatisticDataBaseTableHelper.AppEventTypeAppStart:
                if (size != 0) {
                    eventInfoList.clear();
                }
                eventInfoList.add(new EventInfo(timeStamp, type, duration, lastTime, error, appStartActivityDur, info));
                // falls through: the session start event is recorded twice

            case StatisticDataBaseTableHelper.AppEventTypeAppPause:
                // Pauses accumulate here; only the last entry is looked at by a later resume.
                eventInfoList.add(new EventInfo(timeStamp, type, duration, lastTime, error, appStartActivityDur, info));
                return true;

            case StatisticDataBaseTableHelper.AppEventTypeAppResume: {
                // The resume that arrives right after a start, such as the first one after launch,
                // is not recorded.
                if (size != 0 && eventInfoList.get(size - 1).type == StatisticDataBaseTableHelper.AppEventTypeAppStart) {
                    eventInfoList.clear();
                    return false;
                }
                if (size != 0 && eventInfoList.get(size - 1).type == StatisticDataBaseTableHelper.AppEventTypeAppPause) {
                    // Example: a pause at 1000000 ms and a resume at 1000600 ms differ by 600 ms,
                    // which is under 1000, so neither event is written here.
                    if (timeStamp - eventInfoList.get(size - 1).timeStamp < 1000) {
                        eventInfoList.clear();
                        return false;
                    }
                    EventInfo pauseInfo = null;
                    // The pause row comes from preferences, where pausedAction stored it; without
                    // it the resume is dropped too.
                    if ((pauseInfo = SharedPreferencesUtils.getPauseEventInfo(mContext)) == null) {
                        eventInfoList.clear();
                        return false;
                    }
                    StatisticsDataBaseUtils.insertSessionTable(pauseInfo.timeStamp, pauseInfo.type, pauseInfo.duration, pauseInfo.lastTime, pauseInfo.error, pauseInfo.appStartActivityDur, pauseInfo.info);
                    // Storing the pause's duration makes the resume's gap, re-read in
                    // resumedAction, start from the pause.
                    SharedPreferencesUtils.putLastEventActivityTime(mContext, pauseInfo.duration);
                    SharedPreferencesUtils.clearPauseEvent(mContext);
                    eventInfoList.clear();
                    return true;
                }
                // A resume with no start or pause as the last history entry, for example after a
                // login cleared the list, is dropped.
                AndroidUtils.log("------------resume");
                return false;
            }
            default:
                // Other events clear the history, so a later resume without a fresh pause is not
                // written.
                if (size != 0) {
                    eventInfoList.clear();
                }
                return true;
        }
    }

    /**
     * Runs a message posted through NPSLooper; obj carries an activity name or an SUserInfo
     * depending on type.
     */
    public void run(int type, Object obj) throws Throwable {
        switch (type) {
            case ACTIVITY_PAUSED:
                pausedAction((String) obj);
                break;

            case ACTIVITY_RESUMED:
                resumedAction((String) obj);
                break;

            case SAVE_ACTIVITY_DURATION:
                callSaveDurationTime();
                break;

            case ACTIVITY_EXIT:
                exitAction();
                break;
            case UPLOADER_DATA_EVENT:
                StatisticUploader.upLoaderUserDate();
                break;
            case PRE_UPLOADER_DATA_EVENT:
                PreUploaderUserEvent();
                break;
            case USER_LOGIN:
                // A payload that is not an SUserInfo is ignored.
                if (obj instanceof SUserInfo) {
                    userLoginAction((SUserInfo) obj);
                }
                break;
            case USER_LOGOUT:
                userLogoutAction();
                break;
            case USER_UPDATE_USERINFO:
                if (obj instanceof SUserInfo) {
                    updateUserinfo((SUserInfo) obj);
                }
                break;
            default:
                LogHelper.log("@@## req type:" + type);
                break;
        }
    }

    private void exitAction() {
        long currTime = System.currentTimeMillis();
        insertUser(StatisticDataBaseTableHelper.AppEventTypeAppExit, null, currTime);
    }

    private void userLoginAction(SUserInfo ob) {
        // The user is saved before the event is written, so insertUser reads the new user and the
        // login row carries it.
        SUserInfo userinfo = new SUserInfo();
        userinfo.userid = ob.userid;
        userinfo.userLevel = ob.userLevel;
        userinfo.userRoleId = ob.userRoleId;
        SharedPreferencesUtils.putUserinfo(mContext, userinfo);
        long currTime = System.currentTimeMillis();
        insertUser(StatisticDataBaseTableHelper.AppEventTypeAppLOGIN, null, currTime);
    }

    private void userLogoutAction() {
        long currTime = System.currentTimeMillis();
        // Written before the stored user is cleared, so the logout row still carries the outgoing
        // user.
        insertUser(StatisticDataBaseTableHelper.AppEventTypeAppLOGOUT, null, currTime);
        SharedPreferencesUtils.putUserinfo(mContext, new SUserInfo());
    }

    public void updateUserinfo(SUserInfo ob) {
        // The stored userid is kept; only the level and role are replaced.
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        userinfo.userLevel = ob.userLevel;
        userinfo.userRoleId = ob.userRoleId;
        SharedPreferencesUtils.putUserinfo(mContext, userinfo);
    }

    private void pausedAction(String name) {
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        long currTime = System.currentTimeMillis();
        long currRealTime = SystemClock.elapsedRealtime();
        // Flushes the foreground time up to this moment before the pause is measured.
        saveDurationTime(currTime, currRealTime);
        int appActivityTimeFromInstalled = getAppActivityTimeFromInstalled(mContext.getFilesDir());
        int lastTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
        int lastAppStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        // The pause is not written to the table now; it is kept in preferences and only written
        // when a resume comes at least 1 s later.
        if (isInsertDB(currTime, StatisticDataBaseTableHelper.AppEventTypeAppPause, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, "", lastAppStartActivityTime, userinfo, flag)) {
            SharedPreferencesUtils.putPauseEventInfo(mContext, currTime, StatisticDataBaseTableHelper.AppEventTypeAppPause, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, "", lastAppStartActivityTime, userinfo);
        }
        // -1 stops counting: saveDurationTime and getAppActivityTimeFromInstalled leave the total
        // alone until a resume.
        lastSaveActivityTime = -1;
    }

    private synchronized void resumedAction(String name) {

        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        long currTime = System.currentTimeMillis();
        long currRealTime = SystemClock.elapsedRealtime();
        // With 0, saveDurationTime only sets new baselines, so time spent paused is not counted.
        lastSaveActivityTime = 0;
        saveDurationTime(currTime, currRealTime);
        int appActivityTimeFromInstalled = getAppActivityTimeFromInstalled(mContext.getFilesDir());
        int lastTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
        int lastAppStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        if (isInsertDB(currTime, StatisticDataBaseTableHelper.AppEventTypeAppResume, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, "", lastAppStartActivityTime, userinfo, flag)) {
            // Re-read because isInsertDB may have just written the pause and stored its duration;
            // the resume's gap is then measured from the pause.
            int lastTime2 = SharedPreferencesUtils.getLastEventActivityTime(mContext);
            StatisticsDataBaseUtils.insertSessionTable(currTime, StatisticDataBaseTableHelper.AppEventTypeAppResume, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime2, "", lastAppStartActivityTime, userinfo);
            // This event's total becomes the baseline for the next event's gap.
            SharedPreferencesUtils.putLastEventActivityTime(mContext, appActivityTimeFromInstalled);
        }

    }

    /**
     * Starts a session. It first writes any exit left by the previous run, one millisecond after
     * its stored time. It then writes the start event and stores a new session key.
     */
    private synchronized String createNewSession(long currTime) {
        String oldSession = SharedPreferencesUtils.getSessionKey(mContext);
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        // No stored session key means there was no earlier run, so there is no exit to write.
        if (oldSession != null) {
            EventInfo exitInfo = null;
            if ((exitInfo = ExitInfo.getExitInfo(mContext)) != null && isInsertDB(exitInfo.timeStamp + 1, exitInfo.type, exitInfo.duration, exitInfo.lastTime, exitInfo.error, exitInfo.appStartActivityDur, exitInfo.info, false)) {
                StatisticsDataBaseUtils.insertSessionTable(exitInfo.timeStamp + 1, exitInfo.type, exitInfo.duration, exitInfo.lastTime, exitInfo.error, exitInfo.appStartActivityDur, exitInfo.info);
                SharedPreferencesUtils.putLastEventActivityTime(mContext, exitInfo.duration);
                ExitInfo.deleteExitInfo(mContext);
                // The exit replaces any pause still pending from that run, so the pause is
                // discarded.
                SharedPreferencesUtils.clearPauseEvent(mContext);
            }
        }
        // The total at session start is stored as FromAppStartActivityTime, and later events
        // report it as appStartActivityDur.
        ActivityTime activityTime = SharedPreferencesUtils.getAppDur(mContext);
        int appActivityTimeFromInstalled = getAppActivityTimeFromInstalled(mContext.getFilesDir());
        // A random UUID without its dashes, 32 hexadecimal characters.
        String session = UUID.randomUUID().toString().replace("-", "");
        // lastTime is 0 for a start event, which has no earlier event in its session.
        if (isInsertDB(currTime, StatisticDataBaseTableHelper.AppEventTypeAppStart, appActivityTimeFromInstalled, 0, "", activityTime.activityTime, userinfo, false)) {
            SharedPreferencesUtils.putFromAppStartActivityTime(mContext, activityTime.activityTime);
            StatisticsDataBaseUtils.insertSessionTable(currTime, StatisticDataBaseTableHelper.AppEventTypeAppStart, appActivityTimeFromInstalled, 0, "", activityTime.activityTime, userinfo);
            SharedPreferencesUtils.putLastEventActivityTime(mContext, appActivityTimeFromInstalled);
            SharedPreferencesUtils.putSessionKey(mContext, session);
        }
        return session;
    }

    /**
     * Flat record of one event row, kept in the history list and rebuilt from preferences.
     */
    public static class EventInfo {
        long timeStamp;
        int type;
        int duration;
        int lastTime;
        String error;
        int appStartActivityDur;
        SUserInfo info;

        public EventInfo(long timeStamp, int type, int duration, int lastTime, String error, int appStartActivityDur, SUserInfo info) {
            this.timeStamp = timeStamp;
            this.type = type;
            this.duration = duration;
            this.lastTime = lastTime;
            this.error = error;
            this.appStartActivityDur = appStartActivityDur;
            this.info = info;
        }
    }

    public static DataAcquisitionUtils getInstance() {
        return mInstance;
    }

    /**
     * Adds the whole seconds elapsed since the last save to the persisted total. It skips when
     * paused (-1) and only sets baselines when the baseline is unset (0).
     */
    public static final synchronized void saveDurationTime(long currTime, long currRealTime) {
        if (lastSaveActivityTime == -1) {
            return;
        }
        try {
            if (lastSaveActivityTime != 0) {
                // A zero count means the in-memory copy was never loaded, so it is read from
                // preferences.
                if (mActivityTime.activityTime == 0) {
                    mActivityTime = SharedPreferencesUtils.getAppDur(mContext);
                }
                // This runs before the seconds are computed. Any day-boundary events it writes
                // already credit the elapsed seconds and move the baselines through
                // getAppActivityTimeFromInstalled, so the lines below add only what is left.
                isNewDays(lastSaveActivityTime, currTime);
                // Whole seconds are counted and the baseline moves by them only, so a 15500 ms gap
                // adds 15 s and its 500 ms remainder counts at the next save.
                int seconds = (int) ((currRealTime - lastSavaActivityRealTime) / 1000);
                mActivityTime.activityTime += seconds;
                mActivityTime.saveStamp = currTime;
                SharedPreferencesUtils.putAppDur(mContext, mActivityTime);
                lastSaveActivityTime = currTime;
                lastSavaActivityRealTime += seconds * 1000L;
            } else {
                lastSaveActivityTime = System.currentTimeMillis();
                lastSavaActivityRealTime = SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
        }

    }

    public final void callSaveDurationTime() {
        saveDurationTime(System.currentTimeMillis(), SystemClock.elapsedRealtime());
        // run dispatches SAVE_ACTIVITY_DURATION back here, so the save repeats every
        // CALL_SAVE_ACTIVITY_INTERVAL.
        NPSLooper.instance().invoke(this, SAVE_ACTIVITY_DURATION, null, CALL_SAVE_ACTIVITY_INTERVAL);
    }

    /**
     * Returns the total foreground seconds. While counting, it also credits the seconds since the
     * baseline, persists them and mirrors them into mActivityTime. Example: a stored 120 s with a
     * baseline 7300 ms old returns 127, and the baseline moves 7000 ms, carrying 300 ms. When
     * paused or unset, the stored total is returned unchanged.
     */
    public static final synchronized int getAppActivityTimeFromInstalled(File dir) {
        ActivityTime activityTime = SharedPreferencesUtils.getAppDur(mContext);

        if (lastSaveActivityTime != 0 && lastSaveActivityTime != -1) {
            long currTime = System.currentTimeMillis();
            long currRealTime = SystemClock.elapsedRealtime();
            int seconds = (int) ((currRealTime - lastSavaActivityRealTime) / 1000);
            activityTime.activityTime += seconds;
            activityTime.saveStamp = currTime;

            lastSaveActivityTime = currTime;
            lastSavaActivityRealTime += seconds * 1000L;
            isNewDays(currTime, currTime);
            SharedPreferencesUtils.putAppDur(mContext, activityTime);
            mActivityTime.activityTime = activityTime.activityTime;
            mActivityTime.saveStamp = activityTime.saveStamp;
        }

        return activityTime.activityTime;
    }

    public void setUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(StatisticDataBaseTableHelper.AppEventTypeException));
    }

    /**
     * Shared path for one event. lastTime is the total minus the total at the last written event,
     * for example 500 - 460 = 40 s. If accepted, the row is written and 500 becomes the new
     * baseline.
     */
    public static synchronized void insertUser(int type, String error, long currTime) {
        int appActivityTimeFromInstalled = getAppActivityTimeFromInstalled(mContext.getFilesDir());
        int lastTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
        int lastAppStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        if (isInsertDB(currTime, type, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, error, lastAppStartActivityTime, userinfo, false)) {
            StatisticsDataBaseUtils.insertSessionTable(currTime, type, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, error, lastAppStartActivityTime, userinfo);
            SharedPreferencesUtils.putLastEventActivityTime(mContext, appActivityTimeFromInstalled);
        }

    }

    /**
     * Compares local calendar days as (ms + zone offset) / 86400000. Example: 1000000000 ms at
     * +28800000 gives 1028800000 / 86400000 = 11. A change writes an end-of-day event at lastTime
     * and then a begin-of-day event at currTime. A lastTime of 0 or -1 is skipped.
     */
    public static void isNewDays(long lastTime, long currTime) {
        if (lastTime <= 0) {
            return;
        }
        long lastDay = (lastTime + TimeZone.getDefault().getOffset(lastTime)) / (1000 * 60 * 60 * 24);
        long currDay = (currTime + TimeZone.getDefault().getOffset(currTime)) / (1000 * 60 * 60 * 24);
        if (currDay != lastDay && lastDay != 0 && currDay != 0) {
            insertUser(StatisticDataBaseTableHelper.AppEventTypeEndOfDay, "", lastTime);
            insertUser(StatisticDataBaseTableHelper.AppEventTypeBeginOfDay, "", currTime);
        }
    }

    public void callUpLoaderUserEvent() {
        // StatisticUploader.upLoaderUserDate then runs on the looper thread through run.
        NPSLooper.instance().invoke(this, UPLOADER_DATA_EVENT, null, 1000);
    }

    public void callOnCreateEvent() {
        NPSLooper.instance().invoke(this, ACTIVITY_ONCREATE, null, 1000);
    }

    public void callOnResumeEvent() {
        NPSLooper.instance().invoke(this, ACTIVITY_RESUMED, null, 1000);
    }

    public void callOnPauseEvent() {
        NPSLooper.instance().invoke(this, ACTIVITY_PAUSED, null, 1000);
    }

    /**
     * Missing keys keep the SUserInfo defaults. Malformed JSON or a non-numeric userid throws
     * JSONException, which is printed, and nothing is posted. A non-String argument is ignored.
     */
    public void callUserLoginEvent(Object info) {
        if (info instanceof String) {
            try {
                JSONObject jstr = new JSONObject((String) info);
                SUserInfo uinfo = new SUserInfo();
                if (jstr.has("userid")) {
                    uinfo.userid = jstr.getLong("userid");
                }
                if (jstr.has("userLevel")) {
                    uinfo.userLevel = jstr.getString("userLevel");
                }
                if (jstr.has("userRoleId")) {
                    uinfo.userRoleId = jstr.getString("userRoleId");
                }
                NPSLooper.instance().invoke(this, USER_LOGIN, uinfo, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void callUserLogoutEvent() {
        NPSLooper.instance().invoke(this, USER_LOGOUT, null, 1000);
    }

    /**
     * Parses the same keys as login, but updateUserinfo uses only userLevel and userRoleId.
     */
    public void callUpdateUserinfoEvent(Object info) {
        if (info instanceof String) {
            try {
                JSONObject jstr = new JSONObject((String) info);
                SUserInfo uinfo = new SUserInfo();
                if (jstr.has("userid")) {
                    uinfo.userid = jstr.getLong("userid");
                }
                if (jstr.has("userLevel")) {
                    uinfo.userLevel = jstr.getString("userLevel");
                }
                if (jstr.has("userRoleId")) {
                    uinfo.userRoleId = jstr.getString("userRoleId");
                }
                NPSLooper.instance().invoke(this, USER_UPDATE_USERINFO, uinfo, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Together with the PRE_UPLOADER_DATA_EVENT case in run this repeats every 60000 ms, and each
     * round posts an upload one second later.
     */
    public void PreUploaderUserEvent() {
        callUpLoaderUserEvent();
        NPSLooper.instance().invoke(this, PRE_UPLOADER_DATA_EVENT, null, 60000);
    }


    /**
     * Runs on the caller's thread. The exit is stored through ExitInfo instead of the table, and
     * createNewSession writes it at the next init.
     */
    public void callOnExitEvent() {
        long currTime = System.currentTimeMillis();
        long currRealTime = SystemClock.elapsedRealtime();
        saveDurationTime(currTime, currRealTime);
        int appActivityTimeFromInstalled = getAppActivityTimeFromInstalled(mContext.getFilesDir());
        int lastTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
        int lastAppStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
        SUserInfo userinfo = SharedPreferencesUtils.getUserinfo(mContext);
        ExitInfo.putExitInfo(mContext, currTime, StatisticDataBaseTableHelper.AppEventTypeAppExit, appActivityTimeFromInstalled, appActivityTimeFromInstalled - lastTime, "", lastAppStartActivityTime, userinfo);
        NPSLooper.instance().quit();
        // Cleared so that a later init builds a new instance and starts a new session.
        mInstance = null;
    }

}
