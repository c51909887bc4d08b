/*
 * Exposes card, tip, message, home, category, template, widget and other tables, plus preference
 * values, online config strings, key values and files, through one content provider that routes
 * each call by the code sUriMatcher returns. query, insert, update, delete and openFile each run a
 * CardPermission-based check first and throw SecurityException on refusal; query, insert, update
 * and delete then return null or 0 while isCtaEnabled is false, apart from a few preference paths.
 * Table paths go to SQLite through the shared CardDBAdapter, and card-table reads and writes add
 * the current user's owner clause. Value-style paths answer with a CursorWrapper around one
 * key/value pair or a map. onCreate must run first, since it sets the static context and the
 * adapter and managers every other method uses.
 */
package com.yunos.lifecard.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.model.CategoryInfo;
import com.yunos.lifecard.model.IDCatInfo;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.RuleInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.model.uri.DbType;
import com.yunos.lifecard.model.uri.UriKey;
import com.yunos.lifecard.msg.MsgTrigger;
import com.yunos.lifecard.pass.openapi.ApiUtil;
import com.yunos.lifecard.provider.wrapper.CursorWrapper;
import com.yunos.lifecard.provider.wrapper.IdCatCursorWrapper;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.manager.MessageNotifier;
import com.yunos.lifecard.service.manager.PresetManager;
import com.yunos.lifecard.service.manager.QueryManager;
import com.yunos.lifecard.service.manager.SharedPrefAdapter;
import com.yunos.lifecard.service.manager.UpdateManager;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.CategoryField;
import com.yunos.lifecard.storage.HomeDataField;
import com.yunos.lifecard.storage.IdAppField;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.RemoteProcess;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.CardMsg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LifeCardProvider content://com.yunos.lifecard
 *
 */
public class LifeCardProvider extends ContentProvider {

    protected static final String TAG = LifeCardProvider.class.getSimpleName();

    /**
     * Lifecard Authority
     */

    public static final String AUTHORITY = "com.yunos.lifecard";

    /**
     * All Card items URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/cards");

    /**
     * All Card tips URI.
     */
    public static final Uri CONTENT_URI_TIPS = Uri.parse("content://"
            + AUTHORITY + "/tips");

    /**
     * Reads URI.
     */

    public static final Uri CONTENT_URI_READS = Uri.parse("content://"
            + AUTHORITY + "/reads");

    /**
     * sub Data
     */
    public static final Uri CONTENT_URI_SUBDATA = Uri.parse("content://"
            + AUTHORITY + "/subdata");

    /**
     * Security guard keys URI.
     */
    public static final Uri CONTENT_URI_WLSGKEYS = Uri.parse("content://"
            + AUTHORITY + "/wlsgkeys");

    /**
     * Watch URI.
     */

    public static final Uri CONTENT_URI_WATCH = Uri.parse("content://"
            + AUTHORITY + "/watch");

    /**
     * Constant for default sort order.
     */
    public static final String DEFAULT_SORT_ORDER = LifeCardField.gmtexpired
            .name() + " desc";

    /*
     * Constants used by the Uri matcher to choose an action based on the
     * pattern of the incoming URI
     */
    public static final int sCARDS = 1;

    /**
     * Each code below is a switch label in the methods of this class, so each must differ from the
     * others and from UriMatcher.NO_MATCH, which is -1.
     */
    public static final int sCARD_ID = 2;

    public static final int sOWNER = 3;

    public static final int sOWNER_ID = 4;

    public static final int sOCCURTIME = 5;

    public static final int sSTATUS = 6;

    public static final int sGMTEXPIRED = 7;

    public static final int sKEYGUARD = 8;

    public static final int sCARD_IMG = 9;

    public static final int sSERVICE_IMG = 10;

    public static final int sROW_ID = 11;

    public static final int sSHARED_PREF = 12;

    public static final int sDRAWABLE_R_ID = 13;

    public static final int sTIPS = 14;

    public static final int sTIP_ID = 15;

    public static final int sONLINE_CONFIG = 16;

    public static final int sSETTINGS = 17;

    public static final int sSP = 18;

    public static final int sSP_ALL = 19;

    public static final int sRule = 35;

    public static final int sTPL = 34;

    public static final int sSET_VARIABLE = 20;

    public static final int sUPDATE = 21;

    public static final int sFILES = 22;

    public static final int sID_CAT = 23;

    public static final int sDRAWABLE_NAME_ID = 24;

    public static final int sSUBDATA_MINSCORE = 25;

    public static final int sSUBDATA = 26;

    public static final int sWLSGKEYS = 27;

    public static final int sCATEGORY = 28;

    public static final int sID_APP = 29;

    public static final int sMSG = 30;

    public static final int sHOME = 31;

    public static final int sWATCH = 32;

    public static final int sCONTAINER = 33;

    public static final int sMsgAppend = 36;

    public static final int sWidgetData = 37;

    /**
     * Matched by the bare lifecard_cta path; query and update let this code through even while
     * isCtaEnabled is false, so the check result can be read and stored before that flag is on.
     */
    public static final int sSP_CTA = 38;

    /**
     * Persistent storage instance.
     */
    private CardDBAdapter mCardDBAdapter;

    /**
     * UriMatcher for parsing and matching LifeCard selection URIs.
     */
    public static final UriMatcher sUriMatcher;

