/*
 * Stand-in for the hwui UI library's dialog: holds and shows a plain android.app.Dialog.
 */
package hwui.dialog;

public class Dialog implements DialogInterface {
    protected android.app.Dialog mDialog;

    protected Dialog(android.app.Dialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }
}
