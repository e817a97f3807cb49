package app.ui.dialog;

import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ListDialogAdapter;

import com.velmezo.banana.R;
import com.velmezo.banana.base.BaseActivity;
import com.velmezo.banana.utils.TopClickKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Dialog that shows a list of strings with a cancel button; buildDialog must run before
 * show, since the dialog field stays null until then.
 */
public final class ListDialog {
    public Dialog dialog;
    public Display display;
    public BaseActivity activity;
    public OnItemClickListener onItemClickListener;

    /**
     * The adapter receives this same list instance, so buildDialog clears and refills it instead
     * of replacing it.
     */
    public List<String> items = new ArrayList<>();

    public ListDialog(BaseActivity activity) {
        this.activity = activity;
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        this.display = display;
    }

    /**
     * Copies the given list into items, so later changes to the caller's list do not reach the
     * dialog.
     */
    public final ListDialog buildDialog(List<String> list) {
        this.items.clear();
        this.items.addAll(list);
        // list dialog layout
        View inflate = LayoutInflater.from(this.activity).inflate(2131492971, null);
        // Makes the inflated content at least as wide as the display; the window width set below
        // still caps it at 80%.
        inflate.setMinimumWidth(this.display.getWidth());
        // dialog theme
        this.dialog = new Dialog(this.activity, 2131820544);
        ((RecyclerView) inflate.findViewById(R.id.rvList)).setLayoutManager(new LinearLayoutManager(this.activity));
        ((RecyclerView) inflate.findViewById(R.id.rvList)).setAdapter(new ListDialogAdapter(this.activity, this.items, this, this.dialog));
        // The listener is an inner class, so cancel dismisses the dialog of this instance as it
        // stands when clicked.
        TopClickKt.click((Button) inflate.findViewById(R.id.btDialogCancel), new DismissClickListener());
        Dialog dialog = this.dialog;
        dialog.setContentView(inflate);
        Dialog dialog2 = this.dialog;
        Window window = dialog2.getWindow();
        // 17 is Gravity.CENTER, which centres the window on screen.
        window.setGravity(17);
        // Window width is 80% of the display width in integer math, e.g. 1080 px gives 864; -2 is
        // WRAP_CONTENT for the height.
        window.setLayout(this.activity.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10, -2);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Zero offsets keep the window at the centred position with no shift.
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);
        return this;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public final ListDialog withOnItemClickListener(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener = onItemClickListener2;
        return this;
    }

    public final void show() {
        Dialog dialog2 = this.dialog;
        dialog2.show();
    }

    public interface OnItemClickListener {
        /**
         * Receives the position and the text of the clicked item.
         */
        void onItemClick(int i, String str);
    }

    public final void setMOnClickItemListener(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener = onItemClickListener2;
    }

    /**
     * Lets the inner click listener reach the dialog field of its outer instance.
     */
    public static final Dialog getDialog(ListDialog listDialog) {
        return listDialog.dialog;
    }

    /**
     * Click callback for the cancel button that closes the dialog.
     */
    public final class DismissClickListener extends Lambda implements Function1 {
        public DismissClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Button) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Button button) {
            ListDialog.getDialog(ListDialog.this).dismiss();
        }
    }
}