    /**
     * initialize URI.
     */
    static {
        // NO_MATCH is what match returns for any URI not registered below, so unknown paths reach
        // the default branch of each switch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // "#" matches only a run of digits and "*" matches any one segment, so cards/abc gives
        // sCARD_ID while cards/row/12 gives sROW_ID.
        sUriMatcher.addURI(AUTHORITY, "cards", sCARDS);

        sUriMatcher.addURI(AUTHORITY, "cards/row/#", sROW_ID);

        // UriMatcher takes the first child that fits a segment, so cards/row/# must come before
        // "*", or "row" is caught by "*" and cards/row/<n> matches nothing.
        sUriMatcher.addURI(AUTHORITY, "cards/*", sCARD_ID);

        sUriMatcher.addURI(AUTHORITY, "owner", sOWNER);

        sUriMatcher.addURI(AUTHORITY, "owner/*", sOWNER_ID);

        sUriMatcher.addURI(AUTHORITY, "occurtime/*", sOCCURTIME);

        sUriMatcher.addURI(AUTHORITY, "status/*", sSTATUS);

        // query compares the single segment after this prefix with the gmtexpired column, escaped
        // as an SQL literal.
        sUriMatcher.addURI(AUTHORITY, "gmatexpired/*", sGMTEXPIRED);

        sUriMatcher.addURI(AUTHORITY, "keyguard", sKEYGUARD);

        sUriMatcher.addURI(AUTHORITY, "cardimg/*", sCARD_IMG);

        sUriMatcher.addURI(AUTHORITY, "serviceimg/*", sSERVICE_IMG);

        // use the preference

        sUriMatcher.addURI(AUTHORITY, "shared/*", sSHARED_PREF);

        // resource bridge get the drawable

        sUriMatcher.addURI(AUTHORITY, "res/drawable/#", sDRAWABLE_R_ID);

        sUriMatcher.addURI(AUTHORITY, "tips", sTIPS);

        sUriMatcher.addURI(AUTHORITY, "tips/*", sTIP_ID);

        sUriMatcher.addURI(AUTHORITY, "configs/*", sONLINE_CONFIG);

        sUriMatcher.addURI(AUTHORITY, "settings/*", sSETTINGS);

        // lifecard_cache/<key> is written through updateLifeCardCache, while the bare
        // lifecard_cache path returns every entry of that preference file from query, even while
        // isCtaEnabled is false.
        sUriMatcher.addURI(AUTHORITY, "lifecard_cache/*", sSP);

        sUriMatcher.addURI(AUTHORITY, "lifecard_cache", sSP_ALL);
        sUriMatcher.addURI(AUTHORITY, "lifecard_cta", sSP_CTA);

        sUriMatcher.addURI(AUTHORITY, "variable", sSET_VARIABLE);

        sUriMatcher.addURI(AUTHORITY, "update/*", sUPDATE);

        sUriMatcher.addURI(AUTHORITY, "files/*", sFILES);

        // The reads path maps to sID_CAT: delete removes rows from the IDCatInfo table, insert
        // follows an app by cat_id, and query builds its cursor through IdCatCursorWrapper.
        sUriMatcher.addURI(AUTHORITY, "reads", sID_CAT);

        sUriMatcher.addURI(AUTHORITY, "drawable/*", sDRAWABLE_NAME_ID);

        sUriMatcher.addURI(AUTHORITY, "subdataminscore", sSUBDATA_MINSCORE);

        sUriMatcher.addURI(AUTHORITY, "subdata/*", sSUBDATA);

        sUriMatcher.addURI(AUTHORITY, "wlsgkeys/*", sWLSGKEYS);

        sUriMatcher.addURI(AUTHORITY, "category", sCATEGORY);

        sUriMatcher.addURI(AUTHORITY, "id_app", sID_APP);

        sUriMatcher.addURI(AUTHORITY, "msg", sMSG);

        sUriMatcher.addURI(AUTHORITY, "home", sHOME);

        sUriMatcher.addURI(AUTHORITY, "watch", sWATCH);

        sUriMatcher.addURI(AUTHORITY, "container/*", sCONTAINER);

        sUriMatcher.addURI(AUTHORITY, "templateinfo", sTPL);

        sUriMatcher.addURI(AUTHORITY, "rule", sRule);

        // The segment after msgappend is the related-message key that query sends to the server
        // when the local msg query comes back empty.
        sUriMatcher.addURI(AUTHORITY, "msgappend/*", sMsgAppend);

        sUriMatcher.addURI(AUTHORITY, "widget_data", sWidgetData);

    }

    /**
     * Created in onCreate and passed to every permission check; it stays null in a remote process
     * because onCreate returns before creating it.
     */
    private CardPermission mCardPermission;

    private UpdateManager mUpdateManager;

    private QueryManager mQueryManager;

    /**
     * Static so getStaticContext can hand it out; it is set at the start of onCreate, before the
     * remote-process check, so it is null only before onCreate has run.
     */
    private static Context mContext;

    /**
     * Sets up shared state in the order later calls rely on: the database adapter from the
     * application, the query and update managers built on it, the async open, the permission
     * helper, the security SDK, async preset data, shared preferences and tracking. Both paths
     * return true, telling the framework the provider loaded.
     */
    @Override
    public boolean onCreate() {

        Log.d(TAG, "cardprovider oncreate");

        mContext = getContext();

        // In a remote process the method stops here, so mCardDBAdapter, mQueryManager,
        // mUpdateManager and mCardPermission stay null there and none of the later setup runs.
        boolean remoteProcess = RemoteProcess.isRemote(mContext);
        if (remoteProcess) {
            Log.d(TAG, "is remote process, return");
            return true;
        }

        // initialize dbadapter and querymanager instance
        mCardDBAdapter = (((CardApplication) mContext.getApplicationContext()))
                .getDbHelper();
        // QueryManager gets the same adapter the provider uses, so its reads and the provider's
        // writes share one database helper.
        mQueryManager = new QueryManager(mContext, mCardDBAdapter);

        mUpdateManager = new UpdateManager(mContext);

        // open DBAdapter
        mCardDBAdapter.openAsync();

        mCardPermission = new CardPermission(mContext);

        // security SDK
        WirelessSecurityGuard.initSecuritySDK(mContext, true);

        // preset data init async
        PresetManager.presetAsync(mContext, mCardDBAdapter);

        SharedPrefAdapter.open(mContext, null);

        // init usertrack
        TrackUtil.initUserTrack("lifecard");
        return true;
    }

