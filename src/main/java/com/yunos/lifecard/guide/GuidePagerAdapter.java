/*
 * Supplies PAGESIZE pages to a ViewPager using two layers per position. An empty FrameLayout
 * placeholder is created in the constructor, and instantiateItem and destroyItem add and remove
 * it. The real page content is inflated lazily by getItem into that placeholder and cached, so
 * each position is inflated at most once. enterApp calls getItem for every position to fill all
 * placeholders. Adapter state is neither saved nor restored.
 */
package com.yunos.lifecard.guide;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Sizes both view arrays and the page count; with 1, only position 0 exists.
     */
    public static final int PAGESIZE = 1;

    private static final String TAG = "card_guidePagerAdapter";

    /**
     * One placeholder per position, reused on every instantiate and destroy cycle.
     */
    private View[] mView = new View[PAGESIZE];

    /**
     * Inflated content per position; null until getItem fills it.
     */
    private View[] mViewInternal = new View[PAGESIZE];

    private View.OnClickListener mListener;

    private boolean mEnter = false;

    private Context mContext;

    public GuidePagerAdapter(Context context) {
        LayoutInflater.from(context);
        mContext = context;
        // Placeholders exist before any content, so the pager can show a position that getItem has
        // not filled yet.
        for (int i = 0; i < PAGESIZE; i++) {
            mView[i] = new FrameLayout(context);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.d(TAG, "destroyItem" + position);
        // A position outside the arrays throws, and the error is only logged.
        try {
            ((ViewPager) container).removeView(mView[position]);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return PAGESIZE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Log.d(TAG, "instantiateItem" + position);
        View view = null;
        try {
            // The placeholder is assigned before addView, so if adding fails (for example, because
            // it still has a parent) the same view is still returned as the key.
            view = mView[position];
            ((ViewPager) container).addView(view);
        } catch (Exception e) {
            Log.e(TAG, "instantiateItem", e);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    private View inflateView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View inflateView;

        switch (position) {
        // Position 0 uses the last-page layout with three fixed images; with PAGESIZE at 1,
        // getItem never reaches the default branch.
        case 0:
            inflateView = inflater.inflate(R.layout.guide_page_new_last, null);

            ((ImageView)inflateView.findViewById(R.id.page_image1)).setImageResource(R.drawable.pic_oc_guide);
            ((ImageView)inflateView.findViewById(R.id.page_image2)).setImageResource(R.drawable.ic_oc_guidepages2);
            ((ImageView)inflateView.findViewById(R.id.btn_start_normal)).setImageResource(R.drawable.guide_page_last_btn);
            break;
        default:
            inflateView = inflater.inflate(R.layout.guide_page_new, null);
        }
        ((GuidePageBase)inflateView).initView();
        return inflateView;
    }

    public void enterApp(boolean enter) {
        mEnter = enter;
        // Fills every position's placeholder, inflating only the ones not yet filled.
        for (int i = 0; i < PAGESIZE; i++) {
            getItem(i);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public View getItem(int position) {
        Log.d(TAG, "getItem" + position);
        View container = null;
        // With PAGESIZE 1, position 1 or -1 returns null with nothing inflated.
        if (position < 0 || position >= PAGESIZE) {
            return container;
        }
        try {
            container = mView[position];
            View inflateView = mViewInternal[position];
            // Inflation happens once per position; if inflateView throws, the slot stays null and
            // a later call tries again.
            if (inflateView == null) {
                inflateView = inflateView(position);
                mViewInternal[position] = inflateView;
                ((ViewGroup) container).addView(inflateView);
            }
        } catch (Exception e) {
            Log.e(TAG, "getItem" + position, e);
        }

        return container;
    }
}
