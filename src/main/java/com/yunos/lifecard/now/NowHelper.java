/*
 * Static helpers for the now card screen: a check on tips cards, a drawable accessor, and a lazily
 * built, shared image-loading configuration for Universal Image Loader.
 */
package com.yunos.lifecard.now;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yunos.lifecard.R;

public class NowHelper {
    
    /**
     * Built on the first call to getDisplayImageOptions and then reused by every later caller.
     */
    private static DisplayImageOptions mDisplayImageOptions = null;

    private static Drawable drawable;

    public static boolean isSubScribeTips(NowCreator.NowInfo info) {

        if (info != null && "TipsCard".equals(info.mType)) {
            if (info.mCardStack != null && info.mCardStack.haveChildCard()) {
                info.mCardStack.getChildCard();
            }
        }
        return false;
    }

    public static Drawable getDrawable(Context context){
        // Returns null for every context.
        return null;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            // The default picture stands in for both an empty URI and a failed load. Images are
            // cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
            // instead of the four of ARGB_8888 and has no alpha.
            mDisplayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_default1)
                    .showImageOnFail(R.drawable.pic_default1).showImageForEmptyUri(R.drawable.pic_default1)
                    .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return mDisplayImageOptions;
    }
}