    /**
     * Deletes in one of two ways. The reads, id_app, watch, home, msg and widget_data paths delete
     * directly with the caller's selection and return at once, with home and msg narrowed by a
     * per-user clause. The cards/<id>, owner/<id> and tips paths build an extra clause, add the
     * current user's owner clause and delete from the card table through LifeCardInfo. The bare
     * cards path and unknown paths delete nothing and return 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // selectionArgs may be null, so an empty array stands in just for logging; Arrays.asList
        // throws NullPointerException on a null array.
        Log.d(TAG, "delete begin, uri = " + uri + ", selection = " + selection
                + ", selectionArgs =" + Arrays.asList(selectionArgs == null ? new String[]{} : selectionArgs));

        // check delete permission
        boolean permitted = CardProviderTool.checkPermission(this, uri,
                mCardPermission, CardPermission.WRITE);
        // A refused caller gets a SecurityException, while a false isCtaEnabled below returns 0
        // without any error.
        if (!permitted) {
            Log.d(TAG, "check delete permission failed");
            throw new SecurityException(
                    "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered");
        }

        // if cta not permit
        if (!isCtaEnabled()) {
            return 0;
        }

        int match = sUriMatcher.match(uri);
        Log.d(TAG, "contentprovider delete -----------sUriMatcher.match(uri):"
                + sUriMatcher.match(uri));

        // prepare parameter
        int affectedRows = 0;
        String extraWhere = null;

        String cardId = null;
        switch (match) {
            case sCARD_ID:
                cardId = uri.getPathSegments().get(1);
                extraWhere = "(" + LifeCardField.card_id + " = "
                        + DatabaseUtils.sqlEscapeString(cardId) + ") ";
                // clear notification
                MessageNotifier.clearNotification(mContext, cardId);
                break;

            // match the delete uri for owner
            case sOWNER_ID:
                String cardOwner = uri.getPathSegments().get(1);

                extraWhere = "(" + LifeCardField.ownerid + "= "
                        + DatabaseUtils.sqlEscapeString(cardOwner) + ")";
                break;
            // Tip rows are those whose local_category is '1'; the owner clause is still added
            // below.
            case sTIPS:
                extraWhere = LifeCardField.local_category + " ='1'";
                break;
            // This and the following table cases pass the caller's selection straight to
            // SQLiteDatabase.delete and return before the owner clause, the broadcast and the
            // card-table delete.
            case sID_CAT:
                affectedRows = mCardDBAdapter.getWritableDatabase().delete(IDCatInfo.table.tableName(), selection,
                        selectionArgs);
                return affectedRows;
            case sID_APP:
                affectedRows = mCardDBAdapter.getWritableDatabase()
                        .delete("id_app", selection, selectionArgs);
                return affectedRows;
            case sWATCH:
                affectedRows = mCardDBAdapter.getWritableDatabase().delete(SubDataInfo.table.tableName(),
                        selection, selectionArgs);
                return affectedRows;
            case sHOME:
                // Home rows are narrowed to the token user's kp through concatenateHomeKpWhere
                // before the delete.
                String where = concatenateHomeKpWhere(selection);
                Log.d(TAG, "delete now where : " + where);
                affectedRows = mCardDBAdapter.getWritableDatabase().delete("home",
                        where, selectionArgs);
                return affectedRows;
            case sMSG:
                where = CardServiceTool.concatenateMsgKpWhere(mContext, selection);
                affectedRows = mCardDBAdapter.getWritableDatabase().delete("msg",
                        where, selectionArgs);
                return affectedRows;
            case sWidgetData:
                affectedRows = mCardDBAdapter.getWritableDatabase().delete("widget_data",
                        selection, selectionArgs);
                return affectedRows;
            default:
                Log.e(TAG, "not match any uri");
                return 0;
        }

        // Only the cards/<id>, owner/<id> and tips cases reach this point, so extraWhere is
        // non-null here. Example: selection status='x' with cardId abc gives (status='x') AND
        // ((card_id = 'abc')  AND <owner clause>), since concatenateWhere wraps each non-empty
        // part in parentheses; an empty selection leaves the extra clause alone.
        String kp = TaskUtil.getUser(mContext);
        String ownerWhere = CardServiceTool.getOwnerWhere(kp);
        extraWhere = extraWhere + " AND " + ownerWhere;

        String where = DatabaseUtils.concatenateWhere(selection, extraWhere);

        // delete the table
        affectedRows = LifeCardInfo.delete(where, selectionArgs, mCardDBAdapter);

        // broadcast the delete
        if (affectedRows > 0 && cardId != null) {
            // cardId is set only on the cards/<id> path, so the delete broadcast goes out only for
            // that path and only when at least one row was removed.
            CardServiceDAO.broadcastCardDelete(cardId, mContext);
        }

        return affectedRows;
    }

    /**
     * Returns null for every URI, so resolvers get no MIME type from this provider.
     */
    @Override
    public String getType(Uri uri) {
        // unused.
        return null;
    }

