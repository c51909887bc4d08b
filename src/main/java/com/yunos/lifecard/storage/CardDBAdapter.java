/*
 * Opens, creates and migrates the local SQLite database through a nested SQLiteOpenHelper, and
 * keeps one shared SQLiteDatabase handle for callers. open() or getWritableDatabase() must run
 * before getSqliteSequence(String) or doInTransaction, because those use the db field directly and
 * it is null until then. On a fresh install onCreate drops and recreates its tables in one
 * transaction and seeds data via SyncTipNowTask. On upgrade, onUpgrade runs every step whose
 * threshold is above the stored version, in ascending order, inside one transaction, so a failed
 * step rolls the whole migration back.
 */
package com.yunos.lifecard.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.yunos.lifecard.model.ActionInfo;
import com.yunos.lifecard.model.CardInfo;
import com.yunos.lifecard.model.CategoryInfo;
import com.yunos.lifecard.model.GmtFlagInfo;
import com.yunos.lifecard.model.IDCatInfo;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.MenuInfo;
import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.model.PluginDataInfo;
import com.yunos.lifecard.model.RuleInfo;
import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.TemplateInfo;
import com.yunos.lifecard.model.TipsInfo;
import com.yunos.lifecard.scene.SceneInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.task.SyncTipNowTask;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TaskExecutor;
import com.yunos.lifecard.utils.TimeUtil;

public class CardDBAdapter {
    protected static final String TAG = CardDBAdapter.class.getSimpleName();

    public static final String DATABASE_NAME = "lifecard";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version. Each new
     * schema change therefore needs a matching "oldVersion < N" block there, and onCreate must
     * also build the resulting schema for fresh installs.
     */
    private static final int DATABASE_VERSION = 25;

    public static final String TABLE_TPL = "templateinfo";
    public static final String TABLE_MSG = "msg";
    /**
     * Columns come from MsgField. Upgrade steps 19, 21, 22 and 25 add individual MsgField columns
     * to existing msg tables, so a column added to MsgField also needs an addColumn step for old
     * databases.
     */
    public static final Table table_msg = new Table(TABLE_MSG, MsgField.values(), MsgField.local_createtime, MsgField.local_modifydate);

    public static final String TABLE_ID_APP = "id_app";
    public static final Table table_id_app = new Table(TABLE_ID_APP, IdAppField.values(), IdAppField.local_createtime, IdAppField.local_modifydate);

    public static final String TABLE_HOME = "home";
    public static final Table table_home = new Table(TABLE_HOME, HomeDataField.values(), HomeDataField.local_createtime, HomeDataField.local_modifydate);


    public static final String TABLE_WIDGET = "widget_data";
    public static final Table table_widget = new Table(TABLE_WIDGET, WidgetDataField.values(), WidgetDataField.local_createtime, WidgetDataField.local_modifydate);

    private final Context context;
    /**
     * Null until open() runs. After close() it still holds the closed handle, which open() detects
     * through isOpen() and replaces.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public CardDBAdapter(Context ctx) {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Uses the adapter's db field, so open() must have been called first.
     */
    public long getSqliteSequence(String tableName){
        return getSqliteSequence(db, tableName);
    }

    /**
     * Reads the AUTOINCREMENT counter that SQLite keeps in sqlite_sequence for the named table. It
     * returns 0 when the table has no row there, for example before its first insert. If several
     * rows matched, the loop would keep the last one's value.
     */
    public long getSqliteSequence(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        long seq = 0;
        try {
            StringBuffer sql = new StringBuffer("select seq from sqlite_sequence where name='");
            sql.append(tableName).append("'");
            c = db.rawQuery(sql.toString(), null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and seq stays 0.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                seq = c.getLong(c.getColumnIndex("seq"));
                c.moveToNext();
            }
        } finally {
            if(c != null){
                c.close();
            }
        }
        return seq;
    }

    /**
     * Reuses the existing handle while it is open, so repeated calls are cheap. Write-ahead
     * logging is enabled again each time a new handle is obtained.
     */
    public CardDBAdapter open() throws SQLException {
        if(db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
            db.enableWriteAheadLogging();
        }
        return this;
    }

