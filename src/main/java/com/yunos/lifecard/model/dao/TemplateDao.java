/*
 * Looks up one template row by tpl_id in the provider's templateinfo table and builds a
 * TemplateData from it. The projection is null, so all columns are returned and TemplateData.from
 * reads the cursor directly.
 */
package com.yunos.lifecard.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.utils.Log;

public class TemplateDao {

    private static final String TAG = TemplateDao.class.getSimpleName();

    private static final String URI_STR = "content://com.yunos.lifecard/templateinfo";
    public static final Uri URI = Uri.parse(URI_STR);

    public static TemplateData getTpl(Context context, String tplid) {
        TemplateData tpl = null;
        Cursor cursor = null;
        try {
            String where = TemplateField.tpl_id.name() + "=?";
            cursor = context.getContentResolver().query(URI, null, where, new String[] { tplid }, null);
            // Zero matches, more than one match, or any query exception all yield null.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                tpl = TemplateData.from(cursor);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ex", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tpl;
    }

}
