/*
 * Sets a bitmap decoded from a broadcast as the background of the view it was built with; quit
 * unregisters the receiver and drops that view, after which further broadcasts change nothing.
 */
package com.yunos.lifecard.blur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.yunos.lifecard.utils.Log;

/**
 * Puts the blurred wallpaper that LifeCardWallPaperService broadcasts (action
 * com.yunos.lifecard.action.wallpaperchange, PNG bytes in extra blur_bitmap) behind the cards.
 */
public class BlurWallPaperReceiver extends BroadcastReceiver {

    private static final String TAG = BlurWallPaperReceiver.class.getSimpleName();

    private View mBackground;

    public BlurWallPaperReceiver(View background) {
        mBackground = background;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] bytes = intent.getByteArrayExtra("blur_bitmap");
        // Nothing happens after quit, or when the extra is absent.
        if (mBackground == null || bytes == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null for bytes it cannot decode, which leaves the old background
        // in place.
        if (bitmap != null) {
            mBackground.setBackground(new BitmapDrawable(mBackground.getResources(), bitmap));
        }
    }

    public void quit(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            Log.e(TAG, "quit", e);
        }
        mBackground = null;
    }
}