    /**
     * Returns at once; the open happens on the TaskExecutor pool, and failures there are only
     * logged, not thrown to the caller. The isOpen check runs on the caller's thread, so two quick
     * calls may both schedule a task; open() re-checks, so the second one finds the handle already
     * open.
     */
    public void openAsync() throws SQLException {
        if(db == null || !db.isOpen()) {
            new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... voids) {
                    Log.d(TAG, "async open database");
                    try {
                        open();
                    } catch (Exception e) {
                        Log.e(TAG, "async open db exception", e);
                    }
                    return null;
                }
            }.executeOnExecutor(TaskExecutor.getExecutor());

        }
    }

    /**
     * Closing the helper closes the database it handed out. A later open() sees !isOpen() and
     * fetches a fresh handle.
     */
    public void close() {
        DBHelper.close();
    }
    
    public SQLiteDatabase getWritableDatabase() {
        open();
        return db;
    }
    
    /**
     * Commits only when t.doInTransaction() returns normally. If it throws,
     * setTransactionSuccessful is skipped, endTransaction rolls back, and the exception reaches
     * the caller.
     */
    public <T> T doInTransaction(Transactable<T> t) {
        db.beginTransaction();
        try {
            T result = t.doInTransaction();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
    
    public interface Transactable<T> {
        public T doInTransaction();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Each table is dropped before it is created, so creation succeeds even if a table of that
         * name already exists in the file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                LifeCardInfo.table.dropTable(db);
                LifeCardInfo.table.createTable(db);
                TemplateInfo.table.dropTable(db);
                TemplateInfo.table.createTable(db);
                RuleInfo.table.dropTable(db);
                RuleInfo.table.createTable(db);
                PluginDataInfo.table.dropTable(db);
                PluginDataInfo.table.createTable(db);
                createGroup(db);
                table_msg.dropTable(db);
                table_msg.createTable(db);
                table_id_app.dropTable(db);
                table_id_app.createTable(db);
                table_home.dropTable(db);
                table_home.createTable(db);
                table_widget.dropTable(db);
                table_widget.createTable(db);
                // The tables that the upgrade steps add, so that a fresh install has them too.
                ServiceInfo.table.dropTable(db);
                ServiceInfo.table.createTable(db);
                createMenu(db);
                createNowData(db);
                createAction(db);
                createSubData(db);
                createGmtFlag(db);
                createCategory(db);
                createIDCat(db);
                if(db.inTransaction()) {
                    db.setTransactionSuccessful();
                }
                // Seeds data into the tables created above. The oldVersion < 13 upgrade step makes
                // the same call.
                SyncTipNowTask.initWebCardData(db);

            } finally {
                try {
                    // endTransaction is guarded and its exceptions are only logged, so a failure
                    // while ending the transaction does not escape onCreate.
                    if(db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Exception", ex);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Steps are cumulative. For example, oldVersion 18 with newVersion 25 skips every
            // block up to "< 18", then runs the blocks for 19, 20, 21, 22, 23, 24 and 25 in that
            // order.
            Log.d(TAG, "onUpgrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion);
            db.beginTransaction();
            try {
                if (oldVersion < 2) {
                    TipsInfo.table.createTable(db);
                }
                if (oldVersion < 3) {
                    ServiceInfo.table.createTable(db);
                }
                if (oldVersion < 4) {
                    TipsInfo.table.addColumn(TipsField.tip_arg, db);
                }
                if (oldVersion < 5) {
                    TipsInfo.table.addColumn(TipsField.other_content, db);
                }
                // Databases older than 6 get a fresh lifecardinfo table filled from tipsinfo and
                // cardinfo by copyDB, after which both source tables are dropped. tipsinfo exists
                // here because the "< 2" step creates it for the oldest versions.
                if (oldVersion < 6) {
                    LifeCardInfo.table.dropTable(db);
                    LifeCardInfo.table.createTable(db);
                    copyDB(db);
                    TipsInfo.table.dropTable(db);
                    CardInfo.table.dropTable(db);
                }
                if (oldVersion < 7) {
                    upgrade6To7(db);
                }
                if (oldVersion < 9) {
                    // oldVersion is passed so that the lifecardinfo columns are added only when
                    // that table was not rebuilt by the "< 6" step.
                    adjustForOpenPlatform(db, oldVersion);
                }
                if (oldVersion < 10) {
                    createTemplate(db);
                }
                if (oldVersion < 11) {
                    // Backfills arg0 on every card row from its service id; see setCardArg0.
                    setCardArg0(db);
                }
                if (oldVersion < 12) {
                    createRule(db);
                    createNowData(db);
                }

                if (oldVersion < 13) {
                    createAction(db);
                    SyncTipNowTask.initWebCardData(db);
                }
                if(oldVersion < 14){
                    createSubData(db);
                    createGmtFlag(db);
                    createCategory(db);
                    createIDCat(db);
                }
                if(oldVersion < 15){
                    // oldVersion decides which tables already existed before this upgrade and so
                    // need columns appended; see upgrade14to15.
                    upgrade14to15(db, oldVersion);
                }

                if(oldVersion < 16){
                    upgrade15to16(db, oldVersion);
                }

                if(oldVersion < 17){
                    // Recreating the table discards all plugin data rows stored by older versions.
                    PluginDataInfo.table.dropTable(db);
                    PluginDataInfo.table.createTable(db);
                }

                if(oldVersion < 18){
                    upgrade17to18(db, oldVersion);
                }

                if(oldVersion < 19){
                    table_msg.addColumn(MsgField.sceneEventId, db);
                }

                // Empties the category tables created by the oldVersion < 14 step.
                if(oldVersion < 20){
                    table_id_app.addColumn(IdAppField.gmt_flag, db);
                    // Emptied, not removed: the sub data views and the provider still use them.
                    createIDCat(db);
                    createCategory(db);
                }

                if(oldVersion < 21){
                    createGroup(db);
                    upgradeTo21(db);
                }

                if(oldVersion < 22){
                    createRule(db);
                    upgradeTo22(db);
                }
                if(oldVersion < 23){
                    upgrade22To23(db);
                }
                if(oldVersion < 24){
                    upgrade23to24(db);
                }

                if(oldVersion < 25){
                    upgrade24to25(db);
                }
                // Reached only if every step above finished without throwing. Otherwise the
                // transaction is ended unmarked and all schema changes roll back together.
                db.setTransactionSuccessful();
                Log.d(TAG, "onUpgrade end");
            } finally {
                try {
                    // An exception from endTransaction is logged and swallowed, so onUpgrade then
                    // returns normally.
                    db.endTransaction();
                } catch (Exception e) {
                    Log.e(TAG, "endTransaction Exception", e);
                }
            }
        }

        /**
         * Home, scene, rule and widget tables are dropped and recreated, so their rows are
         * discarded. msg keeps its rows and only gains the tab_app_id column.
         */
        private void upgrade24to25(SQLiteDatabase db) {
            Log.d(TAG, "upgrade24to25");
            table_home.dropTable(db);
            table_home.createTable(db);
            SceneInfo.table.dropTable(db);
            SceneInfo.table.createTable(db);
            RuleInfo.table.dropTable(db);
            RuleInfo.table.createTable(db);

            table_msg.addColumn(MsgField.tab_app_id,db);
            table_widget.dropTable(db);
            table_widget.createTable(db);
        }
        /**
         * Adds six msg columns one by one. The "< 21" block calls this right after createGroup has
         * rebuilt the scene table.
         */
        public void upgradeTo21(SQLiteDatabase db){
            table_msg.addColumn(MsgField.groupId, db);
            table_msg.addColumn(MsgField.gInstId, db);
            table_msg.addColumn(MsgField.gInstGmt, db);
            table_msg.addColumn(MsgField.catId, db);
            table_msg.addColumn(MsgField.gmtCursor, db);
            table_msg.addColumn(MsgField.ruleId, db);
        }

        private void upgradeTo22(SQLiteDatabase db) {
            table_msg.addColumn(MsgField.read_status, db);
            table_msg.addColumn(MsgField.rOrder, db);
        }

        /**
         * Rebuilds msg with the current schema while keeping its rows. The old table is renamed, a
         * new one is created, and rows are copied by column name. If the old table has columns a,
         * b, c, the statement is "INSERT INTO msg(a,b,c) SELECT * FROM msg_tmp". SELECT * returns
         * columns in that same order, so each value lands in its same-named column. Columns that
         * exist only in the new schema take their defaults.
         */
        private void upgrade22To23(SQLiteDatabase db) {
            Log.d(TAG, "upgrade22To23");
            table_home.dropTable(db);
            table_home.createTable(db);
            String tmp = "msg_tmp";
            String sql = "ALTER TABLE " + TABLE_MSG + " RENAME TO " + tmp;
            db.execSQL(sql);
            table_msg.createTable(db);
            String[] columns = getColumns(tmp, db);
            // getColumns returns null if reading msg_tmp failed. In that case no rows are copied,
            // and the temporary table is still dropped below.
            if(columns != null) {
                int columnCount = columns.length;
                StringBuilder insert_msg = new StringBuilder();
                insert_msg.append("INSERT INTO ");
                insert_msg.append(TABLE_MSG);
                insert_msg.append("(");
                for(int j = 0; j < (columnCount - 1); j++) {
                    insert_msg.append(columns[j] + ",");
                }
                insert_msg.append(columns[ columnCount - 1] + ") SELECT * FROM " + tmp);

                db.execSQL(insert_msg.toString());
            }

            db.execSQL("DROP TABLE IF EXISTS " + tmp + ";");
        }

        private void upgrade23to24(SQLiteDatabase db) {
            table_id_app.dropTable(db);
            table_id_app.createTable(db);
        }

        /**
         * Returns the table's column names in declared order, or null if the query throws. LIMIT 0
         * returns no rows, but the cursor still describes every column.
         */
        private String[] getColumns(String tableName, SQLiteDatabase db) {
            Cursor cursor = null;
            String[] columns = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
                int columnCount = cursor.getColumnCount();
                columns = new String[columnCount];
                for(int i = 0; i < columnCount; i++) {
                    columns[i] = cursor.getColumnName(i);
                }
            }catch (Exception e) {
                Log.e(TAG, "Exception", e);

            }finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            return columns;
        }

        /**
         * Like the other create helpers below, this drops before creating, so calling it on an
         * existing table empties it. The "< 20" upgrade step relies on this to clear the category
         * tables.
         */
        private void createMenu(SQLiteDatabase db) {
            MenuInfo.table.dropTable(db);
            MenuInfo.table.createTable(db);
        }

        private void createGmtFlag(SQLiteDatabase db) {
            GmtFlagInfo.table.dropTable(db);
            GmtFlagInfo.table.createTable(db);
        }

        private void createSubData(SQLiteDatabase db) {
            SubDataInfo.table.dropTable(db);
            SubDataInfo.table.createTable(db);
        }

        private void createAction(SQLiteDatabase db) {
            ActionInfo.table.dropTable(db);
            ActionInfo.table.createTable(db);
        }

        private void createRule(SQLiteDatabase db) {
            RuleInfo.table.dropTable(db);
            RuleInfo.table.createTable(db);
        }


        private void createNowData(SQLiteDatabase db) {
            NowDataInfo.table.dropTable(db);
            NowDataInfo.table.createTable(db);
        }

        private void createTemplate(SQLiteDatabase db) {
            TemplateInfo.table.dropTable(db);
            TemplateInfo.table.createTable(db);
        }
        private void createCategory(SQLiteDatabase db) {
            CategoryInfo.table.dropTable(db);
            CategoryInfo.table.createTable(db);
        }
        private void createIDCat(SQLiteDatabase db) {
            IDCatInfo.table.dropTable(db);
            IDCatInfo.table.createTable(db);
        }

        private void createGroup(SQLiteDatabase db) {
            SceneInfo.table.dropTable(db);
            SceneInfo.table.createTable(db);
        }


        /**
         * The four lifecardinfo columns are added only for oldVersion >= 6. Older databases had
         * lifecardinfo rebuilt by the "< 6" step earlier in the same upgrade. The three
         * ServiceInfo columns are added for every version below 9.
         */
        private void adjustForOpenPlatform(SQLiteDatabase db, int oldVersion) {
            if (oldVersion >= 6) {
                LifeCardInfo.table.addColumn(LifeCardField.tpl_id, db);
                LifeCardInfo.table.addColumn(LifeCardField.privdata, db);
                LifeCardInfo.table.addColumn(LifeCardField.tag0, db);
                LifeCardInfo.table.addColumn(LifeCardField.tag1, db);
            }
            ServiceInfo.table.addColumn(ServiceField.vendor, db);
            ServiceInfo.table.addColumn(ServiceField.arg0, db);
            ServiceInfo.table.addColumn(ServiceField.arg1, db);
        }

        /**
         * For each card row, getCardArg derives the value from service_id. A row is updated only
         * when the stored arg0 is null or differs from that value. One ContentValues and one
         * whereArgs array are reused for every row. Any exception is logged and swallowed, so the
         * upgrade continues.
         */
        private void setCardArg0(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                String tableName = LifeCardInfo.table.tableName();
                String[] colums = new String[]{LifeCardField.card_id.name(), LifeCardField.service_id.name(), LifeCardField.arg0.name()};
                cursor = db.query(tableName, colums, null, null, null, null, null);

                if (cursor != null) {
                    int cindex = cursor.getColumnIndex(LifeCardField.card_id.name());
                    int sindex = cursor.getColumnIndex(LifeCardField.service_id.name());
                    int arg0Index = cursor.getColumnIndex(LifeCardField.arg0.name());
                    ContentValues values = new ContentValues();
                    String where = LifeCardField.card_id.name() + "=?";
                    String[] whereArgs = {""};
                    while (cursor.moveToNext()) {
                        String cardId = cursor.getString(cindex);
                        String serviceId = cursor.getString(sindex);
                        int arg = CardServiceTool.getCardArg(serviceId);
                        // cursor.getLong reads a null column as 0, so the isNull check comes
                        // first. Without it, a null arg0 would look equal to a computed arg of 0
                        // and would not be written.
                        if (cursor.isNull(arg0Index) || arg != cursor.getLong(arg0Index)) {
                            values.put(LifeCardField.arg0.name(), arg);
                            whereArgs[0] = cardId;
                            db.update(tableName, values, where, whereArgs);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        /**
         * Copies rows by position: field.index() is used as the column index in the old table. The
         * old column order must therefore line up with LifeCardField's indexes. Every value is
         * read and written as a string.
         */
        private void upgrade6To7(SQLiteDatabase db) {
            String rename = "ALTER TABLE lifecardinfo RENAME TO tmp_lifecardinfo";
            db.execSQL(rename);

            LifeCardInfo.table.createTable(db);

            Cursor cursor = db.query("tmp_lifecardinfo", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for(LifeCardField field : LifeCardField.values()) {
                    values.put(field.name(), cursor.getString(field.index()));
                }
                db.insert(LifeCardInfo.table.tableName(), null, values);
            }
            cursor.close();

            String drop_tmp = "DROP TABLE tmp_lifecardinfo";
            db.execSQL(drop_tmp);
        }

        /**
         * ServiceInfo.table existed before this upgrade only when oldVersion >= 3, and
         * TemplateInfo.table only when oldVersion >= 10. For lower versions those tables were
         * created earlier in this same upgrade. For example, oldVersion 5 gets the three
         * ServiceInfo columns but skips the template column.
         */
        private void upgrade14to15(SQLiteDatabase db, int oldVersion) {
            if (oldVersion >= 3) {
                ServiceInfo.table.addColumn(ServiceField.app_package, db);
                ServiceInfo.table.addColumn(ServiceField.publickey, db);
                ServiceInfo.table.addColumn(ServiceField.url, db);
            }
            if (oldVersion >= 10) {
                TemplateInfo.table.addColumn(TemplateField.vendor, db);
            }

        }

        /**
         * createMenu drops first, so any existing menu rows are discarded. The status column is
         * appended only to template tables that existed before this upgrade (oldVersion >= 10).
         */
        private void upgrade15to16(SQLiteDatabase db, int oldVersion) {
            createMenu(db);
            if (oldVersion >= 10) {
                TemplateInfo.table.addColumn(TemplateField.status,db);
            }
        }

        /**
         * The rule, msg, id_app and home tables are dropped and recreated, so all of their rows
         * are discarded.
         */
        private void upgrade17to18(SQLiteDatabase db, int oldVersion) {
            RuleInfo.table.dropTable(db);
            RuleInfo.table.createTable(db);
            table_msg.dropTable(db);
            table_msg.createTable(db);
            table_id_app.dropTable(db);
            table_id_app.createTable(db);
            table_home.dropTable(db);
            table_home.createTable(db);

        }

        /**
         * Merges tips first and then cards into lifecardinfo, keyed by card_id. Each row is
         * updated in place, or inserted when the update matched 0 rows. Because cards come second,
         * a card sharing an id with a tip overwrites that tip's values.
         */
        private void copyDB(SQLiteDatabase db) {
            Cursor cursor = db.query("tipsinfo",null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String cardId = cursor.getString(TipsField.tip_id.index());
                ContentValues values = tipsCursor2LifeCard(cursor);
                if (db.update(LifeCardInfo.table.tableName(), values, "card_id=?", new String[]{cardId}) == 0) {
                    db.insert(LifeCardInfo.table.tableName(), null, values);
                }
            }
            cursor.close();

            cursor = db.query("cardinfo",null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String cardId = cursor.getString(CardField.card_id.index());
                ContentValues values = cardCursor2LifeCard(cursor);
                if (db.update(LifeCardInfo.table.tableName(), values, "card_id=?", new String[]{cardId}) == 0) {
                    db.insert(LifeCardInfo.table.tableName(), null, values);
                }
            }
            cursor.close();
        }

        /**
         * Maps a tipsinfo row, read by TipsField position, onto lifecardinfo columns.
         * local_category 1 marks rows that came from tips, and sync_status is fixed to "y".
         * gmtexpired is passed through TimeUtil.adjustTime against the current time before it is
         * stored.
         */
        public ContentValues tipsCursor2LifeCard(Cursor cursor) {
            ContentValues values = new ContentValues();
            values.put(LifeCardField.card_id.name(), cursor.getString(TipsField.tip_id.index()));
            values.put(LifeCardField.service_id.name(), "");
            values.put(LifeCardField.type.name(), cursor.getString(TipsField.type.index()));
            values.put(LifeCardField.ownerid.name(), "");
            values.put(LifeCardField.title.name(), cursor.getString(TipsField.name.index()));
            values.put(LifeCardField.content.name(), cursor.getString(TipsField.content.index()));
            values.put(LifeCardField.status.name(), cursor.getString(TipsField.status.index()));
            values.put(LifeCardField.biz_status.name(), "");
            values.put(LifeCardField.sync_status.name(), "y");
            values.put(LifeCardField.occurtime.name(), "0");
            values.put(LifeCardField.gmtexpired.name(), cursor.getLong(TipsField.gmt_expired.index()));
            TimeUtil.adjustTime(values, LifeCardField.gmtexpired.name(), System.currentTimeMillis());
            values.put(LifeCardField.gmt_modify.name(), cursor.getLong(TipsField.gmt_modify.index()));
            values.put(LifeCardField.gmt_create.name(), 0);
            values.put(LifeCardField.other_ext.name(), cursor.getString(TipsField.other_content.index()));
            values.put(LifeCardField.local_category.name(), 1);
            values.put(LifeCardField.local_createtime.name(), cursor.getLong(TipsField.local_createtime.index()));
            values.put(LifeCardField.local_modifydate.name(), cursor.getLong(TipsField.local_modifydate.index()));
            return values;
        }

        /**
         * Maps a cardinfo row, read by CardField position, onto lifecardinfo columns.
         * local_category 2 marks rows that came from cards, and sync_status is taken from the old
         * is_sync column.
         */
        public ContentValues cardCursor2LifeCard(Cursor cursor) {
            ContentValues values = new ContentValues();
            values.put(LifeCardField.card_id.name(), cursor.getString(CardField.card_id.index()));
            values.put(LifeCardField.service_id.name(), cursor.getString(CardField.service_id.index()));
            values.put(LifeCardField.type.name(), cursor.getString(CardField.type.index()));
            values.put(LifeCardField.ownerid.name(), cursor.getString(CardField.ownerid.index()));
            values.put(LifeCardField.title.name(), cursor.getString(CardField.title.index()));
            values.put(LifeCardField.logourl.name(), cursor.getString(CardField.logourl.index()));
            values.put(LifeCardField.content.name(), cursor.getString(CardField.content.index()));
            values.put(LifeCardField.location.name(), cursor.getString(CardField.location.index()));
            values.put(LifeCardField.status.name(), cursor.getString(CardField.status.index()));
            values.put(LifeCardField.biz_status.name(), "");
            values.put(LifeCardField.sync_status.name(), cursor.getString(CardField.is_sync.index()));
            values.put(LifeCardField.occurtime.name(), cursor.getString(CardField.occurtime.index()));
            values.put(LifeCardField.gmtexpired.name(), cursor.getLong(CardField.gmtexpired.index()));
            values.put(LifeCardField.gmt_modify.name(), cursor.getLong(CardField.gmt_modify.index()));
            values.put(LifeCardField.gmt_create.name(), 0);
            values.put(LifeCardField.other_ext.name(), "");
            values.put(LifeCardField.local_category.name(), 2);
            values.put(LifeCardField.local_createtime.name(), cursor.getLong(CardField.local_createtime.index()));
            values.put(LifeCardField.local_modifydate.name(), cursor.getLong(CardField.local_modifydate.index()));
            return values;
        }


    }
}