    /**
     * Inserts one row for the matched path and returns a URI, or null when the call is refused or
     * fails. The result is the incoming URI, or a home, msg or id_app URI whose query parameters
     * carry the new row's key, with the insert action added for msg and id_app. bulkInsert counts
     * any non-null return as one inserted row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        Uri rowUri = uri;
        Log.d(TAG, "insert uri:" + uri);

        // check the insert permission
        boolean permitted = ApiUtil.checkPermission(this, uri, mCardPermission,
                CardPermission.WRITE, initialValues);
        // The permission check here is given the values as well as the URI, unlike the checks in
        // query, update, delete and openFile.
        if (!permitted) {
            Log.d(TAG, "check insert permission failed");
            throw new SecurityException(
                    "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered");
        }

        // if cta not permit
        if (!isCtaEnabled()) {
            return null;
        }

        // check the value
        initialValues = ApiUtil.buildVal(initialValues);
        // ApiUtil.buildVal may replace the values; a null result ends the insert with null before
        // the URI is matched.
        if (initialValues == null) {
            return null;
        }
        // match uri
        int match = sUriMatcher.match(uri);
        switch (match) {
            case sCARDS:
                // add card to sure belong to the user
                String ownerid = initialValues.getAsString(LifeCardField.ownerid
                        .name());
                // A missing ownerid is filled with the current user when one exists; a non-empty
                // ownerid that differs from the trimmed user refuses the insert. Example: ownerid
                // ' u1 ' and user 'u1' trim to equal strings and pass, while ownerid 'u2' returns
                // null. The trimmed string is only used for the comparison, the stored value is
                // unchanged, and a blank ownerid passes.
                String user = TaskUtil.getUser(mContext);
                if (ownerid == null) {
                    if (user != null) {
                        initialValues.put(LifeCardField.ownerid.name(), user);
                    }
                } else {
                    ownerid = ownerid.trim();
                    if (!ownerid.isEmpty() && user != null
                            && !user.trim().equals(ownerid)) {
                        Log.i(TAG, "not current user, cannot insert");
                        return null;
                    }
                }

                // check insert value
                CardProviderTool.checkValue(initialValues);

                // for tracking
                String cardTag = CardProviderTool.pickCardTag(initialValues);

                // insert the data to LifeCardInfo table
                long rowID = LifeCardInfo.insert(null, initialValues,
                        mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                // On success the change is announced on cards/row/<rowID>, which sROW_ID matches,
                // and then the template check, cross-process broadcast, local notification and
                // tracking run in that order from the same values; the method still returns the
                // incoming URI, not the row URI.
                if (rowID >= 0) {
                    // notify the card changed
                    Uri cardRowUri = ContentUris.withAppendedId(
                            Uri.withAppendedPath(CONTENT_URI, "row"), rowID);

                    Context context = getContext();
                    context.getContentResolver().notifyChange(cardRowUri, null);

                    // insert template if needs
                    CardProviderTool.checkInsertCardTemplate(mContext, initialValues);

                    // send insert card message to other process
                    CardProviderTool.broadcastInsertCard(initialValues, context);

                    // notify message notifier for local notification for some card
                    MessageNotifier.localNotify(mContext, initialValues);

                    // track insert card
                    CardProviderTool.trackInsertCard(initialValues,cardTag);
                } else {
                    Log.e(TAG, "Failed to insert row into " + uri);
                    rowUri = null;
                }
                break;
            // Tips go into the same card table without the owner and value checks; rowID is only
            // logged, so the incoming URI is returned even when the insert failed.
            case sTIPS:
                rowID = LifeCardInfo.insert(null, initialValues, mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                break;
            case sHOME:
                rowID = CardDBAdapter.table_home.insert(null, initialValues, mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                if (rowID == -1) {
                    rowUri = null;
                } else if (initialValues.containsKey(HomeDataField.data_id.name())) {
                    rowUri = Uri.parse(("content://com.yunos.lifecard/home?"
                            + HomeDataField.data_id.name()
                            + "="
                            + initialValues.getAsString(HomeDataField.data_id
                            .name())));
                }
                break;
            case sMSG:
                String kp = TaskUtil.getUser(mContext);
                // When StringUtils.isEmpty reports the kp value empty, it is replaced by the
                // current user, or by an empty string when the user is also empty.
                if (StringUtils.isEmpty(initialValues.getAsString(MsgField.kp.name()))) {
                    if (!StringUtils.isEmpty(kp)) {
                        initialValues.put(MsgField.kp.name(), kp);
                    } else {
                        Log.e(TAG, "kp is empty");
                        initialValues.put(MsgField.kp.name(), "");
                    }
                }

                rowID = CardDBAdapter.table_msg.insert(null, initialValues, mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                // Here any rowID of 0 or below counts as failure, where the home and widget cases
                // test only -1. On success with data_id present, the result is
                // msg?data_id=<value>&<KEY_ACTION>=insert.
                if (rowID <= 0) {
                    rowUri = null;
                } else if (initialValues.containsKey(MsgField.data_id.name())) {
                    rowUri = Uri.parse(("content://com.yunos.lifecard/msg?"
                            + MsgField.data_id.name()
                            + "="
                            + initialValues.getAsString(MsgField.data_id
                            .name())
                            + "&"
                            + UriKey.KEY_ACTION + "=" + DbType.insert.name()));
                }
                break;
            case sID_CAT:
                // The read value is parsed as a JSON object holding a cat_id string; if parsing
                // fails the exception is logged, catId stays empty and followAppById is still
                // called with it. Its boolean result alone decides between the incoming URI and
                // null. Example: read {"cat_id":"7"} follows cat_id 7.
                String read = initialValues.getAsString("read");
                Log.d(TAG, "sub read from search:" + read);

                String catId = "";
                try {
                    JSONObject readObject = new JSONObject(read);
                    catId = readObject.getString("cat_id");
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:", e);
                }
                boolean successful = AppLogic.instance().followAppById(mContext, catId, true);
                if (!successful) {
                    rowUri = null;
                }
                break;
            case sWidgetData:
                rowID = CardDBAdapter.table_widget.insert(null, initialValues, mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                if (rowID == -1) {
                    rowUri = null;
                }
                break;
            case sID_APP:
                rowID = CardDBAdapter.table_id_app.insert(null, initialValues, mCardDBAdapter);
                Log.d(TAG, "rowID:" + rowID);
                // Same pattern as msg: a rowID of 0 or below gives null, and with app_id present
                // the result is id_app?app_id=<value>&<KEY_ACTION>=insert.
                if (rowID <= 0) {
                    rowUri = null;
                } else if (initialValues.containsKey(IdAppField.app_id.name())) {
                    rowUri = Uri.parse(("content://com.yunos.lifecard/id_app?"
                            + IdAppField.app_id.name()
                            + "="
                            + initialValues.getAsString(IdAppField.app_id
                            .name())
                            + "&"
                            + UriKey.KEY_ACTION + "=" + DbType.insert.name()));
                }
                break;
            default:
                rowUri = null;
                break;
        }
        return rowUri;
    }

    /**
     * Opens a file behind a cardimg, serviceimg or files URI and throws FileNotFoundException for
     * any other path. The first two are looked up under external storage using the whole encoded
     * path; files/<name> is looked up in the app's private files directory. The resolved file must
     * lie inside its root, and then the mode string is turned into ParcelFileDescriptor flags.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {

        Log.d(TAG, "card provider open file, uri:" + uri.toString());

        // check the open permission
        boolean permitted = CardProviderTool.checkPermission(this, uri,
                mCardPermission, mode.contains("w") ? CardPermission.WRITE : CardPermission.READ);
        if (!permitted) {
            Log.d(TAG, "check open file permission failed");
            throw new SecurityException(
                    "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered");
        }

        // Defaults to external storage; only the files path switches to the private files
        // directory.
        boolean isExternal = true;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case sCARD_IMG:
                // The card id and service segment are only logged; the file location comes from
                // the full path below.
                String id = uri.getPathSegments().get(1);
                Log.d(TAG, "open file for card:" + id);
                break;
            case sSERVICE_IMG:
                String serviceUri = uri.getPathSegments().get(1);
                Log.d(TAG, "open file for service:" + serviceUri);
                break;
            case sFILES:
                isExternal = false;
                break;

            default:
                Log.d(TAG, "uri no match, uri:" + uri.toString());
                throw new FileNotFoundException(uri.getPath());
        }

        File root, file;
        if (isExternal) {
            if (!CardProviderTool.isExternalStorageReadable()) {
                Log.w(TAG, "external storage unreadable");
                throw new FileNotFoundException(uri.getPath());
            }
            root = Environment.getExternalStorageDirectory();
            // Example: cardimg/a.png opens <external storage>/cardimg/a.png, because
            // getEncodedPath keeps the leading segment and stays percent-encoded.
            file = new File(root, uri.getEncodedPath());
        } else {
            root = getContext().getFilesDir();
            file = new File(root, uri.getPathSegments().get(1));
        }
        // The resolved file is compared by canonical path, so a path whose .. segments lead out of
        // the root is refused with FileNotFoundException.
        if (!isWithinDirectory(root, file)) {
            Log.w(TAG, "file outside of root, uri:" + uri.toString());
            throw new FileNotFoundException(uri.getPath());
        }
        Log.e(TAG, "open file:" + file);

        // Mode strings map as follows: r gives MODE_READ_ONLY; w alone, or any w mode containing
        // t, adds MODE_TRUNCATE to MODE_WRITE_ONLY; rw sets both access flags, which together
        // equal MODE_READ_WRITE; + adds MODE_APPEND. Example: "wa" gives write-only with neither
        // truncation nor append, since the a is not looked at.
        int imode = 0;
        if (mode.contains("w")) {
            imode |= ParcelFileDescriptor.MODE_WRITE_ONLY;
            if (mode.contains("t") || "w".equals(mode)) {
                imode |= ParcelFileDescriptor.MODE_TRUNCATE;
            }
            // When writing, a missing file is created first; a failed creation is only printed and
            // the open below still runs.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mode.contains("r")) {
            imode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            imode |= ParcelFileDescriptor.MODE_APPEND;
        }

        return ParcelFileDescriptor.open(file, imode);
    }

    /**
     * Returns a descriptor for one of three path kinds: a numeric resource id, a drawable/<name>
     * asset, or any other path tried as an asset. The two asset branches fall back to openFile
     * when the asset cannot be opened.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        Log.d(TAG, "open asset file, uri:" + uri.toString() + ", mode:" + mode);

        AssetFileDescriptor afd = null;

        // res/drawable/<n>: the last segment is parsed as a resource id and opened as raw resource
        // data. The # pattern guarantees digits, but a number beyond the int range makes
        // Integer.valueOf throw NumberFormatException.
        if (sUriMatcher.match(uri) == sDRAWABLE_R_ID) {
            Log.d(TAG, "open resources");
            // get resource id
            List<String> pathSegments = uri.getPathSegments();
            String ridStr = pathSegments.get(pathSegments.size() - 1);
            Log.d(TAG, "rid:" + ridStr);
            int rid = Integer.valueOf(ridStr);

            // open resources
            Resources res = mContext.getResources();
            afd = res.openRawResourceFd(rid);
        } else if (sUriMatcher.match(uri) == sDRAWABLE_NAME_ID) {
            // parse uri for asset
            String path = uri.getPath().substring(1);

            // The leading slash is dropped and every occurrence of drawable in the path is
            // replaced by the R.string.drawable_type string, so drawable/icon.png becomes
            // <drawable_type>/icon.png inside the assets.
            path = path.replace("drawable", getContext().getResources()
                    .getString(R.string.drawable_type));
            Log.d(TAG, "open path:" + path);

            // open asset file descriptor
            try {
                afd = mContext.getAssets().openFd(path);
            } catch (IOException e) {
                // if not in asset, try external file
                ParcelFileDescriptor pfd = openFile(uri, mode);
                // openFile handles only cardimg, serviceimg and files URIs, so for a
                // drawable/<name> URI this fallback ends in FileNotFoundException. The wrapping
                // descriptor starts at offset 0 with UNKNOWN_LENGTH, covering the whole file.
                afd = new AssetFileDescriptor(pfd, 0,
                        AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        } else {
            // Any other URI, matched or not, uses its path without the leading slash as an asset
            // name; only cardimg, serviceimg and files URIs then get a file from the openFile
            // fallback.
            String path = uri.getPath().substring(1);
            Log.d(TAG, "open path:" + path);

            // open asset file descriptor
            try {
                afd = mContext.getAssets().openFd(path);
            } catch (IOException e) {
                // if not in asset, try external file
                ParcelFileDescriptor pfd = openFile(uri, mode);
                afd = new AssetFileDescriptor(pfd, 0,
                        AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }

        return afd;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and requires the target to
     * start with the root plus a separator. Example: root /data/files and target /data/files2/x
     * would pass a plain prefix test but fail against /data/files/; the root itself also fails.
     * Any IOException while resolving returns false.
     */
    private static boolean isWithinDirectory(File root, File file) {
        try {
            String base = root.getCanonicalPath();
            String target = file.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            Log.w(TAG, "", e);
            return false;
        }
    }

