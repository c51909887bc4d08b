/*
 * Stand-in for the hwui UI library's action sheet: a column of buttons shown at the bottom of the
 * screen, in a PopupWindow over a view of the activity (show) or in a plain android.app.Dialog
 * (showWithDialog). A button click runs its action and closes the sheet.
 */
package hwui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class ActionSheet {

    public interface CommonButtonListener {
        void onClick(int position);

        void onDismiss(ActionSheet actionSheet);
    }

    public static class ActionButton {
        final String mText;
        final int mTextColor;
        final View.OnClickListener mListener;

        public ActionButton(String text, int textColor, View.OnClickListener listener) {
            mText = text;
            mTextColor = textColor;
            mListener = listener;
        }
    }

    private final Context mContext;
    private final LinearLayout mContent;
    private CommonButtonListener mCommonListener;
    private PopupWindow mPopup;
    private Dialog mDialog;
    private boolean mDismissed;

    public ActionSheet(Context context) {
        mContext = context;
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
    }

    public void setBackgroundColor(int color) {
        mContent.setBackgroundColor(color);
    }

    /** Buttons for the texts; a click reports the text's position. title/message show above them. */
    public void setCommonButtons(List<String> texts, String title, String message, CommonButtonListener listener) {
        mCommonListener = listener;
        mContent.removeAllViews();
        addLabel(title);
        addLabel(message);
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            addButton(texts.get(i), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommonListener != null) {
                        mCommonListener.onClick(position);
                    }
                }
            });
        }
    }

    public void setActionButtons(ActionButton... buttons) {
        mContent.removeAllViews();
        for (ActionButton b : buttons) {
            addButton(b.mText, b.mTextColor, b.mListener);
        }
    }

    private void addLabel(String text) {
        if (text == null) {
            return;
        }
        TextView label = new TextView(mContext);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        mContent.addView(label);
    }

    private void addButton(String text, Integer color, final View.OnClickListener action) {
        Button button = new Button(mContext);
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onClick(v);
                }
                dismiss();
            }
        });
        mContent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the sheet at the bottom of the window that holds anchor. */
    public void show(View anchor) {
        mDismissed = false;
        mPopup = new PopupWindow(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onSheetDismissed();
            }
        });
        mPopup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /** Shows the sheet in its own dialog at the bottom of the screen. */
    public void showWithDialog() {
        mDismissed = false;
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContent);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onSheetDismissed();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return (mPopup != null && mPopup.isShowing()) || (mDialog != null && mDialog.isShowing());
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        onSheetDismissed();
    }

    private void onSheetDismissed() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
        if (mCommonListener != null) {
            mCommonListener.onDismiss(this);
        }
    }
}
