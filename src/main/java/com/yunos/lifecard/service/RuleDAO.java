/*
 * Stores rule records in a rule table through RuleInfo and a CardDBAdapter, and reads them back as
 * LocalRuleModel lists or JSON strings. Writes build a ContentValues row keyed by RuleField column
 * names and pass it to insertRule or updateRule. updateAllRule wraps a delete followed by inserts
 * in one transaction on the writable database. Reads call RuleInfo.query ordered by ruleOrder, map
 * each cursor row and close the cursor in a finally block. Failures are logged and come back as
 * empty lists, null or false rather than exceptions; queryRules falls back to a rules file fetched
 * through ConfigFileManager when the table yields nothing.
 */
package com.yunos.lifecard.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.model.RuleInfo;
import com.yunos.lifecard.model.dao.Projection;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Field;
import com.yunos.lifecard.storage.RuleField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.IdRuleModel;
import com.yunos.lifeservice.hsf.model.RuleModel;
import com.yunos.lifeservice.hsf.model.scene.SceneQryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds no state between calls: each method gets the adapter from CardServiceTool itself.
 */
public class RuleDAO {

    private static final String TAG = RuleDAO.class.getSimpleName();

    /**
     * Copies a RuleModel into one row, with local_status taken from the model's status. The
     * ownerType, ownerId, params and groupId columns are not written. A null model is ignored, and
     * the boolean from insertRule is dropped, so a failed insert is only visible in the log.
     */
    public static void saveRuleModel(Context context, RuleModel rulemodel) {
        if (rulemodel != null) {
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            // The adapter is fetched here only to bail out early; insertRule fetches its own
            // adapter again for the actual write.
            if (dbAdapter == null) {
                Log.e(TAG, "cannot get db adapter");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(RuleField.rule_id.name(), rulemodel.getId());
            values.put(RuleField.rule_name.name(), rulemodel.getName());
            values.put(RuleField.event.name(), rulemodel.getEvent());
            values.put(RuleField.vendor.name(), rulemodel.getVendor());
            values.put(RuleField.md5.name(), rulemodel.getMd5());
            values.put(RuleField.type.name(), rulemodel.getType());
            values.put(RuleField.src.name(), rulemodel.getSrc());
            values.put(RuleField.description.name(), rulemodel.getDescription());
            values.put(RuleField.dsl.name(), rulemodel.getDsl());
            values.put(RuleField.local_status.name(), rulemodel.getStatus());
            values.put(RuleField.content.name(), rulemodel.getContent());
            values.put(RuleField.version.name(), rulemodel.getVersion());
            insertRule(context, values);
        }
    }

    /**
     * Builds a row for a rule bound to an owner and a group. The id, owner, params and group
     * columns are always written, but the rule's descriptive columns are added only when the
     * embedded RuleModel is non-null. Returns true only when insertRule reports success, and false
     * for a null argument or a missing adapter.
     */
    public static boolean saveIdRuleModel(Context context, IdRuleModel m) {
        boolean success = false;
        if (m != null) {
            RuleModel rulemodel = m.getRuleModel();

            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            if (dbAdapter == null) {
                Log.e(TAG, "cannot get db adapter");
                return false;
            }
            ContentValues values = new ContentValues();
            // rule_id comes from the IdRuleModel itself, not from the embedded model, so the row
            // keeps its id even when getRuleModel() returned null.
            values.put(RuleField.rule_id.name(), m.getRuleId());
            values.put(RuleField.ownerType.name(), m.getOwnerType());
            values.put(RuleField.ownerId.name(), m.getOwnerId());
            values.put(RuleField.params.name(), m.getParams());
            values.put(RuleField.groupId.name(), m.getGroupId());
            values.put(RuleField.groupName.name(), m.getGroupName());
            if (rulemodel != null) {
                values.put(RuleField.rule_name.name(), rulemodel.getName());
                values.put(RuleField.event.name(), rulemodel.getEvent());
                values.put(RuleField.vendor.name(), rulemodel.getVendor());
                values.put(RuleField.md5.name(), rulemodel.getMd5());
                values.put(RuleField.type.name(), rulemodel.getType());
                values.put(RuleField.src.name(), rulemodel.getSrc());
                values.put(RuleField.description.name(), rulemodel.getDescription());
                values.put(RuleField.local_status.name(), rulemodel.getStatus());
                values.put(RuleField.dsl.name(), rulemodel.getDsl());
                values.put(RuleField.content.name(), rulemodel.getContent());
                values.put(RuleField.version.name(), rulemodel.getVersion());
            }
            success = insertRule(context, values);
        }
        return success;
    }

    /**
     * Replaces stored rules by deleting first, then inserting plain rules before owner-bound ones.
     * Nothing happens when both lists are null, so nothing is deleted in that case. The per-row
     * save methods catch their own insert failures, so a single failed row neither reaches the
     * catch below nor stops the transaction from being marked successful.
     */
    public static void updateAllRule(Context context, String[] type, List<RuleModel> rulemodels, List<IdRuleModel> idRuleModels) {
        if (rulemodels != null || idRuleModels != null) {
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            if (dbAdapter == null) {
                Log.e(TAG, "cannot get db adapter");
                return;
            }
            // The transaction must be open before the delete: if an exception reaches the catch,
            // the success flag stays unset and endTransaction rolls back the delete made on this
            // database.
            dbAdapter.getWritableDatabase().beginTransaction();
            try {
                deleteRuleByType(dbAdapter, type);
                if (rulemodels != null) {
                    Log.d(TAG, "rulemodels size:" + rulemodels.size());
                    for (RuleModel model : rulemodels) {
                        saveRuleModel(context, model);
                    }
                }
                if (idRuleModels != null) {
                    Log.d(TAG, "idrulemodes size:" + idRuleModels.size());
                    Iterator<IdRuleModel> iter = idRuleModels.iterator();
                    while (iter.hasNext()) {
                        IdRuleModel item = iter.next();
                        saveIdRuleModel(context, item);
                    }
                }

                // This is reached only if every step above returned normally. Without it,
                // endTransaction in the finally block would roll back everything done since
                // beginTransaction.
                dbAdapter.getWritableDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Exception:", e);
            } finally {
                try {
                    // The inTransaction check avoids calling endTransaction when no transaction is
                    // open. Errors from ending the transaction are logged here so they do not
                    // escape the method.
                    if (dbAdapter.getWritableDatabase().inTransaction()) {
                        dbAdapter.getWritableDatabase().endTransaction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "endTransaction:", e);
                }
            }
        }
    }

    /**
     * Deletes rows whose rule_id equals the argument. A count of zero, meaning no match, is logged
     * as a failure but not reported to the caller, and exceptions are only logged.
     */
    public static void deleteRuleById(CardDBAdapter dbAdapter, String rule_id) {
        Log.d(TAG, "  to  delete rule_id:" + rule_id);
        try {
            String where = RuleField.rule_id + "=?";
            String[] selectionArgs = new String[] { rule_id };
            int count = RuleInfo.delete(where, selectionArgs, dbAdapter);
            if (count <= 0) {
                Log.d(TAG, "fail  to  delete database");
            } else {
                Log.d(TAG, "success  to  delete database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  delete database", e);
        }
    }

    /**
     * Runs RuleInfo.delete and logs the row count it returns; exceptions from the delete are
     * logged, not thrown.
     */
    public static void deleteRuleByType(CardDBAdapter dbAdapter, String[] rule_type) {
        Log.d(TAG, "  to  delete rule_type length:" + rule_type.length);
        try {
            int count = RuleInfo.delete(null, null, dbAdapter);
            if (count <= 0) {
                Log.d(TAG, "fail  to  delete database");
            } else {
                Log.d(TAG, "success  to  delete database");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  delete database", e);
        }
    }

    /**
     * Success means RuleInfo.insert returned a handle of zero or more. For example, a handle of -1
     * gives false, and any exception also yields false.
     */
    public static boolean insertRule(Context context, ContentValues values) {
        Log.d(TAG, "inserRuleToDataBase");
        boolean success = false;
        try {
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            long handle = RuleInfo.insert(null, values, dbAdapter);
            if (handle < 0) {
                Log.d(TAG, "fail  to  insert database");
            } else {
                Log.d(TAG, "success  to  insert database");
                success = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  insert database", e);
        }
        return success;
    }

    /**
     * Rows are matched on both rule_id and groupId, read from the same values that become the new
     * column data, so callers must put both keys in values. Returns true only when at least one
     * row changed.
     */
    public static boolean updateRule(Context context, ContentValues values) {
        Log.d(TAG, "updateRuleToDataBase");
        boolean success = false;
        try {
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            String ruleId = values.getAsString(RuleField.rule_id.name());
            String groupId = values.getAsString(RuleField.groupId.name());
            Log.d(TAG, "ruleId:" + ruleId + " groupId:" + groupId + " status:" + values.getAsString(RuleField.local_status.name()));
            String whereClause = RuleField.rule_id + "=? AND " + RuleField.groupId + "=?";
            int count = RuleInfo.update(values, whereClause, new String[] { ruleId, groupId }, dbAdapter);
            if (count <= 0) {
                Log.d(TAG, ruleId + " fail  to  update database");
            } else {
                Log.d(TAG, ruleId + " success  to  update database");
                success = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception  in  update database", e);
        }
        return success;
    }

    /**
     * Returns rules whose type is "private" or "public", in ruleOrder. If an exception interrupts
     * the loop, the partially filled list is returned without the file fallback.
     */
    public static List<LocalRuleModel> queryRules(Context context) {
        List<LocalRuleModel> lrm = new ArrayList<LocalRuleModel>();
        CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
        Cursor cursor = null;
        try {
            String whereClause = RuleField.type + "=? OR " + RuleField.type + "=?";
            cursor = RuleInfo.query(dbAdapter, null, whereClause, new String[] { "private", "public" }
                    , RuleField.ruleOrder.name(), 0);
            while (cursor != null && cursor.moveToNext()) {
                LocalRuleModel r = LocalRuleModel.fromCursor(cursor);
                lrm.add(r);
            }
            Log.d(TAG, "list.size = " + lrm.size());
            // The fallback replaces the empty list. The result can still be empty if the file is
            // missing, empty or fails to parse.
            if (lrm.size() == 0) {
                lrm = loadRulesFromLocal(context);
            }

        } catch (Exception e) {
            Log.e(TAG, "queryRules", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lrm;
    }

    public static List<LocalRuleModel> querySubRules(Context context) {
        List<LocalRuleModel> lrm = new ArrayList<LocalRuleModel>();
        CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
        Cursor cursor = null;
        try {
            // 取登录用户ownerId查询
            // ownerId为空时取uuid
            String ownerId = TokenHelper.getInstance().getUserKP(context);
            if (StringUtils.isEmpty(ownerId)) {
                Log.d(TAG, "no login, query use uuid");
                ownerId = UUIDUtils.getCloudUUID();
            }
            Log.d(TAG, "ownerId = " + ownerId);
            // The parentheses split the condition into two alternatives. A row qualifies either by
            // matching owner, "online" status and non-null groupId, or by having event
            // "public_main" whatever its owner, so shared main rules are returned to every user.
            String sql = "(" + RuleField.ownerId + "=? AND " + RuleField.local_status + "=? AND "
                    + RuleField.groupId + " is not null ) OR (" + RuleField.event + " =?)";
            cursor = RuleInfo.query(dbAdapter, null, sql
                    , new String[] { ownerId, "online", "public_main" }
                    , RuleField.ruleOrder.name(), 0);
            while (cursor != null && cursor.moveToNext()) {
                LocalRuleModel r = LocalRuleModel.fromCursor(cursor);
                lrm.add(r);
            }
            Log.d(TAG, "list.size = " + lrm.size());
        } catch (Exception e) {
            Log.e(TAG, "queryRules", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lrm;
    }

    /**
     * Uses the same owner, status and group filter as querySubRules, without the public_main
     * alternative. It reads only three columns and serializes each row to a JSON string with Gson.
     */
    public static List<String> querySubSceneQryModel(Context context) {
        Log.d(TAG, "querySubSceneQryModel");
        List<String> sqm = new ArrayList<String>();
        CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
        Cursor cursor = null;
        try {
            // 取登录用户ownerId查询
            // ownerId为空时取uuid
            String ownerId = TokenHelper.getInstance().getUserKP(context);
            if (StringUtils.isEmpty(ownerId)) {
                Log.d(TAG, "no login, query use uuid");
                ownerId = UUIDUtils.getCloudUUID();
            }
            Log.d(TAG, "ownerId = " + ownerId);
            String sql = RuleField.ownerId + "=? AND " + RuleField.local_status + "=? AND "
                    + RuleField.groupId + " is not null";
            Field[] projections = new Field[] { RuleField.groupId, RuleField.rule_id, RuleField.arg0 };
            // The same Projection instance is passed to toAppQryModel so that getIndex resolves
            // each field to its position in this projected cursor.
            Projection projectionHelper = new Projection(projections);
            cursor = RuleInfo.query(dbAdapter, projectionHelper.toProjection(), sql
                    , new String[] { ownerId, "online" }
                    , RuleField.ruleOrder.name(), 0);
            while (cursor != null && cursor.moveToNext()) {
                SceneQryModel m = toAppQryModel(cursor, projectionHelper);
                sqm.add(GsonUtil.toJson(m));
            }
            Log.d(TAG, "list.size = " + sqm.size());
        } catch (Exception e) {
            Log.e(TAG, "querySubSceneQryModel", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sqm;
    }

    /**
     * Returns the first row of the given type in ruleOrder. It returns null when no row matches or
     * the query throws.
     */
    public static LocalRuleModel queryConfigRuleByType(Context context, String type) {
        CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
        Cursor cursor = null;
        LocalRuleModel r = null;
        try {
            cursor = RuleInfo.query(dbAdapter, null, RuleField.type.name() + "=?"
                    , new String[] { type }
                    , RuleField.ruleOrder.name(), 0);

            // moveToFirst reads only the first row; any later rows of the same type are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                r = LocalRuleModel.fromCursor(cursor);
            }

        } catch (Exception e) {
            Log.e(TAG, "queryRuleByType", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return r;
    }

    /**
     * Fetches the rules file text through ConfigFileManager and parses it as a JSON array,
     * creating one LocalRuleModel per element. If an element fails to parse, the elements already
     * added are kept and the rest are skipped.
     */
    public static List<LocalRuleModel> loadRulesFromLocal(Context context) {
        Log.d(TAG, "loadRulesFromLocal");
        String result = null;
        String fileName = "https://rules.example/3.0.0/rule.json";
        List<LocalRuleModel> lrm = new ArrayList<LocalRuleModel>();
        try {
            result = new ConfigFileManager(context).getResultByUrl(fileName, null);
            Log.d(TAG, "content:" + result);
            if (!StringUtils.isEmpty(result)) {
                JSONArray items = new JSONArray(result);
                for (int i = 0; i < items.length(); i++) {
                    LocalRuleModel r = new LocalRuleModel(items.getJSONObject(i));
                    lrm.add(r);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadRulesFromLocal", e);
        }
        return lrm;
    }

    /**
     * Reads rule_id, groupId and arg0 as longs at the column positions given by the projection;
     * the arg0 value is stored as the model's gmtFlag.
     */
    private static SceneQryModel toAppQryModel(Cursor cursor, Projection projection) {
        SceneQryModel m = new SceneQryModel();
        m.setRuleId(cursor.getLong(projection.getIndex(RuleField.rule_id)));
        m.setGroupId(cursor.getLong(projection.getIndex(RuleField.groupId)));
        Log.d(TAG, "gmt_flag:" + m.getGmtFlag());
        m.setGmtFlag(cursor.getLong(projection.getIndex(RuleField.arg0)));
        return m;
    }

}