    /**
     * Returns the context saved by onCreate; null before the provider has been created.
     */
    public static Context getStaticContext() {
        return mContext;
    }

    /**
     * Answers reads in two stages. The first switch returns at once for preference, config, file,
     * category, home, id_app, template, key, msg, container, msg-append and widget paths, each
     * with its own cursor source. Every other code, including unmatched URIs, falls through to a
     * query on the card table filtered by a path clause and the current user's owner clause.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // check permission
        boolean permitted = CardProviderTool.checkPermission(this, uri,
                mCardPermission, CardPermission.READ);
        if (!permitted) {
            Log.d(TAG, "check query permission failed");
            throw new SecurityException(
                    "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered");
        }

        // prepare parameters
        Cursor c = null;
        int uriMatch = sUriMatcher.match(uri);
        Log.d(TAG, "uri:" + uri.toString() + ", sUriMatcher.match(uri):"
                + uriMatch);

        // if cta not permit
        if (!isCtaEnabled() && uriMatch != sSP_ALL && uriMatch != sSP_CTA) {
            Log.e(TAG, "isCtaEnabled:false");
            return null;
        }

        String cardId = null;

        switch (uriMatch) {
            // match cardid
            case sCARD_ID:
                cardId = uri.getPathSegments().get(1);
                break;
            case sSETTINGS:
                break;
            case sSHARED_PREF:
                String key = uri.getPathSegments().get(1);
                if (key == null) {
                    return null;
                }
                String kp = null;
                // data_inited and keys starting with first_guide are looked up with a null kp, so
                // they are shared by all users; other keys are looked up for the current user. The
                // string result is returned as a one-entry CursorWrapper under the key.
                if (key.equals("data_inited") || key.startsWith("first_guide")) {
                    // kp is null
                } else {
                    kp = TaskUtil.getUser(mContext);
                }
                Log.d(TAG, "query user:" + kp + ", name:" + key);
                String result = mQueryManager.query(key, kp, selection);
                return new CursorWrapper(key, result);

            case sSP_ALL:
                String cacheSpName = "lifecard_cache";
                Map<String, ?> spAll = TaskUtil.getSPAll(mContext, cacheSpName);
                Log.d(TAG, "query cache:sp :" + spAll);
                return new CursorWrapper(spAll);
            case sSP_CTA:
                SharedPreferences prefs = mContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // The stored int, or 0 when absent, is returned as a string in a one-entry
                    // cursor under cta_permission_check.
                    int check_result = prefs.getInt("cta_permission_check", 0);
                    return new CursorWrapper("cta_permission_check", "" + check_result);
                }
                return null;
            case sONLINE_CONFIG:
                key = uri.getPathSegments().get(1);
                // The value comes from the application's online config map; an empty or missing
                // value gives null. Putting it into a JSONObject and reading it back yields the
                // same string.
                String cgresult = ((CardApplication) mContext
                        .getApplicationContext()).getOnlineConfig().getParam()
                        .get(key);

                CursorWrapper cw;
                try {
                    if (!StringUtils.isEmpty(cgresult)) {
                        JSONObject cursor = new JSONObject();
                        cursor.put("key", cgresult);
                        cw = new CursorWrapper(key, cursor.getString("key"));
                        Log.d(TAG, "-------------------: "
                                + cursor.getString("key"));
                        return cw;
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "", e);
                }
                return null;

            case sFILES:
                key = uri.getPathSegments().get(1);
                ConfigFileManager cf = new ConfigFileManager(mContext);
                if (!StringUtils.isEmpty(sortOrder))
                    cf.setNeedForceUpdate(true);
                cf.setIsZip(true);
                result = cf.loadContentFromUrl(key.replaceAll("__", "/")
                        .replaceAll("~", ":"), new ConfigFileCallback() {

                    @Override
                    public void onFileUpdateSuccess(String result) {
                    }

                    @Override
                    public void onFileUpdateFailed() {
                    }
                });
                Log.d(TAG, "provider file result:" + result);
                return new CursorWrapper(key, result);
            case sID_CAT:
                return new IdCatCursorWrapper.Builder().create(mContext);
            case sCATEGORY:
                String subsql = sortOrder;
                if (!TextUtils.isEmpty(subsql)) {
                    subsql = sortOrder;
                } else {
                    // Categories default to ascending cat_order when the caller gives no sort
                    // order.
                    subsql = CategoryField.cat_order + " asc";
                }
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(CategoryInfo.table.tableName());
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs, null, null,
                        subsql);

                return c;
            case sHOME:
                String v = null;
                qb = new SQLiteQueryBuilder();
                // Home rows are joined to msg on data_id and msg to templateinfo on tpl_id, then
                // limited to the token user's kp through concatenateHomeKpWhere; columns present
                // in more than one table need a table prefix in the projection and selection.
                v = "(" + "home JOIN msg ON (home." + HomeDataField.data_id.name()
                        + " = msg." + MsgField.data_id.name() + "))" + " JOIN " +
                        "templateinfo" + " ON (" + "templateinfo" + "."
                        + MsgField.tpl_id.name() + " = msg." + TemplateField.tpl_id.name() + ")";
                qb.setTables(v);
                String where = concatenateHomeKpWhere(selection);
                Log.d(TAG, "query now where : " + where);
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, where,
                        selectionArgs, null, null,
                        sortOrder);

                return c;
            case sID_APP:
                qb = new SQLiteQueryBuilder();
                qb.setTables("id_app");
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs,
                        null, null,
                        sortOrder);
                return c;
            case sTPL:
                qb = new SQLiteQueryBuilder();
                qb.setTables("templateinfo");
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs,
                        null, null,
                        sortOrder);
                return c;
            case sWLSGKEYS:
                key = uri.getPathSegments().get(1);
                String keyValue = WirelessSecurityGuard.getExtraData(key);
                return new CursorWrapper(key, keyValue);
            case sMSG:
                String contactTable = buildMsgTable(projection);
                // sub query
                qb = new SQLiteQueryBuilder();
                qb.setTables(contactTable);

                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs,
                        null, null,
                        sortOrder);
                return c;
            case sCONTAINER:
                // The second segment names the API; ContainerWorker also gets the whole URI, and
                // its map is returned as a cursor, or null when it returns null.
                String apiId = uri.getPathSegments().get(1);

                Map<String, String> map = ContainerWorker.getResult(mContext,
                        apiId, uri);

                if (map != null) {
                    cw = new CursorWrapper(map);
                } else {
                    Log.w(TAG, "container worker getResult return null");
                    cw = null;
                }
                return cw;
            case sMsgAppend: // relMsg
                String relStr = uri.getPathSegments().get(1);
                Log.d(TAG, "get msg rel list = " + relStr);
                // An empty segment gives null. The local query uses only the caller's selection;
                // the segment is used only when that query is empty, as the single key sent to
                // MsgTrigger.getRelCardList, whose messages are bulk inserted before the same
                // query runs again. A null cursor skips the fetch.
                if (StringUtils.isEmpty(relStr)) return null;
                qb = new SQLiteQueryBuilder();
                qb.setTables(buildMsgTable(projection));
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs,
                        null, null,
                        sortOrder);
                if ((c != null) && (c.getCount() == 0)) {
                    Log.d(TAG, "query data form server");
                    List<String> reqList = new ArrayList<String>();
                    reqList.add(relStr);
                    List<CardMsg> result1 = MsgTrigger.getRelCardList(mContext, reqList);
                    MsgDao.bulkInsertMsg(mContext, result1, null);
                    c = qb.query(mCardDBAdapter.getWritableDatabase(),
                            projection, selection, selectionArgs,
                            null, null,
                            sortOrder);
                }
                return c;
            case sWidgetData:
                qb = new SQLiteQueryBuilder();
                qb.setTables("widget_data");
                c = qb.query(mCardDBAdapter.getWritableDatabase(),
                        projection, selection, selectionArgs,
                        null, null,
                        sortOrder);
                return c;
            default:
                break;
        }

        // tips
        String tips = LifeCardField.local_category + " ='1'";
        // card
        String card = LifeCardField.local_category + " ='2'";
        // 准备查询语句
        StringBuilder queryWhere = new StringBuilder();

        // Cards use local_category '2' and tips '1'; cards/<id>, occurtime, status and gmatexpired
        // add an escaped equality on their segment. Example: status/3 gives status = '3' AND
        // local_category ='2'. Codes without a case here add nothing, leaving only the owner
        // clause.
        switch (uriMatch) {
            case sCARDS:
                queryWhere.append(card);
                break;
            case sCARD_ID:
                queryWhere.append(LifeCardField.card_id + " ="
                        + DatabaseUtils.sqlEscapeString(cardId));
                queryWhere.append(" AND " + card);
                break;
            case sROW_ID:
                // cards/row/<n> uses the third segment; the # pattern guarantees digits, so it is
                // placed unquoted and no local_category clause is added.
                String rowID = uri.getPathSegments().get(2);
                queryWhere.append(LifeCardField.id + " = " + rowID);
                break;
            case sOCCURTIME:
                String occurtime = uri.getPathSegments().get(1);
                queryWhere.append(LifeCardField.occurtime + " = "
                        + DatabaseUtils.sqlEscapeString(occurtime));
                queryWhere.append(" AND " + card);
                break;
            case sSTATUS:
                String status = uri.getPathSegments().get(1);
                queryWhere.append(LifeCardField.status + " = "
                        + DatabaseUtils.sqlEscapeString(status));
                queryWhere.append(" AND " + card);
                break;
            case sGMTEXPIRED:
                String gmtexpired = uri.getPathSegments().get(1);
                queryWhere.append(LifeCardField.gmtexpired + " = "
                        + DatabaseUtils.sqlEscapeString(gmtexpired));
                queryWhere.append(" AND " + card);
                break;
            case sTIPS:
                queryWhere.append(tips);
                break;
            case sTIP_ID:
                String tipId = uri.getPathSegments().get(1);
                queryWhere.append(LifeCardField.card_id + " ="
                        + DatabaseUtils.sqlEscapeString(tipId));
                queryWhere.append(" AND " + tips);
                break;
            case sKEYGUARD:
                long curTime = System.currentTimeMillis();
                String where = CardProviderTool.getGeneralWhere(curTime);
                queryWhere.append(where);
                queryWhere.append(" AND " + card);
                // Without a caller sort, keyguard rows are ordered by distance from now: with now
                // 1000, occurtime 900 and 1200 give 100 and 200, so the 900 row comes first.
                if (sortOrder == null) {
                    sortOrder = "abs(" + LifeCardField.occurtime + "-" + curTime
                            + ") asc";
                    Log.d(TAG, "keyguard sortOrder:" + sortOrder);
                }
                break;
            default:
                Log.w(TAG, "unmatched query uri");
                break;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(LifeCardInfo.table.tableName());

        String kp = TaskUtil.getUser(mContext);
        String ownerWhere = CardServiceTool.getOwnerWhere(kp);
        // The owner clause is always added, joined with AND when a path clause exists;
        // SQLiteQueryBuilder then combines this appended clause with the caller's selection using
        // AND.
        if (queryWhere.length() > 0) {
            queryWhere.append(" AND ");
        }
        queryWhere.append(ownerWhere);
        qb.appendWhere(queryWhere);

        // If no sort order is specified use the default
        String orderBy;
        // An empty or null sort order falls back to gmtexpired desc.
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else {
            orderBy = DEFAULT_SORT_ORDER;
        }

        // Get the database and run the query
        c = qb.query(mCardDBAdapter.getWritableDatabase(),
                projection, selection, selectionArgs, null, null,
                orderBy);

        Log.d(TAG, "query databases finished");

        // keyguard results are copied into a wrapper and the database cursor is closed
        if (uriMatch == sKEYGUARD && c != null) {

            Cursor cloned = new CursorWrapper(c);
            c.close();
            return cloned;
        }
        return c;
    }

    /**
     * Adds templateinfo to the msg source only when some projection column starts with
     * templateinfo. Example: {msg.title, templateinfo.name} gives msg LEFT JOIN templateinfo USING
     * (tpl_id), while a null projection, which asks for all columns, gives plain msg. LEFT JOIN
     * keeps messages that have no template.
     */
    private String buildMsgTable(String[] projection) {
        boolean correct = false;
        if (projection != null) {
            for (int i = projection.length - 1; i >= 0; i--) {
                if (projection[i].startsWith("templateinfo")) {
                    correct = true;
                    break;
                }
            }
        }
        return correct ? "msg LEFT JOIN templateinfo USING ("
                + MsgField.tpl_id.name() + ")"
                : "msg";
    }

