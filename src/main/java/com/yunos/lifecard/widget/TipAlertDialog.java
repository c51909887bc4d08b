/*
 * Shows a dialog-like prompt in a PopupWindow rather than an Android Dialog, and exposes it
 * through DialogInterface. Builder collects title, message, custom view, single-choice items and
 * button texts and listeners into AlertParams, and create passes them to the constructor. The
 * constructor inflates the layout through initContentView, then shows or hides each section
 * depending on which params are non-null. show anchors the popup at the centre of the home
 * activity's decor view. onClick runs the matching button listener and then dismisses the popup.
 */
package com.yunos.lifecard.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.utils.ColorConfig;

public class TipAlertDialog implements View.OnClickListener, DialogInterface {
    Context mContext;
    TextView mDialogTitle;
    TextView mDialogMsg;
    ListView mListview;
    ViewGroup mContentView;
    /**
     * Shared with setButton and onClick, so a listener stored after construction is still seen
     * when the button is clicked.
     */
    AlertParams mParams;
    /**
     * Owns the dimmed content view; isShowing, dismiss and the dismiss listener all act on this
     * popup.
     */
    PopupWindow mPopWin;
    FrameLayout mCustomView;
    TextView mPositiveBtn;
    TextView mNegativeBtn;

    public TipAlertDialog(Context context) {

        initContentView(null);

    }


