/*
 * Imitates the platform AlertDialog with a full-screen PopupWindow. Builder fills an AlertParams,
 * create passes it to the constructor, and the constructor inflates the dialog layout and shows or
 * hides the title, message, custom view, choice list and buttons according to which params are
 * set. A button click runs the stored listener and then closes the popup, while a click on the
 * dimmed background closes it only when the dialog is cancelable. Cancelability is enforced inside
 * the popup's overridden dismiss, and the mClosing flag lets the dialog's own dismiss get past
 * that check. show must be called after construction and anchors the popup to an activity's decor
 * view.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

/**
 * An AlertDialog look-alike built on a PopupWindow, with only a few
 * attributes implemented.
 */
public class AlertDialog implements View.OnClickListener, DialogInterface {
    private static String TAG = AlertDialog.class.getSimpleName();

    /**
     * Context taken from the params; show uses it as the anchor when it is an activity.
     */
    Context mContext;
    /**
     * Full-screen dimmed frame that holds the inflated dialog layout; it is the popup's content,
     * and its click listener is this dialog.
     */
    ViewGroup mContentView;
    PopupWindow mPopWin;

    // widgets
    LinearLayout mCustomView;
    TextView mDialogTitle;
    TextView mDialogMsg;
    ListView mListview;
    Button mPositiveBtn;
    Button mNegativeBtn;

    /**
     * The same object the Builder filled. setButton writes new listeners into it and onClick reads
     * them, so changes made after create still take effect.
     */
    AlertParams mParams;
    // set while the dialog closes itself
    boolean mClosing;

    /**
     * Plain holder filled by Builder; any field left null makes the constructor hide the matching
     * part of the dialog.
     */
    public static class AlertParams {
        public static class SingleChoiceParams {
            String[] mItems;
            /**
             * Index of the initially checked item, passed straight to ItemAdapter.
             */
            int mChecked;
            DialogInterface.OnClickListener mListener;
        }

        public static class MultiChoiceParams {
            String[] mItems;
            /**
             * Paired by index with mItems; Builder.setMultiChoiceItems accepts only arrays of
             * equal length.
             */
            boolean[] mCheckedItems;
            DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        }

        public Context mContext;
        /**
         * When false, back presses, outside touches and background clicks do not close the popup.
         */
        public boolean mCancelable = true;

        public View mCustomChild;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public CharSequence mTitle;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        public SingleChoiceParams mSingleChoiceParams;
        public MultiChoiceParams mMultiChoiceParams;
    }

    public static class Builder {
        AlertParams params = new AlertParams();

        public Builder(Context context) {
            params.mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            params.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String title, DialogInterface.OnClickListener l) {
            params.mPositiveButtonText = title;
            params.mPositiveButtonListener = l;
            return this;
        }

        public Builder setNegativeButton(String title, DialogInterface.OnClickListener l) {
            params.mNegativeButtonText = title;
            params.mNegativeButtonListener = l;
            return this;
        }

        public Builder setTitle(String title) {
            params.mTitle = title;
            return this;
        }

        /**
         * Resolves the string through the life-card context held by CardManager, not the context
         * passed to this Builder.
         */
        public Builder setTitle(int res) {
            Context context = CardManager.getInstance().getLifeCardContext();
            params.mTitle = context.getResources().getString(res);
            return this;
        }

        /**
         * Replaces any earlier single-choice setup; the constructor prefers single choice over
         * multi choice when both are set.
         */
        public Builder setSingleChoiceItems(String[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            params.mSingleChoiceParams = new AlertParams.SingleChoiceParams();
            params.mSingleChoiceParams.mChecked = checkedItem;
            params.mSingleChoiceParams.mItems = items;
            params.mSingleChoiceParams.mListener = listener;
            return this;
        }

        /**
         * Ignores the call when either array is null or their lengths differ, for example three
         * items with two flags, and leaves any earlier multi-choice setup in place.
         */
        public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener) {
            if (items == null || checkedItems == null ||
                items.length != checkedItems.length) {
                return this;
            }

            params.mMultiChoiceParams = new AlertParams.MultiChoiceParams();
            params.mMultiChoiceParams.mItems = items;
            params.mMultiChoiceParams.mOnCheckboxClickListener = listener;
            params.mMultiChoiceParams.mCheckedItems = checkedItems;
            return this;
        }

