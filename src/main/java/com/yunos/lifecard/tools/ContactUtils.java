/*
 * Builds a de-duplicated list of people from the device call log. queryContacts(Context) reads
 * call log rows in the default sort order, skips rows without a cached name or lookup URI, and
 * keeps only the first row for each lookup URI. The overload taking a CallbackListener runs that
 * same query in an AsyncTask and passes the list to onCallback on the main thread. getBitmap and
 * loadPhotoBinaryData load a contact's thumbnail by reading its photo_thumb_uri and decoding the
 * raw bytes. The call-log query leaves People.bitmap unset.
 */
package com.yunos.lifecard.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static final String TAG = ContactUtils.class.getSimpleName();

    /**
     * 获取联系人通话记录
     */
    public static void queryContacts(final Context context, final CallbackListener cb) {
        // Failures never reach onError, because the synchronous query catches them and returns
        // whatever list it has. cb is called without a null check.
        AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>(){

            @Override
            protected void onPostExecute(Object result) {
                cb.onCallback(result);
            }

            @Override
            protected Object doInBackground(Object... params) {
                return queryContacts(context);
            }
        };
        task.execute();
    }

    /**
     * Returns an empty list when there are no rows or the query fails up front, for example a
     * missing call-log permission, since the exception is caught and logged. An exception during
     * the loop returns the people collected so far.
     */
    public static List<People> queryContacts(Context context) {
        List<People> dataList = new ArrayList<People>();
        try {
            ContentResolver resolver = context.getContentResolver();

            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String callLogColumn = CallLog.Calls.CACHED_NAME; // "name" column
                    // getColumnIndexOrThrow throws if a column is missing. That ends the loop,
                    // closes the cursor in the finally block, and lands in the outer catch.
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(callLogColumn));
                    callLogColumn = CallLog.Calls.NUMBER; // "number" column
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(callLogColumn));
                    callLogColumn = CallLog.Calls.CACHED_LOOKUP_URI; // lookup_uri
                    String lookup = cursor.getString(cursor.getColumnIndexOrThrow(callLogColumn));
                    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(lookup)) {
                        continue;
                    }

                    boolean newFlag = true;

                    // Linear search for a duplicate lookup URI. For example, rows (A, L1), (A,
                    // L1), (B, L2) give two People, and A keeps the number from its first row,
                    // which comes first in the default sort order.
                    for (People temp : dataList) {
                        if (temp.lookup.equals(lookup)) {
                            newFlag = false;
                            break;
                        }
                    }

                    if (newFlag) {
                        People people = new People();
                        people.name = name;
                        people.number = number;
                        people.lookup = lookup;
                        dataList.add(people);
                    }
                }
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryContacts", e);
        }
        return dataList;
    }

    /**
     * photoThumbUri first serves as the column name for the query and then holds that column's
     * value from the first row. Returns null when there is no row, the value is null, the bytes
     * cannot be loaded, or BitmapFactory cannot decode them.
     */
    private static Bitmap getBitmap(ContentResolver resolver, String lookupUri) {
        String photoThumbUri = "photo_thumb_uri";
        Cursor cursor = resolver.query(Uri.parse(lookupUri), new String[] {photoThumbUri},
                null, null, null);
        Bitmap bitmap = null;
        if(cursor != null) {
            if (cursor.moveToNext()) {
                photoThumbUri = cursor.getString(0);
                if(photoThumbUri != null) {
                    byte[] buffer = loadPhotoBinaryData(resolver, photoThumbUri);
                    if (buffer != null) {
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    }
                }
            }
            cursor.close();
        }
        return bitmap;
    }

    private static byte[] loadPhotoBinaryData(ContentResolver resolver, String photoThumbUri) {
        if(photoThumbUri != null) {
            AssetFileDescriptor fd;
            try {
                fd = resolver.openAssetFileDescriptor(Uri.parse(photoThumbUri), "r");
                // The stream is read in 16 KB chunks and collected in memory until read returns
                // -1.
                byte[] buffer = new byte[16 * 1024];
                FileInputStream fis = fd.createInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    int size;
                    while ((size = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, size);
                    }
                    return baos.toByteArray();
                } finally {
                    // The return value is already computed when the finally block closes the
                    // stream and then the descriptor.
                    fis.close();
                    fd.close();
                }
            } catch (IOException ioe) {
                // IOException is logged. Any other exception is swallowed without logging. Both
                // cases end in a null return.
                Log.e("devuser", "loadPhotoBinaryData() throw IOException", ioe);
            } catch(Exception e) {
            }
        }
        return null;
    }


    /**
     * Plain data holder filled by queryContacts. toString leaves out bitmap.
     */
    public static class People {
        public String name;
        public String number;
        public String lookup;
        public Bitmap bitmap;
        // 其它字段请参考CallLog.Calls 表中Column
        @Override
        public String toString() {
            return "name:" + name + ", number:" + number + ", lookup:" + lookup;
        }
    }

}
