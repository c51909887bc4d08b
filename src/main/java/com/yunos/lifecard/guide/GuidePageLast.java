/*
 * The final guide page. It reports page index 3 and shows an agreement dialog when the user_text
 * view is tapped. The agree checkbox sets mPassGuide, so passGuide follows the box once it is
 * toggled. A cached dialog reference stops taps from stacking dialogs, and dismissDialog closes
 * and clears it.
 */
package com.yunos.lifecard.guide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.widget.AlertDialog;

public class GuidePageLast extends GuidePageBase {

    private AlertDialog mDialog;

    public GuidePageLast(Context context) {
        super(context);
    }

    public GuidePageLast(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public GuidePageLast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doAnimation() {
        super.doAnimation();
    }

    @Override
    public void initView() {
        this.findViewById(R.id.user_text).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
                // so the ACTION_UP that opens the dialog is delivered.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 300);

                        // After the dialog is requested, ACTION_UP falls out of the switch and
                        // returns false, like every other action.
                        showUserDialog();
                }
                return false;
            }
        });
        ((CheckBox) findViewById(R.id.user_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // The box overwrites mPassGuide on every change, so unchecking it makes passGuide
                // return false; before any change the inherited default of true holds.
                mPassGuide = isChecked;
            }
        });
    }

    private void showUserDialog() {
        // A second tap while the dialog is open does nothing, so dialogs never pile up.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View v = inflater.inflate(R.layout.user_guide_dialog, null);
        TextView title = new TextView(this.getContext());
        title.setText(R.string.user_argeement_title);
         // The dialog is built on the context held by CardManager rather than on this view's own
         // context.
         AlertDialog.Builder builder = new AlertDialog.Builder(CardManager.getInstance().getHomeContext());
        // The confirm button has no listener, and the dialog is cancelable.
        builder.setView(v).setCancelable(true)
                 .setPositiveButton(getResources().getString(R.string.user_argeement_confirm), null);
        mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference makes the next showUserDialog build a fresh dialog instead of
            // reusing a dismissed one.
            mDialog = null;
        }
        super.dismissDialog();
    }

    @Override
    public int getCurrentPage() {
        // A fixed index, independent of the tag on the page button.
        return 3;
    }
}
