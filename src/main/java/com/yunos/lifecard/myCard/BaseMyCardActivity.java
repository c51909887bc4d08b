/*
 * Base activity that can use a bitmap, passed as a byte array in the "blur_bitmap" intent extra,
 * as a view's background.
 */
package com.yunos.lifecard.myCard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class BaseMyCardActivity extends Activity {

    private static final String TAG = BaseMyCardActivity.class.getSimpleName();
    protected byte[] bis;

    protected void setBackGroud(View backGroud) {
        try {
            bis = getIntent().getByteArrayExtra("blur_bitmap");
            if (bis != null) {
                // The decoded bitmap is wrapped with application resources; any exception from
                // decoding onward is logged and leaves the background unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                Drawable drawable = new BitmapDrawable(getApplicationContext().getResources(),
                        bitmap);
                int size = Utils.getBitmapSize(bitmap);
                Log.d(TAG, "bitmap size :" + size + ",width:" + bitmap.getWidth());
                backGroud.setBackground(drawable);
            } else {
                Log.e(TAG, "rootView is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

    }
    
    @Override
    public void finish() {
        super.finish();
        // Drops the byte array reference once the activity is finishing.
        bis = null;
    }
}
