/*
 * Keeps the event statistics database in a file named ae_database.db under a caller-given
 * directory and makes sure its appevent table exists. Opens of the writable database are counted:
 * each getWritableDatabase raises the count and each close lowers it, so the connection only
 * closes when every opener has closed. closeImmediate skips the count. Until a check finds the
 * table, each writable open looks for appevent in sqlite_master and creates it when absent.
 */
package com.netease.npsdk.statistics;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.utils.AndroidUtils;

import java.io.File;

public class StatisticsDataBaseHelper extends PublicDatabaseHelper {
    private static final String DATABASE_NAME = "ae_database.db";
    private static final int versionDB = 1;

    /**
     * Number of getWritableDatabase calls not yet matched by close; clamped so it never stays
     * below zero.
     */
    private int openCount = 0;

    private String rootPath;
    private boolean isAppEventTableCreated = false;

    public StatisticsDataBaseHelper(final String sdCardFilePath) {
        super(null, versionDB);
        this.rootPath = sdCardFilePath;
    }

    @Override
    public File getDatabasePath() {
        // For example, a rootPath of "/x" gives "/x/ae_database.db".
        File dataFile = new File(rootPath, DATABASE_NAME);
        return dataFile;
    }

    /**
     * Row layout that StatisticsDataBaseUtils fills on insert and reads back by column index.
     */
    private static final String CREATE_APP_EVENT_TABLE = "CREATE TABLE  appevent (_id INTEGER PRIMARY KEY autoincrement, "
            + "eventtype INTEGER, deviceId TEXT, appId TEXT, appVersion INTEGER, channelId TEXT, userId LONG, "
            + "userRoleId TEXT, userLevel INTEGER, networktype INTEGER, timestamp LONG, duration LONG, "
            + "lasttime INTEGER, error TEXT, appstartddur INTEGER)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing create is logged rather than thrown, so the open still completes.
        try {
            // 新建appevent表
            db.execSQL(CREATE_APP_EVENT_TABLE);
        } catch (SQLException e) {
            AndroidUtils.log(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        openCount++;
        SQLiteDatabase db = null;
        db = super.getWritableDatabase();
        if (db == null) {
            AndroidUtils.log("statistics:get database null");
        }
        // 进来检测建表
        checkTableCreate(db);
        return db;
    }

    private void checkTableCreate(SQLiteDatabase db){
        // Once a check finds the table, later opens skip the query; creating it here leaves the
        // flag false, so the next open checks once more.
        if(!isAppEventTableCreated){
            if(tabIsExist(db,"appevent")){
                isAppEventTableCreated = true;
            }else{
                // 新建appevent表
                db.execSQL(CREATE_APP_EVENT_TABLE);
            }
        }
    }

    /**
     * 关闭连接 多次打开的只有最后一次才能关闭
     */
    public synchronized void close() {
        // Two opens then one close leave the count at 1 and the connection open; the second close
        // reaches 0 and closes it, and an extra close is clamped back to 0.
        openCount--;
        if (openCount < 0)
            openCount = 0;
        if (openCount == 0)
            super.close();
    }

    /**
     * 立即关闭数据库
     */
    public void closeImmediate() {
        // Leaves openCount as it is, so later close calls still decrement from the old value.
        super.close();
    }

    /**
     * 判断某张表是否存在
     *
     * @param tabName 表名
     */
    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The query uses the helper's own readable database, not the db argument.
            SQLiteDatabase dataBase =  this.getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            // The name is trimmed and bound as a parameter rather than concatenated into the SQL.
            cursor = dataBase.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // 查询失败时按不存在处理
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // False when the name is null, no matching table row exists, or the query throws.
        return result;
    }
}
