package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmezo.banana.R;
import com.velmezo.banana.utils.KeybordS;

/**
 * Single text-input dialog; the constructor builds the views at once, so the setters can be called
 * right after construction.
 */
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
     * The returned instance is the one the click handlers capture, so calling init again replaces
     * the dialog and views that later setters and handlers use.
     */
    public final InputDialog init(final Context context) {
        // dialog theme
        this.dialog = new Dialog(context, 2131821314);
        Dialog dialog2 = this.dialog;
        // input dialog layout
        dialog2.setContentView(2131492973);
        Dialog dialog3 = this.dialog;
        View findViewById = dialog3.findViewById(R.id.tvConfirm);
        this.tvConfirm = (TextView) findViewById;
        Dialog dialog4 = this.dialog;
        View findViewById2 = dialog4.findViewById(R.id.tvCancel);
        this.tvCancel = (TextView) findViewById2;
        Dialog dialog5 = this.dialog;
        View findViewById3 = dialog5.findViewById(R.id.tvTitle);
        // The title view is looked up but never stored or changed here.
        TextView textView = (TextView) findViewById3;
        Dialog dialog6 = this.dialog;
        View findViewById4 = dialog6.findViewById(R.id.etContent);
        this.etContent = (EditText) findViewById4;
        EditText editText = this.etContent;
        // Asks for the soft keyboard while the dialog is being built, before show() is called.
        KeybordS.openKeybord(editText, context);
        EditText editText2 = this.etContent;
        editText2.requestFocus();
        TextView textView2 = this.tvConfirm;
        // The context is captured so the keyboard can be closed with it when the dialog is
        // dismissed.
        textView2.setOnClickListener(view -> onConfirmClick(this, context, view));
        TextView textView3 = this.tvCancel;
        textView3.setOnClickListener(view -> onCancelClick(this, context, view));
        return this;
    }

    /**
     * The listener gets the EditText itself, not its text, so it reads the current value before
     * the dialog is dismissed.
     */
    public static final void onConfirmClick(InputDialog inputDialog, Context context, View view) {
        if (inputDialog.getOnClickListener() != null) {
            OnTextConfirmListener onClickListener2 = inputDialog.getOnClickListener();
            if (onClickListener2 != null) {
                EditText editText = inputDialog.etContent;
                onClickListener2.onClick(editText);
            }
        }
        // The keyboard is closed and the dialog dismissed even when no listener is set.
        EditText editText2 = inputDialog.etContent;
        KeybordS.closeKeybord(editText2, context);
        Dialog dialog2 = inputDialog.dialog;
        dialog2.dismiss();
    }

    /**
     * Cancel does the same cleanup as confirm, calling the cancel listener first if one is set.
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
        TextView textView = this.tvCancel;
        textView.setText(str);
        return this;
    }

    public final InputDialog setConfirmText(String str) {
        TextView textView = this.tvConfirm;
        textView.setText(str);
        return this;
    }

    public final InputDialog setHint(String str) {
        EditText editText = this.etContent;
        editText.setHint(str);
        return this;
    }

    public final InputDialog setContent(String str) {
        EditText editText = this.etContent;
        editText.setText(str);
        return this;
    }

    /**
     * Same field as setMOnClickListener; this form returns the dialog for chaining.
     */
    public final InputDialog withOnClickListener(OnTextConfirmListener onTextConfirmListener) {
        this.onClickListener = onTextConfirmListener;
        return this;
    }

    public final void show() {
        Dialog dialog2 = this.dialog;
        dialog2.show();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Only this setter assigns the cancel listener; there is no chaining form for it.
     */
    public final void setMOnCancelListener(OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public final void setMOnClickListener(OnTextConfirmListener onTextConfirmListener) {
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