    /**
     * initContentView must run first, because every view field used below is looked up there.
     */
    public TipAlertDialog(AlertParams p) {

        initContentView(p);

        if (p.mTitle != null ) {
            mDialogTitle.setText(p.mTitle);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }



        // The custom container is made visible only when a child is given; otherwise it keeps the
        // layout's own visibility.
        if (p.mCustomChild != null ) {
            mCustomView.addView(p.mCustomChild);
            mCustomView.setVisibility(View.VISIBLE);
        }

        if (p.mMessage != null ) {
            mDialogMsg.setText(p.mMessage);
        } else {
            mDialogMsg.setVisibility(View.GONE);
        }

        // Single-choice rows get this dialog as their DialogInterface, so the item listener can
        // dismiss it. Picking a row does not dismiss it by itself.
        if (p.mSingleChoiceParams != null ) {
            String[] items = p.mSingleChoiceParams.mItems;
            DialogInterface.OnClickListener l = p.mSingleChoiceParams.mListener;
            TipItemAdapter adapter = new TipItemAdapter(mContext, this, items, l);
            mListview.setAdapter(adapter);


        } else {
            mListview.setVisibility(View.GONE);
        }

        // Buttons are made visible only when they have text; otherwise they keep the layout's
        // default visibility.
        if (p.mPositiveButtonText != null ) {
            mPositiveBtn.setText(p.mPositiveButtonText);
            mPositiveBtn.setVisibility(View.VISIBLE);
        }

        if (p.mNegativeButtonText != null ) {
            mNegativeBtn.setText(p.mNegativeButtonText);
            mNegativeBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the popup and looks up every child view. A null params object is replaced by an empty
     * one, so mContext is then null.
     */
    private void initContentView(AlertParams p) {
        if ( p == null ) {
            p = new AlertParams();
        }
        mContext = p.mContext;
        this.mParams = p;
        // The backdrop is created with the life card context when that context is an Activity, and
        // with the home context otherwise. The layout itself is always inflated with the life card
        // context.
        Context context = CardManager.getInstance().getLifeCardContext();
        if (context instanceof Activity) {
            mContentView = new FrameLayout(context);
        } else {
            Context homeContext = CardManager.getInstance().getHomeContext();
            mContentView = new FrameLayout(homeContext);
        }

        //创建提示框背景
        mContentView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // The inflated layout is added inside the semi-transparent black backdrop, which is the
        // popup's content view.
        View.inflate(context, R.layout.tip_alert_dialog, mContentView);

        View bodyView = mContentView.findViewById(R.id.tip_alert_body);
        bodyView.setBackground(new ColorDrawable(ColorUtil.getColor(ColorConfig.getColor("tip_now_alert_bg"))));

        // The popup is focusable, which is the fourth argument, so it takes key and touch focus
        // while shown.
        mPopWin = new PopupWindow(mContentView,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable is set together with outside touch, so touches outside
        // the popup can dismiss it.
        mPopWin.setBackgroundDrawable(new ColorDrawable(0));
        mPopWin.setOutsideTouchable(true);
        // A tap on the backdrop reaches the default branch of onClick and dismisses the popup.
        mContentView.setOnClickListener(this);
        mDialogTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        mCustomView = (FrameLayout) mContentView.findViewById(R.id.dialog_custom_view);
        mDialogMsg = (TextView) mContentView.findViewById(R.id.dialog_message);
        mListview = (ListView) mContentView.findViewById(R.id.dialog_listview);
        mPositiveBtn = (TextView) mContentView.findViewById(R.id.dialog_positive_btn);
        mNegativeBtn = (TextView) mContentView.findViewById(R.id.dialog_negative_btn);

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    /**
     * Wraps the caller's listener so that it receives this dialog. Calling this again replaces the
     * earlier listener on the popup.
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(TipAlertDialog.this);
                }
            }
        });
    }

    /**
     * The string is resolved from the life card context's resources.
     */
    public void setTitle(int resid) {
        Context context = CardManager.getInstance().getLifeCardContext();
        String title = context.getResources().getString(resid);
        setTitle(title);
    }

    public void setTitle(String title) {
        mDialogTitle.setText(title);
    }

    public void setIcon(int iconId) {
    }

    public void setView(View view) {
        mCustomView.setVisibility(View.VISIBLE);
        mCustomView.addView(view);
    }

    /**
     * whichButton is not read here; the text and listener always go to the positive button.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mParams.mPositiveButtonListener = listener;
    }

    public void show() {
        // If the home context is not an Activity, nothing is shown.
        Context context = CardManager.getInstance().getHomeContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Unlike show(), this falls back to the builder's context when the home context is not an
     * Activity.
     */
    public void show(int x, int y) {
        Context context = CardManager.getInstance().getHomeContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        } else if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        }
    }

    @Override
    public void dismiss() {
        mPopWin.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Each button runs its own listener first and then dismisses. Any other view, such as the
        // backdrop, only dismisses.
        switch (view.getId()) {
            case R.id.dialog_negative_btn:
                if (mParams.mNegativeButtonListener != null){
                    mParams.mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                mPopWin.dismiss();
                break;
            case R.id.dialog_positive_btn:
                if (mParams.mPositiveButtonListener != null) {
                    mParams.mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                mPopWin.dismiss();
                break;
            default:
                mPopWin.dismiss();
                break;
        }
    }


    public boolean isShowing() {
        return mPopWin.isShowing();
    }

    @Override
    public void cancel() {
    }

    /**
     * Plain holder that Builder fills and the constructor reads; a null field means that section
     * is hidden or left as in the layout.
     */
    public static class AlertParams {
        public CharSequence mTitle;
        public View mCustomChild;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public Context mContext;
        public SingleChoiceParams mSingleChoiceParams;

        /**
         * Items and the listener feed TipItemAdapter; the checked index is stored but nothing here
         * reads it.
         */
        public static class SingleChoiceParams {
            int mChecked;
            String[] mItems;
            DialogInterface.OnClickListener mListener;
        }

    }

    public static class Builder {
        AlertParams p = new AlertParams();
        public Builder(Context context) {
            p.mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            p.mMessage = message;
                return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public Builder setPositiveButton(String title, final DialogInterface.OnClickListener l) {
            p.mPositiveButtonText = title;
            p.mPositiveButtonListener = l;
            return this;
        }

        public Builder setNegativeButton(String title, final DialogInterface.OnClickListener l) {
            p.mNegativeButtonText = title;
            p.mNegativeButtonListener = l;
            return this;
        }

        public Builder setTitle(String title) {
            p.mTitle = title;
            return this;
        }

        public Builder setTitle(int res) {
            Context context = CardManager.getInstance().getLifeCardContext();
            p.mTitle = context.getResources().getString(res);
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {

            p.mSingleChoiceParams = new AlertParams.SingleChoiceParams();
            p.mSingleChoiceParams.mChecked = checkedItem;
            p.mSingleChoiceParams.mItems = items;
            p.mSingleChoiceParams.mListener = listener;
            return this;
        }

        /**
         * Each create call builds a new dialog from the same params object, so later builder calls
         * also change what the next create produces.
         */
        public TipAlertDialog create() {
            return new TipAlertDialog(p);
        }

        public Builder setView(View layout) {
            p.mCustomChild = layout;
            return this;
        }

    }

}
