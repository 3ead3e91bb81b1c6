/*
 * Saves one exit or statistics record as JSON in the app's private files directory and reads it
 * back as a DataAcquisitionUtils.EventInfo. putExitInfo replaces the whole file with one JSON
 * object whose user details are nested inside it as a JSON string. getExitInfo parses that same
 * layout. deleteExitInfo removes the file, so reads return null until the next put. Writer and
 * reader both depend on the key constants at the end of the class, so renaming a key there stops
 * that field being read from files already written.
 */
package com.netease.npsdk.statistics;

import android.content.Context;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ExitInfo {

    private static final String EXIT_INFO_FILE_NAME = "exitinfo.dat";
    /**
     * Returns null when the file is missing or when reading or parsing throws. Keys absent from
     * the JSON keep the defaults below, so {"timestamp":5,"type":2} yields an EventInfo with
     * timestamp 5, type 2, zero durations, an empty error and a SUserInfo whose fields the file
     * did not set.
     */
    public static DataAcquisitionUtils.EventInfo getExitInfo(Context context){
        DataAcquisitionUtils.EventInfo eventInfo = null;
        long keyTimeStamp = 0;// 时间戳
        int keyType = 0;
        int keyDuring = 0;// 本次使用时间
        int keyLastTime = 0;// 当次激活距上次使用时间间隔
        String keyError = "";
        int keyAppStartActivityDur = 0;
        String path = context.getFilesDir().getAbsolutePath();

        FileInputStream fis = null;
        try {
            File pathFile = new File(path);
            // Creates the files directory if it is absent; the file check below then fails and
            // null is returned.
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
             File file = new File(path,EXIT_INFO_FILE_NAME);
            if (!file.exists()) {
                LogHelper.log("exitinfo.data not exit");
                return null;
            }
            fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            fis.read(data);
            JSONObject obj = new JSONObject(new String(data, "utf-8"));
            LogHelper.log("getExitInfo:"+obj.toString());
            if (obj.has(TIME_STAMP)) {
                keyTimeStamp = obj.getLong(TIME_STAMP);
            }
            if (obj.has(TYPE)) {
                keyType = obj.getInt(TYPE);
            }
            if (obj.has(DURING)) {
                keyDuring = obj.getInt(DURING);
            }
            if (obj.has(LAST_TIME)) {
                keyLastTime = obj.getInt(LAST_TIME);
            }
            if (obj.has(ERROR)) {
                keyError = obj.getString(ERROR);
            }
            if(obj.has(APP_START_DUR)){
                keyAppStartActivityDur = obj.getInt(APP_START_DUR);
            }
            SUserInfo userInfo = new SUserInfo();
            if(obj.has(USER_INFO)){
                // The user block was written as a string rather than a nested object, so it is
                // fetched with getString and parsed a second time.
                JSONObject userobj = new JSONObject(obj.getString(USER_INFO));
                if (userobj.has(USER_ID)) {
                    userInfo.userid = userobj.getLong(USER_ID);
                }
                if (userobj.has(ROLE_ID)) {
                    userInfo.userRoleId = userobj.getString(ROLE_ID);
                }
                if (userobj.has(USER_LEVEL)) {
                    userInfo.userLevel = userobj.getString(USER_LEVEL);
                }
            }
            eventInfo = new DataAcquisitionUtils.EventInfo(keyTimeStamp,keyType, keyDuring,
                    keyLastTime,keyError,keyAppStartActivityDur,userInfo);
        } catch (Throwable throwable) {
            // Catching Throwable means malformed JSON or a value of the wrong type gives the
            // caller null instead of an exception.
            LogHelper.log("getExitInfo Throwable:" + throwable.getMessage());
            throwable.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return eventInfo;
    }

    /**
     * Writes the six values plus the user details and replaces any earlier record. userInfo must
     * be non-null; otherwise the NullPointerException is caught and logged before the stream
     * opens, and the previous contents stay as they were.
     */
    public static void putExitInfo(Context context,long keyTimeStamp,
            int keyType,int keyDuring,
            int keyLastTime,String keyErr,int keyAppStartActivityDur,SUserInfo userInfo){
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path,EXIT_INFO_FILE_NAME);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            JSONObject object = new JSONObject();
            object.put(TIME_STAMP,keyTimeStamp);
            object.put(TYPE,keyType);
            object.put(DURING,keyDuring);
            object.put(LAST_TIME,keyLastTime);
            object.put(ERROR,keyErr);
            object.put(APP_START_DUR,keyAppStartActivityDur);

            JSONObject userObj = new JSONObject();
            userObj.put(USER_ID,userInfo.userid);
            userObj.put(ROLE_ID,userInfo.userRoleId);
            userObj.put(USER_LEVEL,userInfo.userLevel);

            // Stored as a string, so getExitInfo has to parse it twice; keep both sides matching
            // if this changes.
            object.put(USER_INFO,userObj.toString());

            LogHelper.log("putExitInfo:"+object.toString());
            // Passing false opens the file in overwrite mode, so only the latest record is kept.
            fos = new FileOutputStream(file,false);
            fos.write(object.toString().getBytes("utf-8"));
        } catch (Throwable throwable) {
            LogHelper.log("putExitInfo Throwable:" + throwable.getMessage());
            throwable.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Once the file is removed, getExitInfo returns null until putExitInfo runs again; a failed
     * delete is ignored.
     */
    public static void deleteExitInfo(Context context){
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path,EXIT_INFO_FILE_NAME);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * These key names are shared by the writer and the reader. Each must keep its exact spelling
     * for existing files to keep their values.
     */
    private static String TIME_STAMP = "timestamp";
    private static String TYPE = "type";
    private static String DURING = "duration";
    private static String LAST_TIME = "lastTime";
    private static String ERROR = "error";
    private static String APP_START_DUR = "appstartsctivitydur";

    /**
     * Keys used inside the nested user string.
     */
    private static String USER_INFO  = "userinfo";
    private static String USER_ID = "userid";
    private static String ROLE_ID = "roleid";
    private static String USER_LEVEL = "level";
}