    /**
     * Runs in two stages. The first switch handles cache, subdata, id_app, home, msg, widget,
     * rule, shared, variable, settings and update paths and returns their own counts.
     * lifecard_cta, after storing its value, and every other code fall through to the card-table
     * update, which stamps sync fields and accepts only cards, tips, owner/<id> and tips/<id>,
     * returning 0 for the rest.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        Log.d(TAG, "update begin, uri = " + uri + ", values = " + values
                + ", selection = " + selection + ", selectionArgs = "
                + Arrays.asList(selectionArgs == null ? new String[]{} : selectionArgs));

        // check the update permission
        boolean permitted = CardProviderTool.checkPermission(this, uri,
                mCardPermission, CardPermission.WRITE);
        if (!permitted) {
            Log.d(TAG, "check update permission failed");
            throw new SecurityException(
                    "Permission Denial:Your Application Has Been Refused To Visit Lifecard, It's Not System Application Or Have Not Been Registered");
        }

        // check the value
        values = ApiUtil.buildVal(values);
        // A null result from buildVal gives 0; the isCtaEnabled check comes after it and lets only
        // lifecard_cta through.
        if (values == null) {
            Log.d(TAG, "card data error");
            return 0;
        }
        int match = sUriMatcher.match(uri);

        // if cta not permit
        if (!isCtaEnabled() && match != sSP_CTA) {
            Log.d(TAG, "update cta is not permisson.");
            return 0;
        }

        // uri match
        int count = 0;
        String user;
        switch (match) {
            // The cache write always reports 0 rows, whatever was stored.
            case sSP:
                updateLifeCardCache(uri, values);
                return 0;
            case sSUBDATA:
                return SubDataInfo.update(values, selection, selectionArgs, mCardDBAdapter);
            case sID_APP:
                return mCardDBAdapter.getWritableDatabase().update("id_app", values,
                        selection, selectionArgs);
            case sHOME:
                String where = concatenateHomeKpWhere(selection);
                Log.d(TAG, "now update begin where : " + where);
                return mCardDBAdapter.getWritableDatabase().update("home", values,
                        where, selectionArgs);
            case sMSG:
                String kp = TaskUtil.getUser(mContext);
                // The msg update is limited by the owner clause built for MsgField.kp and the
                // current user, and kp is removed from the values so an update cannot move a
                // message to another user.
                String ownerWhere = CardServiceTool.getOwnerWhere(MsgField.kp, kp);
                where = DatabaseUtils.concatenateWhere(selection, ownerWhere);
                values.remove(MsgField.kp.name());
                return mCardDBAdapter.getWritableDatabase().update("msg", values,
                        where, selectionArgs);
            case sWidgetData:
                return mCardDBAdapter.getWritableDatabase().update("widget_data",
                        values, selection, selectionArgs);
            case sRule:
                return RuleInfo.update(values, selection, selectionArgs, mCardDBAdapter);
            case sSHARED_PREF:
                String key = uri.getPathSegments().get(1);
                if (key != null) {
                    String userFlag = values.getAsString("user_flag");
                    user = null;
                    // With user_flag user_flag_related the value is stored for the current user,
                    // otherwise with a null user; the returned 1 counts the one value written.
                    if ("user_flag_related".equals(userFlag)) {
                        user = TaskUtil.getUser(mContext);
                    }
                    String item = values.getAsString("value_bridge");
                    TaskUtil.setToLocal(key, item, mContext, user);
                    count++;
                }
                return count;
            case sSET_VARIABLE:
                return CardProviderTool.setVariable(values);
            case sSETTINGS:
                key = uri.getPathSegments().get(1);
                if (key == null)
                    return count;
                // Only settipservice and set_service are acted on; any other key returns 0.
                if (key.equals("settipservice")) {
                    return CardServiceTool.setTipClosedFilter(mContext,
                            values);
                } else if (key.equals("set_service")) {
                    count = CardProviderTool.updateService(values, mContext,
                            mCardDBAdapter);
                }
                return count;
            case sUPDATE:
                key = uri.getPathSegments().get(1);
                if (key != null) {
                    // The update manager is called with the current user, but the count stays 0.
                    user = TaskUtil.getUser(mContext);
                    mUpdateManager.update(key, values, user);
                }
                return count;
            case sSP_CTA:
                // Stored as an int, as the query above and CtaPermissonCheck read it.
                Integer check_result = values.getAsInteger("cta_permission_check");
                if (check_result != null) {
                    SharedPreferences prefs = mContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("cta_permission_check", check_result);
                    editor.commit();
                }

                break;
            default:
                break;
        }

        // set sync status
        long millistime = System.currentTimeMillis();
        // local_modifydate is the current time in milliseconds, stored as a string.
        String modifydate = millistime + "";

        values.put(LifeCardField.local_modifydate.name(), modifydate);

        String isSync = values.getAsString(LifeCardField.sync_status.name());
        String path = "update";
        if (isSync == null) {
            values.put(LifeCardField.sync_status.name(), "n");

        } else if (isSync.equals("d")) {
            path = "delete";
        }

        String extraWhere = null;

        Log.d(TAG, "(sUriMatcher.match(uri):"
                + sUriMatcher.match(uri));
        // cards and tips add no path clause, so only the selection and owner clause limit them;
        // owner/<id> and tips/<id> compare ownerid or card_id with the escaped segment.
        // lifecard_cta and other codes return 0 here, so their values never reach the card table.
        switch (sUriMatcher.match(uri)) {
            case sCARDS:
                break;
            case sTIPS:
                break;
            case sOWNER_ID:
                extraWhere = LifeCardField.ownerid.name() + "="
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));

                Log.d(TAG, "update extrawhere------->" +
                        extraWhere);

                break;
            case sTIP_ID:
                extraWhere = LifeCardField.card_id
                        + "="
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));

                break;
            default:
                Log.e(TAG, "not match any uri");
                return 0;
        }

        user = TaskUtil.getUser(mContext);
        String owWhere = CardServiceTool.getOwnerWhere(user);

        if (extraWhere == null) {
            extraWhere = owWhere;
        } else {
            extraWhere = extraWhere + " AND " + owWhere;
        }

        // Example: selection read=0 on tips/abc gives (read=0) AND (card_id='abc' AND <owner
        // clause>).
        String where = DatabaseUtils.concatenateWhere(selection, extraWhere);
        // update the database
        count = LifeCardInfo.update(values, where, selectionArgs,
                mCardDBAdapter);
        Log.d(TAG, "update end, affectedRows = " + count + "  where: " + where);
        // The broadcast check and notification run only when at least one row changed; the check
        // receives the caller's selection and arguments, not the full clause.
        if (count > 0) {
            // Notify the change
            Uri cardUri = ContentUris.withAppendedId(
                    Uri.withAppendedPath(CONTENT_URI, path), count);

            CardProviderTool.checkToBroadUpdate(mContext, selection,
                    selectionArgs);
            getContext().getContentResolver().notifyChange(cardUri, null);

        }
        return count;
    }

    /**
     * Runs every insert inside one transaction on the writable database and counts the non-null
     * results. Each insert repeats the permission and isCtaEnabled checks, so a refused caller
     * throws out of the loop, and the finally block then ends the transaction without marking it
     * successful.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.d(TAG, "bulkInsert");
        // A null array inserts nothing; an empty one also returns 0 after an empty transaction.
        if (values == null) {
            return 0;
        }
        int numValues = 0;
        mCardDBAdapter.getWritableDatabase().beginTransaction();
        try {
            for (int i = 0; i < values.length; i++) {
                if (insert(uri, values[i]) != null) {
                    numValues++;
                }
            }
            // inTransaction is checked before marking success and before ending, and any exception
            // from ending is logged rather than thrown.
            if (mCardDBAdapter.getWritableDatabase().inTransaction()) {
                mCardDBAdapter.getWritableDatabase().setTransactionSuccessful();
            }

        } finally {
            try {
                if (mCardDBAdapter.getWritableDatabase().inTransaction()) {
                    mCardDBAdapter.getWritableDatabase().endTransaction();
                }
            } catch (Exception e) {
                Log.e(TAG, "exception:", e);
            }
        }
        return numValues;
    }

    /**
     * Stores a value in the lifecard cache and broadcasts the change.
     */
    private void updateLifeCardCache(Uri uri, ContentValues values) {
        // The key is the segment after lifecard_cache and the value is read from value_bridge;
        // setToLocal gets the literal lifecard_cache as its fourth argument, where the shared path
        // passes a user, and sp_caller is passed on in the broadcast.
        String key = uri.getPathSegments().get(1);
        String item = values.getAsString("value_bridge");
        String caller = values.getAsString("sp_caller");
        Log.d(TAG, "updateLifeCardCache caller:" + caller + ", name:" + key + ", values:" + values);
        if (key != null) {
            TaskUtil.setToLocal(key, item, mContext, "lifecard_cache");
            CardServiceDAO.broadcastLifeCardCacheUpdate(getContext(), caller, key, item);
        }
    }

