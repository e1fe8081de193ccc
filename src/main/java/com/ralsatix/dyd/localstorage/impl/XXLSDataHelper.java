/*
 * Opens the app's SQLite database through OrmLite, as a single instance created lazily from the
 * application context. The first creation makes the LocationHistory, SearchInput and XXLocation
 * tables. Any version change drops all three and recreates them, so stored history is discarded on
 * upgrade.
 */
package com.ralsatix.dyd.localstorage.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.LocationHistory;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.util.XXLog;

import java.sql.SQLException;

public class XXLSDataHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = XXLSDataHelper.class.getSimpleName();
    // name of the database file for this application
    private static final String XX_LS_DB_NAME = "little_little.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which wipes and
     * recreates every table.
     */
    private static final int XX_LS_DB_VERSION = 8;
    
    /**
     * The JVM initialises this holder class only on first access to getInstance, so the helper is
     * built once, when first requested.
     */
    private static class InstanceHolder {
        private static final XXLSDataHelper INSTANCE = new XXLSDataHelper(DydApplication.getDydApplicationContext());
    }

    private XXLSDataHelper(Context context) {
        super(context, XX_LS_DB_NAME, null, XX_LS_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure on any table is logged and stops the remaining creates.
            TableUtils.createTable(connectionSource, LocationHistory.class);
            TableUtils.createTable(connectionSource, SearchInput.class);
            TableUtils.createTable(connectionSource, XXLocation.class);
        } catch (SQLException e) {
            XXLog.e(TAG, "init db");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so dropping a table that does not exist does not
            // abort the upgrade.
            TableUtils.dropTable(connectionSource, LocationHistory.class, true);
            TableUtils.dropTable(connectionSource, SearchInput.class, true);
            TableUtils.dropTable(connectionSource, XXLocation.class, true);
            // Recreates the tables with the current schemas; rows from before the upgrade are not
            // migrated.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            XXLog.e(TAG, "onUpgrade");
        }
    }
    
    public static XXLSDataHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
