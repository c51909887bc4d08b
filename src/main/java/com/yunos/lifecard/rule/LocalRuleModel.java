/*
 * Holds one rule row, built either from a JSON object or from a database cursor, and written to
 * the rule table by saveToDb. Both constructors fill the same public fields, then compute
 * realContent by merging the content template with params through
 * ParseUtils.syncTemplateDynamicList. getContent repeats that merge on the current field values.
 * JSON values are read as text and turned into numbers by the lenient parseInt and parseLong
 * helpers, which return 0 for empty or malformed text. The cursor constructor reads columns at the
 * indexes RuleField supplies, so the cursor must already point at a row whose columns follow that
 * order.
 */
package com.yunos.lifecard.rule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.lifecard.model.RuleInfo;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.RuleField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONObject;

public final class LocalRuleModel {
    
    private static final String TAG = LocalRuleModel.class.getSimpleName();
    
    public long rule_id;
    public String rule_name;
    public String event;
    public String vendor;
    public String md5;
    public String type;
    public String src;
    public String description;
    public String dsl;
    public String content;
    public String params; //动态参数
    public int version;
    public String local_status;
    public String ownerType;
    public String ownerId;
    
    public long ruleOrder;
    public long groupId;
    public String groupName;
    
    /**
     * Content after params are merged into it; it equals content when either input is empty or the
     * merge throws. It is set only at construction, so later edits to content or params do not
     * change it.
     */
    public String realContent;
    
    public long local_createtime;
    public long local_modifydate;
    
    public long arg0;
    public String arg1;
    
    /**
     * Every field keeps its Java default (0 or null) until set directly.
     */
    public LocalRuleModel() {
    }
    
    /**
     * from json object.
     * @param obj
     */
    public LocalRuleModel(JSONObject obj) {
        // optString gives empty text for a missing key, so absent text fields become empty rather
        // than null, and absent numeric fields pass through parseLong or parseInt to 0.
        rule_id = parseLong(obj.optString(RuleField.rule_id.name()));
        rule_name = obj.optString(RuleField.rule_name.name());
        event = obj.optString(RuleField.event.name());
        vendor = obj.optString(RuleField.vendor.name());
        md5 = obj.optString(RuleField.md5.name());
        type = obj.optString(RuleField.type.name());
        src = obj.optString(RuleField.src.name());
        description = obj.optString(RuleField.description.name());
        dsl = obj.optString(RuleField.dsl.name());
        content = obj.optString(RuleField.content.name());
        params = obj.optString(RuleField.params.name());
        version = parseInt(obj.optString(RuleField.version.name()));        
        local_status = obj.optString(RuleField.local_status.name());
        ownerType = obj.optString(RuleField.ownerType.name());
        ownerId = obj.optString(RuleField.ownerId.name());
        ruleOrder = parseLong(obj.optString(RuleField.ruleOrder.name()));
        groupId = parseLong(obj.optString(RuleField.groupId.name()));
        groupName = obj.optString(RuleField.groupName.name());
        local_createtime = parseLong(obj.optString(RuleField.local_createtime.name()));        
        local_modifydate = parseLong(obj.optString(RuleField.local_modifydate.name()));
        arg0 = parseLong(obj.optString(RuleField.arg0.name()));
        arg1 = obj.optString(RuleField.arg1.name());
        realContent = buildContent(content, params);
    }
    
    /**
     * from cursor database query.
     * @param cursor
     */
    private LocalRuleModel(Cursor cursor) {
        // Each getter reads the position that RuleField.index() gives, not a column name, so the
        // query's projection must list its columns in that order.
        rule_id = cursor.getLong(RuleField.rule_id.index());
        rule_name = cursor.getString(RuleField.rule_name.index());
        event = cursor.getString(RuleField.event.index());
        vendor = cursor.getString(RuleField.vendor.index());
        md5 = cursor.getString(RuleField.md5.index());
        type = cursor.getString(RuleField.type.index());
        src = cursor.getString(RuleField.src.index());
        description = cursor.getString(RuleField.description.index());
        dsl = cursor.getString(RuleField.dsl.index());
        content = cursor.getString(RuleField.content.index());
        dsl = cursor.getString(RuleField.dsl.index());
        params = cursor.getString(RuleField.params.index());
        version = cursor.getInt(RuleField.version.index());
        local_status = cursor.getString(RuleField.local_status.index());
        ownerType = cursor.getString(RuleField.ownerType.index());
        ownerId = cursor.getString(RuleField.ownerId.index());
        ruleOrder = cursor.getLong(RuleField.ruleOrder.index());
        groupId = cursor.getLong(RuleField.groupId.index());
        groupName = cursor.getString(RuleField.groupName.index());
        local_createtime = cursor.getLong(RuleField.local_createtime.index());        
        local_modifydate = cursor.getLong(RuleField.local_modifydate.index());
        arg0 = cursor.getLong(RuleField.arg0.index());
        arg1 = cursor.getString(RuleField.arg1.index());
        realContent = buildContent(content, params);
    }
    