        /**
         * Each call builds a new dialog around the same params object, so dialogs created from one
         * Builder share listeners and any later setButton change.
         */
        public AlertDialog create() {
            return new AlertDialog(params);
        }

        public Builder setView(View layout) {
            params.mCustomChild = layout;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.mCancelable = cancelable;
            return this;
        }
    }

    public AlertDialog(Context context) {
        initContentView(null);
    }

    /**
     * Applies the params to the inflated views; each absent part is set to GONE.
     */
    public AlertDialog(AlertParams params) {
        initContentView(params);
        if (params.mTitle != null) {
            mDialogTitle.setText(params.mTitle);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }
        if (params.mCustomChild != null) {
            mCustomView.addView(params.mCustomChild, 0);
            mCustomView.setVisibility(View.VISIBLE);
        }
        if (params.mMessage != null) {
            mDialogMsg.setText(params.mMessage);
        } else {
            mDialogMsg.setVisibility(View.GONE);
        }

        // The divider lines are hidden separately from the text views, so a missing title or
        // message leaves no stray separator.
        if (params.mTitle == null) {
            mContentView.findViewById(R.id.title_line).setVisibility(View.GONE);
        }
        if (params.mMessage == null) {
            mContentView.findViewById(R.id.message_line).setVisibility(View.GONE);
        }

        // A single-choice list wins when both list kinds are set; with neither, the list view is
        // hidden.
        if (params.mSingleChoiceParams != null) {
            String[] items = params.mSingleChoiceParams.mItems;
            int checked = params.mSingleChoiceParams.mChecked;
            DialogInterface.OnClickListener listener = params.mSingleChoiceParams.mListener;
            ItemAdapter adapter = new ItemAdapter(mContext, this, items, checked, listener);
            mListview.setAdapter(adapter);

        } else if (params.mMultiChoiceParams != null) {
            String[] items = params.mMultiChoiceParams.mItems;
            boolean[] checked = params.mMultiChoiceParams.mCheckedItems;
            DialogInterface.OnMultiChoiceClickListener listener =
                params.mMultiChoiceParams.mOnCheckboxClickListener;
            ItemAdapter adapter = new ItemAdapter(mContext, this, items, checked, listener);
            mListview.setAdapter(adapter);
        } else {
            mListview.setVisibility(View.GONE);
        }

        if (params.mPositiveButtonText != null) {
            mPositiveBtn.setText(params.mPositiveButtonText);
            mPositiveBtn.setVisibility(View.VISIBLE);
        } else {
            mPositiveBtn.setVisibility(View.GONE);
        }
        if (params.mNegativeButtonText != null) {
            mNegativeBtn.setText(params.mNegativeButtonText);
            mNegativeBtn.setVisibility(View.VISIBLE);
        } else {
            mNegativeBtn.setVisibility(View.GONE);
        }
        // With only a positive button, the divider between the buttons is hidden and the button
        // gets the background drawable meant for a lone button.
        if (params.mPositiveButtonText != null && params.mNegativeButtonText == null) {
            mContentView.findViewById(R.id.button_line).setVisibility(View.GONE);
            mPositiveBtn.setBackgroundResource(R.drawable.alertdialog_one_btn_background);
        }

    }

