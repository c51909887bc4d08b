/*
 * Stand-in for the hwui UI library's dialog interface (hwui dialogs are wrappers over
 * android.app dialogs here).
 */
package hwui.dialog;

public interface DialogInterface {
    void cancel();

    void dismiss();

    interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }
}
