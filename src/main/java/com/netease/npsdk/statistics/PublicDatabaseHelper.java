/*
 * Keeps one SQLiteDatabase per helper, opened on demand by both getters. The subclass names the
 * file and supplies schema creation and upgrade. A stored version of 0 means a new file, so
 * onCreate runs. Any other version that differs from the wanted one, lower or higher, goes to
 * onUpgrade, and the wanted version is stored afterwards.
 */
package com.netease.npsdk.statistics;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens a database at the file that getDatabasePath() names, creating or upgrading it by its
 * version, and keeps one connection for reading and writing until close().
 */
public abstract class PublicDatabaseHelper {
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;

    public PublicDatabaseHelper(SQLiteDatabase.CursorFactory factory, int version) {
        this.factory = factory;
        this.version = version;
    }

    public abstract File getDatabasePath();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    private synchronized SQLiteDatabase open() {
        // A connection closed elsewhere is reopened on the next call rather than returned closed.
        if (database == null || !database.isOpen()) {
            File file = getDatabasePath();
            // Creates missing parent directories so the database file can be created in a new
            // directory.
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, factory);
            int current = database.getVersion();
            if (current != version) {
                if (current == 0) {
                    onCreate(database);
                } else {
                    onUpgrade(database, current, version);
                }
                // The version is written only after onCreate or onUpgrade returns. If either one
                // throws, the stored version is left unchanged.
                database.setVersion(version);
            }
        }
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return open();
    }

    /**
     * Both getters return the same shared connection.
     */
    public SQLiteDatabase getReadableDatabase() {
        return open();
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
