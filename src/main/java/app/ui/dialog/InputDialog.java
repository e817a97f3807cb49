/*
 * Builds an input dialog with a text field and confirm and cancel buttons, fully set up by the
 * constructor through init. init creates the themed Dialog, looks up the three views, calls
 * KeybordS.openKeybord on the field, focuses it, and wires both buttons to the static click
 * handlers. Each handler runs its optional listener, then calls KeybordS.closeKeybord and
 * dismisses the dialog. Chaining setters adjust texts, hint and listeners before show is called.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmezo.banana.R;
import com.velmezo.banana.utils.KeybordS;

public final class InputDialog {
    public TextView tvCancel;
    public EditText etContent;
    public OnCancelListener cancelListener;
    public TextView tvConfirm;
    public Dialog dialog;
    public OnTextConfirmListener onClickListener;
    public InputDialog(Context context) {
        init(context);
    }

    /**
     * Runs from the constructor, so every view field is set once an instance exists; calling it
     * again replaces the dialog and views held by this instance with new ones.
     */
    public final InputDialog init(final Context context) {
        // dialog theme
        this.dialog = new Dialog(context, R.style.InputDialogTheme);
        // input dialog layout
        this.dialog.setContentView(R.layout.dialog_input);
        this.tvConfirm = this.dialog.findViewById(R.id.tvConfirm);
        this.tvCancel = this.dialog.findViewById(R.id.tvCancel);
        this.etContent = this.dialog.findViewById(R.id.etContent);
        KeybordS.openKeybord(this.etContent, context);
        this.etContent.requestFocus();
        // The lambdas capture this instance, and the handlers read the listener fields at click
        // time, so a listener set after init still takes effect.
        this.tvConfirm.setOnClickListener(view -> onConfirmClick(this, context, view));
        this.tvCancel.setOnClickListener(view -> onCancelClick(this, context, view));
        return this;
    }

    /**
     * Hands the live EditText, not a copied string, to the confirm listener, so the listener reads
     * the text before the keyboard closes and the dialog is dismissed; with no listener set, the
     * button only closes the dialog. The view argument is not used.
     */
    public static final void onConfirmClick(InputDialog inputDialog, Context context, View view) {
        if (inputDialog.getOnClickListener() != null) {
            OnTextConfirmListener onClickListener2 = inputDialog.getOnClickListener();
            if (onClickListener2 != null) {
                EditText editText = inputDialog.etContent;
                onClickListener2.onClick(editText);
            }
        }
        EditText editText2 = inputDialog.etContent;
        KeybordS.closeKeybord(editText2, context);
        Dialog dialog2 = inputDialog.dialog;
        dialog2.dismiss();
    }

    /**
     * Same order as onConfirmClick for the cancel button: the cancel listener runs first if one is
     * set, then the keyboard is closed and the dialog dismissed.
     */
    public static final void onCancelClick(InputDialog inputDialog, Context context, View view) {
        if (inputDialog.getCancelListener() != null) {
            OnCancelListener cancelListener2 = inputDialog.getCancelListener();
            if (cancelListener2 != null) {
                cancelListener2.onCancel();
            }
        }
        EditText editText = inputDialog.etContent;
        KeybordS.closeKeybord(editText, context);
        Dialog dialog2 = inputDialog.dialog;
        dialog2.dismiss();
    }

    public final InputDialog setCancelText(String str) {
        this.tvCancel.setText(str);
        return this;
    }

    public final InputDialog setConfirmText(String str) {
        this.tvConfirm.setText(str);
        return this;
    }

    public final InputDialog setHint(String str) {
        this.etContent.setHint(str);
        return this;
    }

    /**
     * Replaces the field's text, unlike setHint, whose text only shows while the field is empty.
     */
    public final InputDialog setContent(String str) {
        this.etContent.setText(str);
        return this;
    }

    /**
     * Same field as setOnClickListener; this form returns the dialog for chaining.
     */
    public final InputDialog withOnClickListener(OnTextConfirmListener onTextConfirmListener) {
        this.onClickListener = onTextConfirmListener;
        return this;
    }

    public final void show() {
        this.dialog.show();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public final void setCancelListener(OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    /**
     * Non-chaining form of withOnClickListener; passing null removes the listener, and confirm
     * then only closes the dialog.
     */
    public final void setOnClickListener(OnTextConfirmListener onTextConfirmListener) {
        this.onClickListener = onTextConfirmListener;
    }

    public final OnCancelListener getCancelListener() {
        return this.cancelListener;
    }

    public final OnTextConfirmListener getOnClickListener() {
        return this.onClickListener;
    }

    public interface OnTextConfirmListener {
        void onClick(EditText editText);
    }
}