    /**
     * A null params is replaced by defaults, which leaves mContext null and mCancelable true.
     */
    private void initContentView(AlertParams params) {
        if (params == null) {
            params = new AlertParams();
        }
        mContext = params.mContext;
        mParams = params;

        // The layout is always inflated with the life-card context, but the frame itself is
        // created with the home context when the life-card context is not an activity.
        Context context = CardManager.getInstance().getLifeCardContext();
        if (context instanceof Activity) {
            mContentView = new FrameLayout(context);
        } else {
            mContentView = new FrameLayout(CardManager.getInstance().getHomeContext());
        }
        // Black at alpha 0x66 out of 0xFF dims whatever lies behind the dialog.
        mContentView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));

        View.inflate(context, R.layout.aui_alert_dialog, mContentView);

        // Full-screen and focusable, so the popup receives key events such as back, which close it
        // through the overridden dismiss.
        mPopWin = new PopupWindow(mContentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // Back and outside touches close the popup through here too; a dialog that is not
                // cancelable closes only through its buttons or AlertDialog.dismiss().
                if (mParams.mCancelable || mClosing) {
                    super.dismiss();
                }
            }
        };
        // On PopupWindow, outside touches and back presses dismiss only when a background drawable
        // is set; colour 0 is fully transparent, so the dim frame stays visible.
        mPopWin.setBackgroundDrawable(new ColorDrawable(0));
        mPopWin.setOutsideTouchable(true);

        // Clicks on the dim frame reach the default branch of onClick.
        mContentView.setOnClickListener(this);

        mDialogTitle = (TextView)mContentView.findViewById(R.id.dialog_title);
        mCustomView = (LinearLayout)mContentView.findViewById(R.id.dialog_custom_view);
        mDialogMsg = (TextView)mContentView.findViewById(R.id.dialog_message);
        mListview = (ListView)mContentView.findViewById(R.id.dialog_listview);
        mPositiveBtn = (Button)mContentView.findViewById(R.id.dialog_positive_btn);
        mNegativeBtn = (Button)mContentView.findViewById(R.id.dialog_negative_btn);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    /**
     * Wraps the listener so it receives this dialog, and it fires on every real popup dismissal,
     * including those from buttons. A second call replaces the earlier listener.
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(AlertDialog.this);
                }
            }
        });
    }

    @Override
    public void cancel() {
    }

    /**
     * Resolves the string through the life-card context held by CardManager.
     */
    public void setTitle(int resid) {
        Context context = CardManager.getInstance().getLifeCardContext();
        String title = context.getResources().getString(resid);
        setTitle(title);
    }

    public void setTitle(String title) {
        mDialogTitle.setText(title);
    }

    /**
     * Each call adds the view at index 0, ahead of any custom view added earlier, rather than
     * replacing it.
     */
    public void setView(View view) {
        mCustomView.setVisibility(View.VISIBLE);
        mCustomView.addView(view, 0);
    }

    public void setIcon(int iconId) {
        // not implemented
    }

    /**
     * Returns null for any value other than BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    public Button getButton(int whichButton) {
        Button button = null;
        switch (whichButton) {
        case DialogInterface.BUTTON_NEGATIVE:
            button = mNegativeBtn;
            break;
        case DialogInterface.BUTTON_POSITIVE:
            button = mPositiveBtn;
            break;
        default:
            break;
        }
        return button;
    }

    /**
     * Changes only the text and listener, not visibility, so a button hidden at construction stays
     * hidden.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        switch (whichButton) {
        case DialogInterface.BUTTON_NEGATIVE:
            mNegativeBtn.setText(text);
            mParams.mNegativeButtonListener = listener;
            break;
        case DialogInterface.BUTTON_POSITIVE:
            mPositiveBtn.setText(text);
            mParams.mPositiveButtonListener = listener;
            break;
        default:
            break;
        }
    }

    /**
     * Centres the popup on the decor view of mContext when it is an activity, otherwise on that of
     * the home context from CardManager. When neither is an activity, nothing is shown.
     */
    public void show() {
        if (mContext instanceof Activity) {
            Log.d(TAG, "using mcontext");
            Activity activity = (Activity)mContext;
            mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            Context context = CardManager.getInstance().getHomeContext();
            if (context instanceof Activity) {
                Log.d(TAG, "using homecontext");
                Activity activity = (Activity)context;
                mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            Log.e(TAG, "show error");
        }

    }

    @Override
    public void dismiss() {
        // mClosing lets the popup's overridden dismiss pass even for a non-cancelable dialog; it
        // is reset afterwards so that later back presses are checked again.
        mClosing = true;
        mPopWin.dismiss();
        mClosing = false;
    }

    @Override
    public void onClick(View v) {
        // Button listeners run before the dialog closes, so a listener can still read the dialog's
        // views.
        switch (v.getId()) {
        case R.id.dialog_negative_btn:
            if (mParams.mNegativeButtonListener != null) {
                mParams.mNegativeButtonListener.onClick(this, BUTTON_NEGATIVE);
            }
            dismiss();
            break;
        case R.id.dialog_positive_btn:
            if (mParams.mPositiveButtonListener != null) {
                mParams.mPositiveButtonListener.onClick(this, BUTTON_POSITIVE);
            }
            dismiss();
            break;
        default:
            // Background clicks call the popup's dismiss directly, which checks cancelability
            // again; this check only skips a call that would do nothing.
            if (mParams.mCancelable) {
                mPopWin.dismiss();
            }
            break;
        }
    }

    public boolean isShowing() {
        return mPopWin.isShowing();
    }
}