    /**
     * Builds a filter on home.kp from TokenHelper's user kp; TaskUtil's user is only logged. A
     * null kp becomes an empty string, so the clause then matches home rows whose kp is empty.
     * Example: kp u1 and selection read=0 give (read=0) AND ((home.kp='u1')).
     */
    private String concatenateHomeKpWhere(String selection) {
        Log.d(TAG, "concatenateHomeKpWhere selection : " + selection);
        String kp = TaskUtil.getUser(mContext);
        String kp2 = TokenHelper.getInstance().getUserKP(mContext);
        Log.d(TAG, "concatenateHomeKpWhere kp : " + kp2 + " kp1 " + kp);
        if (kp2 == null) {
            kp2 = "";
        }
        String ownerWhere = "(home." + HomeDataField.kp + "='" + kp2 + "')";
        String where = DatabaseUtils.concatenateWhere(selection, ownerWhere);
        Log.d(TAG, "concatenateHomeKpWhere where : " + where);
        return where;
    }


    /**
     * Reads the flag from CardApplication; when the application context is any other class the
     * result is false, which makes query, insert, update and delete return empty results for most
     * paths.
     */
    private boolean isCtaEnabled() {
        boolean enable = false;
        Context application = mContext.getApplicationContext();
        if (application instanceof CardApplication) {
            enable = ((CardApplication) application).isCtaEnabled();
        }
        return enable;
    }

}
