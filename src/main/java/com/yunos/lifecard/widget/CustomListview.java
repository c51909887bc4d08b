/*
 * A ListView with pull-to-spring behaviour. build adds an empty header and footer whose heights
 * act as the stretch areas, and doTouchEvent turns vertical drags into SpringListener callbacks. A
 * drag past SPRING_SPAN pixels at the top or bottom starts a spring (springStart), each move
 * reports the scaled distance (springing), and release reports the stretched view's bottom edge
 * (springEnd). The listener calls springUp, springDown or resetViewHeight back to change the
 * header or footer height, and spring shows the progress bar once the header reaches SPRING_SPAN.
 * build must run before touches are handled.
 */
package com.yunos.lifecard.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yunos.lifecard.R;

public class CustomListview extends ListView {
    public static final int SPRING_UP = 0;

    public static final int SPRING_DOWN = 1;

    /**
     * Static and written by build from a dimension resource, so it is shared by every instance and
     * is 0 until the first build.
     */
    public static int SPRING_SPAN;
    private static final float SCROLL_RATIO = 0.4f;

    private View mHeader, mFooter;

    /**
     * -1 means no spring is in progress; otherwise it holds SPRING_UP or SPRING_DOWN.
     */
    private int mType = -1;

    /**
     * Raw screen Y of the last ACTION_DOWN. It is set to -1 after a spring ends, which blocks a
     * new spring until the next down.
     */
    private int mDownY;

    private SpringListener mListener;

    private View mProgressBar = null;

    public void setmListener(SpringListener pListener) {
        mListener = pListener;
    }

    public CustomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Header and footer are plain Views. Once they are laid out, their AbsListView.LayoutParams
     * heights are what spring changes.
     */
    public void build(SpringListener pListener) {
        Context context = getContext();
        mHeader = new View(context);
        mFooter = new View(context);
        addHeaderView(mHeader);
        addFooterView(mFooter);
        mListener = pListener;
        SPRING_SPAN = context.getResources().getDimensionPixelSize(R.dimen.light_service_refresh_span);
    }

    public void springDown(float value) {
        spring(mFooter, (int) value);
    }

    public void setProgressBar(View progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean onTouchEvent(MotionEvent event) {
        doTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down event is handled here, so the start point is known even when a child
        // consumes the gesture. Later events reach doTouchEvent through onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    private void doTouchEvent(MotionEvent event) {
        // Returns early for an empty adapter, and before build has run or the header has layout
        // params.
        if (getCount() == 0 || mHeader.getLayoutParams() == null) {
            return;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A header still stretched from a previous spring does not record a new start point;
            // the listener is asked to reset instead.
            if (mHeader.getLayoutParams().height <= 0) {
                mType = -1;
                mDownY = (int) event.getRawY();
            } else {
                mListener.springReset();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            int type = mType;
            float span = event.getRawY() - mDownY;
            // start spring
            if (type == -1 && mDownY != -1) {
                // Example with SPRING_SPAN 60: a drag of 80 px down while the first row is visible
                // starts SPRING_UP. A drag of 80 px up while the last adapter row is visible
                // starts SPRING_DOWN. The bottom check runs only when the first row is not
                // visible.
                if (getFirstVisiblePosition() == 0) {
                    if (span > SPRING_SPAN) {
                        type = SPRING_UP;
                    }
                } else {
                    if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                        if (span < -SPRING_SPAN) {
                            type = SPRING_DOWN;
                        }
                    }
                }
                if (type != -1) {
                    mListener.springStart(type);
                }
            }
            mType = type;
            if (mType != -1) {
                // Reports 40% of the finger travel, so a 100 px drag yields 40.
                mListener.springing(span * SCROLL_RATIO, mType);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mType != -1) {
                View view = mType == SPRING_UP ? mHeader : mFooter;
                int s = view.getLayoutParams().height;
                // Passes the bottom edge of the header or footer (its top plus its current height)
                // to the listener.
                mListener.springEnd(view.getTop() + s, mType);
                mType = -1;
                mDownY = -1;
            }
            break;
        default:
            break;
        }
    }

    public void resetViewHeight(int value) {
        if (mHeader == null || mHeader.getLayoutParams() == null) {
            return;
        }
        final View v = mHeader;
        final int H = v.getLayoutParams().height;
        // A value of -1 animates the header from its current height to 0; any other value lowers
        // it by that amount. For example, height 120 and value 50 animate 120 to 70 over 350 ms
        // with a mild overshoot.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(H, H - (value == -1 ? H : value)).
                setDuration(350);
        valueAnimator.setInterpolator(new OvershootInterpolator(0.8f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                spring(v, (int) value.floatValue());
            }
        });
        valueAnimator.start();
    }

    private void setProgressVisible(View progressBar, boolean isShow) {
        if (progressBar != null) {
            int visibility = isShow ? View.VISIBLE : View.GONE;
            if (progressBar.getVisibility() != visibility) {
                progressBar.setVisibility(visibility);
            }
        }
    }

    public void springUp(float value) {
        spring(mHeader, (int) value);
    }

    /**
     * Negative heights are clamped to 0. Only the header controls the progress bar, which is
     * visible once the header's bottom edge reaches SPRING_SPAN.
     */
    private void spring(View v, int value) {
        if (value < 0) {
            value = 0;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) v.getLayoutParams();
        if (lp != null) {
            lp.height = value;
            v.requestLayout();
        }

        if (v == mHeader) {
            setProgressVisible(mProgressBar, mHeader.getTop() + value >= SPRING_SPAN);
        }

    }

    // 下拉刷新 监听回调
    public interface SpringListener {

        void springEnd(float value, int pType);

        void springStart(int pType);

        void springing(float value, int pType);

        void springReset();
    }
}
