/*
 * Stand-in for the hwui UI library's alert dialog, built with android.app.AlertDialog.Builder.
 * Listeners get this hwui dialog, as with the library.
 */
package hwui.dialog;

import android.content.Context;

public class AlertDialog extends Dialog {

    AlertDialog(android.app.AlertDialog dialog) {
        super(dialog);
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder mBuilder;
        private final AlertDialog[] mResult = new AlertDialog[1];

        public Builder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        private android.content.DialogInterface.OnClickListener wrap(final DialogInterface.OnClickListener l) {
            if (l == null) {
                return null;
            }
            return new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    l.onClick(mResult[0], which);
                }
            };
        }

        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener l) {
            mBuilder.setItems(items, wrap(l));
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener l) {
            mBuilder.setSingleChoiceItems(items, checkedItem, wrap(l));
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener l) {
            mBuilder.setPositiveButton(textId, wrap(l));
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
            mBuilder.setPositiveButton(text, wrap(l));
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener l) {
            mBuilder.setNegativeButton(textId, wrap(l));
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
            mBuilder.setNegativeButton(text, wrap(l));
            return this;
        }

        public AlertDialog create() {
            mResult[0] = new AlertDialog(mBuilder.create());
            return mResult[0];
        }
    }
}
