/*
 * Renders a movie field over a background poster: applyTo records the bg and icon views, lets the
 * base class fill the common parts, then loads the bg picture. onLoadingComplete and
 * onLoadingFailed take image-loader callbacks for those views: the icon stays invisible until the
 * bg finishes, and the bg is resized to the loaded bitmap's height. That height is remembered, so
 * a later applyTo reserves it before loading. getView caches the base view so the callbacks find
 * the same tree.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.utils.StringUtils;

public class TipPrimaryMovieField extends TipPrimaryBaseField {
    public final static String TAG = TipPrimaryMovieField.class.getSimpleName();

    /**
     * One expand key maps the picture named bg to R.id.bg; parseExpandArea reads only the first
     * entry.
     */
    private ExpandFieldKey[] mExpandFields = new ExpandFieldKey[] { new ExpandFieldKey("bg", R.id.bg, null) };
    /**
     * True once the bg bitmap has arrived; applyTo clears it after starting the new load.
     */
    private boolean bgLoadedFlag = false;
    private ImageView bgView = null;
    private ImageView iconView = null;
    /**
     * Bitmap size from the last completed bg load; 0 means none has finished yet.
     */
    private int bgWidth = 0;
    private int bgHeight = 0;

    public TipPrimaryMovieField(Context context, ListViewCard card, EInfoUnitModel field, String location) {
        super(context, card, field, location);
    }

    private View mLayout;

    @Override
    public View getView() {
        // Caching keeps getView and the loading callbacks on one view tree; a null result is
        // retried on the next call.
        if (mLayout == null) {
            mLayout = super.getView();
        }
        return mLayout;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        if (convertView == null) {
            throw new Exception("convertView is null");
        }

        // keep the bg and icon views to decide whether the icon is shown once the bg image loads
        bgView = (ImageView)convertView.findViewById(R.id.bg);
        iconView = (ImageView)convertView.findViewById(R.id.icon);

        super.applyTo(convertView);
        parseExpandArea(convertView, mExpandFields);
        bgLoadedFlag = false;
    }

    @Override
    protected void parseExpandArea(View convertView, ExpandFieldKey[] expandFields) {
        if (expandFields != null) {
            View view = convertView.findViewById(expandFields[0].resId);
            if (view != null && view instanceof ImageView) {
                ImageView bgView = (ImageView)view;

                String value = mField.getPicUrl(expandFields[0].key);
                if (StringUtils.isEmpty(value)) {
                    bgView.setVisibility(View.GONE);
                } else {
                    // After an earlier load, the remembered height is applied right away and the
                    // old bitmap is swapped for transparency, so the row keeps its size while the
                    // new bg loads.
                    if (bgHeight != 0) {
                        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
                        bgView.setImageDrawable(drawable);
                        resetBgViewHeight(bgView, bgHeight);
                    }

                    // The bg is requested at the movie icon dimensions.
                    int width = mContext.getResources().getDimensionPixelSize(
                            R.dimen.tip_now_movie_p_icon_width);
                    int height = mContext.getResources().getDimensionPixelSize(
                            R.dimen.tip_now_movie_p_icon_height);
                    if (mCard instanceof TipBase) {
                        ((TipBase)mCard).displayImage(value, width, height, (ImageView)view);
                    } else {
                        mCard.displayImage(value, (ImageView)view);
                    }
                }
            }
        }
    }

    private void resetBgViewHeight(View bgView, int height) {
        // The cast requires the bg view's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bgView.getLayoutParams();
        lp.height = height;
        bgView.setLayoutParams(lp);
        bgView.requestLayout();
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public int getBgHeight() {
        return bgHeight;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    @Override
    public int getFieldLayoutId() {
        return R.layout.tip_primary_movie_field;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // Callbacks for any other view are ignored.
        if (view.equals(bgView) || view.equals(iconView)) {
            if (view.equals(bgView)) {
                bgLoadedFlag = true;
                // The icon is looked up again through the cached view and shown only if the card
                // reports it displayed.
                View temp = getView().findViewById(R.id.icon);
                if (temp instanceof ImageView) {
                    if (mCard.isViewDisplayed((ImageView)temp)) {
                        temp.setVisibility(View.VISIBLE);
                    }
                }

                // The bitmap's own pixel height becomes the view height: a 300x450 poster makes
                // the bg 450 px tall.
                setBgWidth(loadedImage.getWidth());
                setBgHeight(loadedImage.getHeight());
                resetBgViewHeight(bgView, bgHeight);
            } else if (view.equals(iconView)) {
                // An icon that finishes before the bg is made invisible, keeping its space, until
                // the bg completion shows it.
                if (!bgLoadedFlag) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only a failed bg is cleared to transparency; a failed icon is left as is.
        if (view.equals(bgView)) {
            bgView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
