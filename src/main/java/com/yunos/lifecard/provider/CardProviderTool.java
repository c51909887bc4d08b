/*
 * Helpers for the card content provider: deciding whether the calling app may read or write,
 * building the query filter for cards due soon, recording which services have closed tips, marking
 * services locally, filling in new-card values, and sending broadcasts and tracking events around
 * inserts and updates. checkPermission is the access gate. It tries identity checks by uid,
 * signature and system status first, and uses the CardPermission white list only for callers none
 * of those accept. The other methods keep no state of their own. They work on the ContentValues
 * passed in and, for tips, on a JSON string kept through TaskUtil under "closed_tips".
 */
package com.yunos.lifecard.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;

import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.TemplateTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.UUIDUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CardProviderTool {

    private static final String TAG = CardProviderTool.class.getSimpleName();

    /**
     * Sends a new-card broadcast only when values carry a non-empty card_id; checkValue is the
     * method here that assigns one when it is missing.
     */
    public static void broadcastInsertCard(ContentValues values, Context context) {
        String cardId = values.getAsString(LifeCardField.card_id.name());
        if (cardId != null && !cardId.isEmpty()) {
            CardServiceDAO.broadcastCardNew(cardId, context);
        }
    }

    /**
     * Builds a SQL where clause for cards still ahead of now that fall inside a window set by
     * type: 4 hours (14,400,000 ms) for the two listed service ids or type '1', 2 hours (7,200,000
     * ms) for types '11' and '19', and 15 minutes (900,000 ms) for type '14'. The three windows
     * are ORed, then ANDed with occurtime >= now, sync_status not 'd' and biz_status not 0. With
     * now = 1,000,000, a type '14' card at 1,500,000 matches and one at 2,000,000 does not.
     */
    public static String getGeneralWhere(long now) {
        String service = LifeCardField.service_id.name();
        String type = LifeCardField.type.name();
        String occur = LifeCardField.occurtime.name();
        // The "(((" opens the group that the "))" at the end of soonClause closes, so the three
        // windows are combined before the AND clauses apply.
        String head = "(((" + service + "='CZZED84DDKJMETQIOCHR'" + " OR " + service + "='CWQB09GSPPMF4PC0QR94' OR "
                + type + "='1') AND " + occur + " <= " + (now + 4 * 3600 * 1000) + ")";
        String nearClause = " OR ((" + type + "='11' OR " + type + "='19') AND " + occur + " <= "
                + (now + 2 * 3600 * 1000) + ")";
        String soonClause = " OR (" + type + "='14' AND " + occur + " <= " + (now + 15 * 60 * 1000) + "))";
        String timeClause = " AND " + occur + ">=" + now;
        String syncClause = " AND " + LifeCardField.sync_status + " !='d'";
        String statusClause = " AND " + LifeCardField.biz_status + " !=0";
        String inWhere = head + nearClause + soonClause + timeClause + syncClause + statusClause;
        Log.d(TAG, "general where clause:" + inWhere);
        return inWhere;
    }

    /**
     * Each key in values is a service id whose value is a Boolean. Rows with that service_id and
     * an is_show of "1" (true) or "0" (false) get local_status "1". Returns the sum of the row
     * counts that ServiceInfo.update reports.
     */
    public static int updateService(ContentValues values, Context context, CardDBAdapter dbAdapter) {
        Set<Map.Entry<String, Object>> sidSet = values.valueSet();
        Iterator<Map.Entry<String, Object>> iter = sidSet.iterator();

        String sid;
        boolean isSet;
        Map.Entry<String, Object> entry;
        int count = 0;
        ContentValues cv = new ContentValues();
        cv.put(ServiceField.local_status.name(), "1");
        String where = ServiceField.service_id.toString() + "=? AND " + ServiceField.is_show.toString() + "=?";

        while (iter.hasNext()) {

            entry = iter.next();
            sid = entry.getKey();
            if (sid != null && !sid.isEmpty()) {
                // A non-Boolean value throws ClassCastException, and a null one throws
                // NullPointerException on unboxing.
                isSet = (Boolean) entry.getValue();
                if (isSet) {
                    count += ServiceInfo.update(cv, where, new String[] { sid, "1" }, dbAdapter);

                } else {
                    count += ServiceInfo.update(cv, where, new String[] { sid, "0" }, dbAdapter);
                }

            }
        }

        return count;
    }

    /**
     * Keeps the set of service ids whose tips are closed as a JSON array string. Each entry in
     * values maps a service id to an Integer: 0 closes the tip by adding the id, and any other
     * number reopens it by removing the id. Returns how many entries changed the set, and rewrites
     * the string only when that count is above zero. Example: stored ["a"] with values {a:1, b:0}
     * gives two changes and stores ["b"].
     */
    public static int setTipService(ContentValues values, Context context) {
        String tipsStr = TaskUtil.getFromLocal("closed_tips", context, null);
        JSONArray tipsJson = null;
        if (tipsStr != null) {
            try {
                // An unparsable stored string is treated as an empty list, so the next write that
                // changes something replaces it.
                tipsJson = new JSONArray(tipsStr);
            } catch (JSONException e) {
                Log.w(TAG, "exception", e);
            }
        }

        if (tipsJson == null) {
            tipsJson = new JSONArray();
        }

        String sid;
        Set<String> tipsClosed = new HashSet<String>();
        int len = tipsJson.length();

        for (int i = 0; i < len; i++) {

            try {
                sid = tipsJson.getString(i);

                if (sid != null && !sid.isEmpty()) {
                    tipsClosed.add(sid);
                }

            } catch (JSONException e) {
                Log.w(TAG, "exception", e);
            }
        }

        Map.Entry<String, Object> entry;
        Object o;
        Set<Map.Entry<String, Object>> sidSet = values.valueSet();
        Iterator<Map.Entry<String, Object>> iter = sidSet.iterator();

        int status;
        boolean isSet;
        int count = 0;
        while (iter.hasNext()) {

            entry = iter.next();
            sid = entry.getKey();
            if (sid != null && !sid.isEmpty()) {

                o = entry.getValue();
                status = (Integer) o;
                if (status != 0) {
                    // remove and add return false when the id is already in the wanted state, so
                    // repeated requests are not counted.
                    isSet = tipsClosed.remove(sid);
                } else {
                    isSet = tipsClosed.add(sid);
                }

                if (isSet) {
                    count++;
                }
            }
        }

        if (count > 0) {
            // Built from a HashSet, so the stored order is not kept between writes.
            JSONArray newTipsJson = new JSONArray();
            Iterator<String> iterTip = tipsClosed.iterator();

            while (iterTip.hasNext()) {
                sid = iterTip.next();
                newTipsJson.put(sid);
            }
            
            tipsStr = newTipsJson.toString();
            TaskUtil.setToLocal("closed_tips", tipsStr, context, null);
        }

        return count;
    }

    /* Checks if external storage is available for at least read */

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Gives the card a fresh id from UUIDUtils when card_id is missing or blank, then passes the
     * same values to CardServiceDAO.setCardArg.
     */
    public static void checkValue(ContentValues values) {
        String cardId = values.getAsString(LifeCardField.card_id.name());
        if (cardId == null || cardId.trim().isEmpty()) {
            cardId = UUIDUtils.newId();
            values.put(LifeCardField.card_id.name(), cardId);
        }

        CardServiceDAO.setCardArg(values);
    }

    /**
     * Only the "var_user" key is acted on: its value is cast to String and handed to
     * TaskUtil.setUser. Other keys are logged and ignored. ContentValues keys are unique, so the
     * result is 0 or 1.
     */
    public static int setVariable(ContentValues values) {
        int count = 0;
        String key;
        Object value;
        Iterator<Map.Entry<String, Object>> iter = values.valueSet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            key = entry.getKey();
            value = entry.getValue();

            Log.d(TAG, "set variable, key:" + key + ", value:" + value);
            if (key.equals("var_user")) {
                TaskUtil.setUser((String) value);
                count += 1;
            }
        }

        return count;
    }

    @SuppressLint("NewApi")
    public static boolean checkPermission(ContentProvider provider, Uri uri, CardPermission cardPermission, int permType) {
        Log.d(TAG, "check permission, uri:" + uri);
        if (provider != null && uri != null) {
            Context context = provider.getContext();
            if (context != null) {
                String callingPackage = null;

                // getCallingPackage exists only from KITKAT. Any exception it throws leaves
                // callingPackage null, so the uid path runs instead.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        callingPackage = provider.getCallingPackage();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "exception", e);
                }
                Log.d(TAG, "calling package:" + callingPackage);

                if (callingPackage == null) {
                    // Binder.getCallingUid gives the uid of the process that made the current IPC
                    // call, or this process's own uid when not inside one.
                    int uid = Binder.getCallingUid();
                    int curUid = context.getApplicationInfo().uid;
                    Log.d(TAG, "calling uid:" + uid + ", current uid:" + curUid);

                    if (uid == curUid) {
                        return true;
                    }

                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        int signMatch = pm.checkSignatures(uid, curUid);
                        if (signMatch == PackageManager.SIGNATURE_MATCH) {
                            Log.d(TAG, "signature match, check permission return true");
                            return true;
                        }

                        String[] packages = pm.getPackagesForUid(uid);

                        // A uid shared by several packages can't be tied to one name, so such uids
                        // go to the all-privileged test and then to the reflection lookup.
                        if (packages != null && packages.length == 1) {
                            callingPackage = packages[0];

                        } else if (isAllSystemPrivApp(pm, packages)) {
                            Log.d(TAG, "all priv app(brotheres or self)");
                            return true;

                        } else {
                            callingPackage = getCallingPackageByReflect(provider);
                        }
                    } else {
                        Log.i(TAG, "packagemanager is null");
                        return false;
                    }
                }

                if (callingPackage != null) {

                    String curPackage = context.getPackageName();
                    Log.d(TAG, "calling package:" + callingPackage + ", current package:" + curPackage);
                    if (callingPackage.equals(curPackage)) {
                        return true;
                    }

                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        int signMatch = pm.checkSignatures(callingPackage, curPackage);
                        if (signMatch == PackageManager.SIGNATURE_MATCH) {
                            Log.d(TAG, "signature match, check permission return true");
                            return true;
                        }

                        try {
                            // A NameNotFoundException, or an IOException while resolving the path,
                            // skips only the system and priv-app tests; the white list is still
                            // consulted.
                            ApplicationInfo appInfo = pm.getApplicationInfo(callingPackage, PackageManager.GET_META_DATA);

                            if (isSystemApp(appInfo)) {
                                Log.d(TAG, "is system app, check permission return true");
                                return true;
                            }

                            // Canonical paths resolve symbolic links, so the prefix test compares
                            // real locations.
                            String srcApk = new File(appInfo.sourceDir).getCanonicalPath();
                            Log.d(TAG, "source dir:" + srcApk);
                            String privPath = new File(Environment.getRootDirectory(), "priv-app").getCanonicalPath();
                            if (srcApk.startsWith(privPath)) {
                                Log.d(TAG, "is system priv app, check permission return true;");
                                return true;
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e(TAG, "exception", e);
                        } catch (IOException e) {
                            Log.e(TAG, "exception", e);
                        }

                        if (cardPermission.hasPermission(callingPackage, permType)) {
                            Log.d(TAG, "the callingpackage has permission in white list");
                            return true;
                        }
                    } else {
                        Log.i(TAG, "packagemanager is null");
                        return false;
                    }
                }

            } else {
                Log.i(TAG, "context is null");
                return false;
            }

        } else {
            Log.i(TAG, "provider or uri is null, check permission return false");
            return false;
        }

        return false;
    }

    /**
     * Tests the FLAG_SYSTEM bit of the app's flags; both returns give the same value, and the
     * first only adds a log line.
     */
    private static boolean isSystemApp(ApplicationInfo appInfo) {
        boolean isSystem = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        if (isSystem) {
            Log.d(TAG, "package:" + appInfo.packageName + "is system app");
            return true;
        }
        return isSystem;
    }

    /**
     * True only when every package is under the canonical system priv-app directory or flagged as
     * system. A failed lookup or path resolution, or a null array or PackageManager, yields false.
     */
    private static boolean isAllSystemPrivApp(PackageManager pm, String[] packages) {
        boolean allSystem = false;

        if (packages != null && pm != null) {

            int len = packages.length;
            String name;
            ApplicationInfo appInfo;
            try {
                String privPath = new File(Environment.getRootDirectory(), "priv-app").getCanonicalPath();
                String srcApk;
                for (int i = 0; i < len; i++) {
                    name = packages[i];
                    appInfo = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
                    srcApk = new File(appInfo.sourceDir).getCanonicalPath();
                    if (!srcApk.startsWith(privPath) && !isSystemApp(appInfo)) {
                        Log.d(TAG, "srcApk:" + srcApk + ", is not system priv app");
                        return allSystem;
                    }
                }

                return true;

            } catch (IOException e) {
                Log.w(TAG, "exception", e);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "exception", e);
            }
        }

        return allSystem;
    }

    /**
     * Reads the ThreadLocal held in the private mCallingPackage field declared by the provider
     * class's direct superclass; no class further up is searched. Any failure, including a missing
     * field, returns null.
     */
    public static String getCallingPackageByReflect(ContentProvider provider) {
        String callingPackage = null;
        try {
            Field field = provider.getClass().getSuperclass().getDeclaredField("mCallingPackage");
            field.setAccessible(true);
            ThreadLocal<String> local = (ThreadLocal<String>) field.get(provider);
            callingPackage = local.get();
            Log.d(TAG, "reflect calling package:" + callingPackage);
        } catch (Exception e) {
            Log.d(TAG, "exception", e);
        }

        return callingPackage;
    }

    /**
     * Records an "insertcard" event in the background with the source tag as "from", the service
     * id as "style", the expiry and the current time, each formatted as yyyyMMddHHmmss. A tag of
     * "no_track" skips tracking entirely.
     */
    public static void trackInsertCard(ContentValues values, String cardTag) {
        Properties properties = new Properties();
        if (cardTag != null) {
            if (cardTag.equals("no_track")) {
                return;
            }

            properties.put("from", cardTag);
        }

        String serviceId = values.getAsString(LifeCardField.service_id.name());
        if (serviceId != null) {
            properties.put("style", serviceId);
        }

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // getAsLong returns a Long that is unboxed here, so values must hold gmtexpired; a value
        // of 0 leaves gmtouttime out of the event.
        long expired = values.getAsLong(LifeCardField.gmtexpired.name());
        if (expired != 0) {
            properties.put("gmtouttime", sf.format(new Date(expired)));
        }

        properties.put("gmtcreate", sf.format(new Date()));

        TrackUtil.commitEventBg("insertcard", properties);
    }

    /**
     * Takes card_tag out of values and returns it, or null when the key is absent, so the tag does
     * not stay among the card columns.
     */
    public static String pickCardTag(ContentValues values) {
        String cardTag = null;
        if (values.containsKey("card_tag")) {
            cardTag = values.getAsString("card_tag");
            values.remove("card_tag");
        }

        return cardTag;
    }

    /**
     * Passes the card's tpl_id, which is null when values lack it, to
     * TemplateTool.checkCardTemplate.
     */
    public static void checkInsertCardTemplate(Context context, ContentValues values) {
        String tplId = values.getAsString(LifeCardField.tpl_id.name());
        TemplateTool.checkCardTemplate(context, tplId);
    }

    /**
     * Finds the card_id that an update selection targets and broadcasts an update for it. After
     * the column name, '=' and spaces are passed over. A '?' takes the matching entry of
     * selectionArgs, and a quote takes the text up to the next quote. Example: "card_id=? AND x=?"
     * with args {"c1","v"} yields "c1", and "card_id = 'abc'" yields "abc". The broadcast is sent
     * whenever the name appears, with null if no value was found.
     */
    public static void checkToBroadUpdate(Context context, String selection, String[] selectionArgs) {
        if (selection != null) {
            String name = LifeCardField.card_id.name();
            String cardId = null;

            int cardIdx = selection.indexOf(name);

            if (cardIdx >= 0) {
                int start = cardIdx + name.length();
                int len = selection.length();

                char c;
                // Starts one character past the end of the name, so that character is never
                // examined. Characters other than '=', space, '?' and a quote are passed over
                // without ending the scan.
                for (int i = start + 1; i < len; i++) {
                    c = selection.charAt(i);
                    if (c == '=' || c == ' ') {
                        continue;
                    }

                    if (c == '?') {
                        // index of this placeholder among all '?' in the selection
                        int count = -1;
                        // Steps through '?' positions until reaching i. With the only '?' at 8 and
                        // i = 8, the first step lands on 8 and count ends at 0, the first
                        // selection argument.
                        int pos = -1;
                        while (pos < i) {
                            pos = selection.indexOf('?', pos + 1);
                            count++;
                        }

                        cardId = selectionArgs[count];
                        break;

                    } else if (c == '\'') {
                        int quoteStart = i + 1;
                        int quoteEnd = selection.indexOf('\'', quoteStart);
                        // With no closing quote, indexOf gives -1, so cardId stays null and the
                        // scan stops.
                        if (quoteEnd > i) {
                            cardId = selection.substring(quoteStart, quoteEnd);
                        }
                        break;
                    }
                }

                Log.d(TAG, "update card_id:" + cardId);
                CardServiceDAO.broadcastCardUpdate(cardId, context);
            }
        }
    }
}
