/*
 * Touch events flow from TipsTouchListener into a GestureDetector, and its single-tap callback
 * runs startRefreshAnimation. Until setTargetListener supplies a non-null body view, taps are
 * ignored. The listener registered there is the only consumer of the refresh request.
 */
package com.yunos.lifecard.customview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.utils.Log;

/**
 * TextView that spins once around its center when tapped, and asks the listener given to
 * setTargetListener for a refresh.
 */
public class RefreshImageView extends TextView {

    private static final String TAG = RefreshImageView.class.getSimpleName();

    private GestureDetector mTouchGesture;
    protected TipsTouchListener mTouchListener;
    private RefreshListener mListener;
    private ViewGroup      mTargetView;
    private ListViewCard mCard;

    public RefreshImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mTouchListener = new TipsTouchListener();
        mTouchGesture = new GestureDetector(getContext(), new TouchGestureListener());
        // Takes over touch handling completely: because onTouch returns true, the TextView's own
        // touch processing, including click listeners, does not run.
        setOnTouchListener(mTouchListener);
    }

    public void setTargetListener(RefreshListener listener, ListViewCard card, ViewGroup bodyView) {
        mListener = listener;
        mTargetView = bodyView;
        mCard = card;
    }

    /**
     * The tap does nothing unless a NowCreator instance exists, setTargetListener supplied a view,
     * and a background is set. The listener is handed this view. The event argument is not read.
     */
    public void startRefreshAnimation(MotionEvent event) {
        NowCreator mNowCreator = NowCreator.getInstance();
        if (mNowCreator != null && mTargetView != null && getBackground() != null) {
            // Makes a full turn around the view's center, with the pivot at half its width and
            // half its height. fillAfter keeps the end state, which at 360 degrees looks the same
            // as the start.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(400);
            rotate.setFillAfter(true);
            startAnimation(rotate);
            if (mListener != null) {
                // Called right after the animation starts rather than when it ends, so the refresh
                // runs while the view spins; the returned boolean is ignored.
                mListener.onRefreshData(this);
            }
        }
    }

    private class TipsTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i("tips", "onToucharg1" + event);
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Both branches forward the event, because the detector needs the full down-to-up
                // sequence to recognize a tap.
                mTouchGesture.onTouchEvent(event);
                break;
            default:
                mTouchGesture.onTouchEvent(event);
                break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    }

    private class TouchGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false here does not lose the tap, because onTouch already consumes the
            // down event and keeps feeding the detector.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onsingleTapUp");
            // Fires on finger up when no scroll or long press came in between; this is the only
            // path to a refresh.
            startRefreshAnimation(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