    /**
     * 创建物体构造函数
     * @param cursor
     * @return
     */
    public static LocalRuleModel fromCursor(Cursor cursor) {
        // Returns null for a null cursor; otherwise reads the cursor's current row without moving
        // the cursor.
        return (cursor != null) ? new LocalRuleModel(cursor) : null;
    }
    
    /**
     * 存在数据库中
     * @param context
     * @param ruleModel
     */
    public static void saveToDb(Context context, LocalRuleModel ruleModel) {
        // A null model is ignored. Every field except realContent is written under its RuleField
        // name. The method returns nothing, and the insert result only decides which log line is
        // written.
        if (ruleModel != null) {
            ContentValues cv = new ContentValues();
            CardDBAdapter dbAdapter = CardServiceTool.getDBAdapter(context);
            cv.put(RuleField.rule_id.name(), ruleModel.rule_id);
            cv.put(RuleField.rule_name.name(), ruleModel.rule_name);
            cv.put(RuleField.event.name(), ruleModel.event);
            cv.put(RuleField.vendor.name(), ruleModel.vendor);
            cv.put(RuleField.md5.name(), ruleModel.md5);
            cv.put(RuleField.type.name(), ruleModel.type);
            cv.put(RuleField.src.name(), ruleModel.src);
            cv.put(RuleField.description.name(), ruleModel.description);
            cv.put(RuleField.dsl.name(), ruleModel.dsl);
            cv.put(RuleField.content.name(), ruleModel.content);
            cv.put(RuleField.params.name(), ruleModel.params);
            cv.put(RuleField.version.name(), ruleModel.version);            
            cv.put(RuleField.local_status.name(), ruleModel.local_status);
            cv.put(RuleField.ownerType.name(), ruleModel.ownerType);
            cv.put(RuleField.ownerId.name(), ruleModel.ownerId);
            cv.put(RuleField.ruleOrder.name(), ruleModel.ruleOrder);
            cv.put(RuleField.groupId.name(), ruleModel.groupId);            
            cv.put(RuleField.groupName.name(), ruleModel.groupName);
            cv.put(RuleField.local_createtime.name(), ruleModel.local_createtime);
            cv.put(RuleField.local_modifydate.name(), ruleModel.local_modifydate);
            cv.put(RuleField.arg0.name(), ruleModel.arg0);
            cv.put(RuleField.arg1.name(), ruleModel.arg1);
            
            // A negative result counts as failure; zero or more counts as success.
            long re = RuleInfo.insert(null, cv, dbAdapter);
            if (re >= 0) {
                Log.i(TAG, "insert to rule table success");
            } else {
                Log.i(TAG, "insert to rule table failed");
            }
        }
    }
    
    /**
     * Falls back to the raw content when content or params is empty, and also when the merge
     * throws, since any Throwable is caught and logged. It uses only its arguments, not the
     * fields, and logs both inputs in full at debug level.
     */
    public String buildContent(String content, String params) {
        Log.d(TAG, "buildContent  content=" + content + " params=" + params);
        String ret = content;
        try {
            if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(params)) {

                Log.d(TAG, "merge content && params");
                String contentMerged = ParseUtils.syncTemplateDynamicList(content, params);
                Log.d(TAG, "merge result:" + contentMerged);
                ret = contentMerged;
            }
            
        } catch (Throwable e) {
            Log.e(TAG, "buildContent:", e);
        }
        return ret;
    }
    
    /**
     * Recomputes the merge on every call, so it reflects the current content and params even when
     * realContent was built from earlier values.
     */
    public String getContent() {
        return buildContent(content, params);
    }
    
    /**
     * Example: "12" gives 12, empty text gives 0 without logging, and "1.5", "abc" or a value
     * beyond the int range gives 0 with the NumberFormatException logged.
     */
    private int parseInt(String ints) {
        int value = 0;
        if (StringUtils.isEmpty(ints)) {
            return 0;
        } else {
            try {
                value = Integer.parseInt(ints);
            } catch (NumberFormatException e) {
                value = 0;
                Log.e(TAG, "parseInt", e);
            }
            return value;
        }
    }
    
    /**
     * Works like parseInt over the long range; for instance a twenty-digit string overflows,
     * throws, and yields 0.
     */
    private long parseLong(String longs) {
        long value = 0;
        if (StringUtils.isEmpty(longs)) {
            return 0;
        } else {
            try {
                value = Long.parseLong(longs);
            } catch (NumberFormatException e) {
                value = 0;
                Log.e(TAG, "parseInt", e);
            }
            return value;
        }
    }
    
    @Override
    public String toString() {
        // Prints only the id, the group and the raw content, not realContent.
        return "ruleId=" + rule_id + ", groupId=" + groupId + ", content=" + content;
    }
    
    
}
