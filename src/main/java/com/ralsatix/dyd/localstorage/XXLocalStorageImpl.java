/*
 * Persists search keywords and locations in SQLite through two OrmLite DAOs taken from the shared
 * XXLSDataHelper. Saving either kind of entry deduplicates on a key column: an existing row only
 * gets its timestamp refreshed. Reads return the five newest rows by that timestamp. SQL errors
 * are logged and swallowed, so failed reads return null and failed writes have no effect.
 */
package com.ralsatix.dyd.localstorage;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.type.ELocationType;
import com.ralsatix.dyd.localstorage.impl.XXLSDataHelper;
import com.ralsatix.dyd.util.XXLog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class XXLocalStorageImpl implements XXLocalStorage {
    private static final String TAG = XXLocalStorageImpl.class.getSimpleName();
    /**
     * Shared database helper; both DAOs below are created from it, so both work on the same
     * database file.
     */
    private final OrmLiteSqliteOpenHelper mOrmLiteSqliteOpenHelper;
    
    /** 最近搜索关键词历史记录 */
    private Dao<SearchInput, String> mSearchInputs;
    private Dao<XXLocation, String> mXXLocations;
    
    public XXLocalStorageImpl() {
        mOrmLiteSqliteOpenHelper = XXLSDataHelper.getInstance();
        // A failure creating either DAO is logged and the constructor still returns normally.
        try {
            mSearchInputs = mOrmLiteSqliteOpenHelper.getDao(SearchInput.class);
            mXXLocations = mOrmLiteSqliteOpenHelper.getDao(XXLocation.class);
        } catch (SQLException e) {
            XXLog.e(TAG, "--dao--init--", e);
        }
    }
    
    @Override
    public void saveSearchInput(SearchInput input) {
        try {
            // Deduplicates on inputText: saving "milk" twice leaves one row whose inputDate is the
            // time of the second save.
            List<SearchInput> result = mSearchInputs.queryForEq("inputText", input.inputText);
            if(result == null || result.isEmpty()){
                mSearchInputs.create(input);
            } else {
                // When a row already exists, none of the fields of the passed input are stored;
                // only the stored row's inputDate is refreshed.
                SearchInput fromDb = result.get(0);
                fromDb.inputDate = System.currentTimeMillis();
                mSearchInputs.update(fromDb);
            }
        } catch (SQLException e) {
            XXLog.e(TAG, "--saveSearchInput--", e);
        }
    }
    
    @Override
    public List<SearchInput> getAllSearchInput() {
        List<SearchInput> result = null;
        try {
            // Five newest inputs, newest first by inputDate; on SQL failure this returns null
            // rather than an empty list.
            result = mSearchInputs.queryBuilder().limit(5L).orderBy("inputDate", false).query();
        } catch (SQLException e) {
            XXLog.e(TAG, "--getAllSearchInput--", e);
        }
        return result;
    }
    
    @Override
    public void clearAllSearchInput() {
        try {
            // A delete builder with no where clause removes every search-input row.
            mSearchInputs.deleteBuilder().delete();
        } catch (SQLException e) {
            XXLog.e(TAG, "--clearAllSearchInput--", e);
        }
    }
    
    @Override
    public void saveLocation(XXLocation location) {
        // Null locations and locations without an address are ignored, because the address is the
        // deduplication key.
        if (location == null || location.getAddress() == null) {
            return;
        }
        
        try {
            List<XXLocation> result = mXXLocations.queryForEq("address", location.getAddress());
            if (result == null || result.isEmpty()) {
                mXXLocations.create(location);
            } else {
                XXLocation fromDb = result.get(0);
                // Only updateDate moves forward, which pushes the row to the front of
                // getAllLocation's ordering.
                fromDb.updateDate = new Date();
                mXXLocations.update(fromDb);
            }
        } catch (SQLException e) {
            XXLog.e(TAG, "saveLocation", e);
        }
    }
    
    @Override
    public List<XXLocation> getAllLocation() {
        List<XXLocation> result = null;
        try {
            // Same five-newest rule as the search history, ordered by updateDate.
            result = mXXLocations.queryBuilder().limit(5L).orderBy("updateDate", false).query();
            if (result != null && result.size() > 0) {
                for (XXLocation location : result) {
                    // The history type is set only on the returned objects; it is not written back
                    // to the database.
                    location.setLocationType(ELocationType.HISTORY_TYPE.getValue());
                }
            }
        } catch (SQLException e) {
            XXLog.e(TAG, "getAllLocation", e);
        }
        return result;
    }
    
    @Override
    public boolean removeAllLocation() {
        boolean success = false;
        try {
            int deleteCount = mXXLocations.deleteBuilder().delete();
            // Returns false both on SQL failure and when the table was already empty, since zero
            // deleted rows counts as no success.
            if (deleteCount != 0) {
                success = true;
            }
        } catch (SQLException e) {
            XXLog.e(TAG, "removeAllLocation", e);
        }
        return success;
    }
    
}
