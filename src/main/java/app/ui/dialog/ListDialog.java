/*
 * Shows a list of strings in a centered dialog made of a RecyclerView and a cancel button. The
 * constructor stores the activity and its default display. buildDialog must run before show,
 * because it is what creates the Dialog. It copies the strings into items, gives items, this
 * object and the dialog to ListDialogAdapter, and sizes the window. The item click listener is
 * stored here and exposed through getOnItemClickListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.List;

public final class ListDialog {
    public Dialog dialog;
    public Display display;
    public BaseActivity activity;
    public OnItemClickListener onItemClickListener;

    /**
     * This one list object lasts as long as the instance; buildDialog replaces its contents in
     * place, so the adapter and this class share the same object.
     */
    public List<String> items = new ArrayList<>();

    public ListDialog(BaseActivity activity) {
        this.activity = activity;
        this.display = activity.getWindow().getWindowManager().getDefaultDisplay();
    }

    public final ListDialog buildDialog(List<String> list) {
        this.items.clear();
        this.items.addAll(list);
        // list dialog layout
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.dialog_list, null);
        // The minimum width is the full display width read when the constructor ran; setLayout
        // below still fixes the window itself at 80 percent of the display.
        inflate.setMinimumWidth(this.display.getWidth());
        // dialog theme
        this.dialog = new Dialog(this.activity, R.style.ListDialogTheme);
        ((RecyclerView) inflate.findViewById(R.id.rvList)).setLayoutManager(new LinearLayoutManager(this.activity));
        ((RecyclerView) inflate.findViewById(R.id.rvList)).setAdapter(new ListDialogAdapter(this.activity, this.items, this, this.dialog));
        // TopClickKt.click takes a Kotlin Function1, so the cancel action is supplied as a
        // DismissClickListener instead of a View.OnClickListener.
        TopClickKt.click((Button) inflate.findViewById(R.id.btDialogCancel), new DismissClickListener());
        this.dialog.setContentView(inflate);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Window width is 80% of the display width in integer math, e.g. 1080 px gives 864; the
        // height wraps the content.
        window.setLayout(this.activity.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // With CENTER gravity, zero x and y offsets leave the window exactly centered.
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
        this.dialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener = onItemClickListener2;
    }

    /**
     * Click callback for the cancel button that closes the dialog.
     */
    public final class DismissClickListener implements Function1<Button, Unit> {
        @Override
        public Unit invoke(Button button) {
            // Reads the outer dialog field when clicked, so it closes whichever dialog the most
            // recent buildDialog created.
            dialog.dismiss();
            return Unit.INSTANCE;
        }
    }
}
