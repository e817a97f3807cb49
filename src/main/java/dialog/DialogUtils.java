/*
 * Builds and shows a two-button AlertDialog in one call and returns it, so the caller can dismiss
 * it later.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {
    /**
     * A confirm dialog whose two buttons call the two listeners.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message, String negative, String positive,
                                         boolean cancelable, DialogInterface.OnClickListener onNegative,
                                         DialogInterface.OnClickListener onPositive) {
        // With cancelable false, back presses and outside taps leave the dialog open, so only its
        // buttons close it.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, onNegative)
                .setPositiveButton(positive, onPositive)
                .setCancelable(cancelable)
                .show();
    }
}
