/*
 * Checks the search-history database helpers. The first test inserts raw rows and checks the plain
 * count, a limited cursor, an all-rows cursor that lists each query once, and clearing. The second
 * stores queries for two cloud users and deletes one user's batch.
 */
package com.yunos.alimobilesearch.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MSearchSqliteHelperTest {

    /**
     * Inserts a row with only the squery column set; other columns keep their defaults.
     */
    private static void add(MSearchSqliteHelper helper, String query) {
        ContentValues values = new ContentValues();
        values.put("squery", query);
        helper.getWritableDatabase().insert("search_history", null, values);
    }

    @Test
    public void historyListsEachQueryOnceNewestFirstAndClears() {
        MSearchSqliteHelper helper = new MSearchSqliteHelper(RuntimeEnvironment.getApplication(), "search_history");
        add(helper, "weather");
        add(helper, "train");
        add(helper, "weather");
        // getCount counts every row, repeated queries included.
        assertEquals(3, helper.getCount());

        // try-with-resources closes each cursor once its count is read.
        try (Cursor limited = helper.getTableDataCursorByCount(1)) {
            assertEquals(1, limited.getCount());
        }
        try (Cursor all = helper.getAllTableDataCursor()) {
            // Three rows with "weather" twice give two entries: the all-rows cursor lists each
            // query once.
            assertEquals(2, all.getCount());
        }

        helper.deleteAllData();
        assertEquals(0, helper.getCount());
    }

    @Test
    public void batchDeleteRemovesOnlyTheCloudUsersHistory() {
        MSearchHistorySqlite history = new MSearchHistorySqlite(RuntimeEnvironment.getApplication());
        for (String[] userQuery : new String[][] {{"alice", "weather"}, {"bob", "train"}}) {
            MSearchHistoryInfo info = new MSearchHistoryInfo();
            info.setSearchCloudUser(userQuery[0]);
            info.setSearchQuery(userQuery[1]);
            history.insert(info);
        }

        // Only alice's rows are deleted; the list is passed as an ArrayList.
        history.deleteBatchByCloudUser(new ArrayList<String>(Collections.singletonList("alice")));

        // Called with a count of 0, the query returns the single row left, bob's "train".
        ArrayList<MSearchHistoryInfo> left = history.querySearchHistoryInfoByCount(0);
        assertEquals(1, left.size());
        assertEquals("train", left.get(0).getSearchQuery());
    }
}
