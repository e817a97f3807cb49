/*
 * Builds a consent dialog whose explanation mixes plain Chinese text with four clickable titles,
 * and whose two buttons report agree or refuse. Nothing is created on construction. init must run
 * first: it creates the themed Dialog, finds the views, assembles the text and wires the buttons,
 * and setCancelable and show both use the dialog it makes. Each title span starts an activity from
 * the context passed to init. The service agreement titles open ClauseActivity and the privacy
 * policy titles open PrivateActivity. Either button runs its optional listener and then dismisses
 * the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.velmezo.banana.R;
import com.velmezo.banana.ui.activity.ClauseActivity;
import com.velmezo.banana.ui.activity.PrivateActivity;
import com.velmezo.banana.utils.MyClickText;

public final class PrivacyDialog {
    public TextView tvExplain;
    public TextView tvCancel;
    public TextView tvConfirm;
    public Dialog dialog;
    public OnAgreeListener onAgreeListener;
    public OnRefuseListener onRefuseListener;

    /**
     * The agree listener runs before the dismiss; with none set, the button only closes the
     * dialog. The view argument is not used.
     */
    public static final void onConfirmClick(PrivacyDialog privacyDialog, View view) {
        if (privacyDialog.getOnAgreeListener() != null) {
            OnAgreeListener onAgreeListener2 = privacyDialog.getOnAgreeListener();
            if (onAgreeListener2 != null) {
                onAgreeListener2.onAgree();
            }
        }
        Dialog dialog2 = privacyDialog.dialog;
        dialog2.dismiss();
    }

    /**
     * Same order for the cancel button with the refuse listener: the listener runs first, then the
     * dialog is dismissed.
     */
    public static final void onCancelClick(PrivacyDialog privacyDialog, View view) {
        if (privacyDialog.getOnRefuseListener() != null) {
            OnRefuseListener onRefuseListener2 = privacyDialog.getOnRefuseListener();
            if (onRefuseListener2 != null) {
                onRefuseListener2.onRefuse();
            }
        }
        Dialog dialog2 = privacyDialog.dialog;
        dialog2.dismiss();
    }

    /**
     * Must be called before setCancelable or show, because dialog stays null until this runs.
     */
    public final PrivacyDialog init(Context context) {
        // dialog theme
        this.dialog = new Dialog(context, R.style.PrivacyDialogTheme);
        // privacy dialog layout
        this.dialog.setContentView(R.layout.dialog_privacy);
        this.tvConfirm = this.dialog.findViewById(R.id.tvConfirm);
        this.tvCancel = this.dialog.findViewById(R.id.tvCancel);
        this.tvExplain = this.dialog.findViewById(R.id.tvExplain);
        // The explanation is built from nine pieces appended in order. Only the four bracketed
        // titles carry spans, and each title gets its own span instance.
        SpannableString spannableString = new SpannableString("请您务必审慎阅读、充分理解");
        SpannableString spannableString2 = new SpannableString("《服务协议》");
        // SPAN_EXCLUSIVE_EXCLUSIVE: text typed next to the span is not absorbed into it; the span
        // covers the whole bracketed title.
        spannableString2.setSpan(new ServiceAgreementSpan(context), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString3 = new SpannableString("和");
        SpannableString spannableString4 = new SpannableString("《隐私政策》");
        spannableString4.setSpan(new PrivacyPolicySpan(context), 0, spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString5 = new SpannableString("各条款，包括但不限于:为了向你提供即时通讯、内容分享等服务我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读");
        // The second mention of the service agreement title uses the Second span class, which
        // starts the same activity as the first.
        SpannableString spannableString6 = new SpannableString("《服务协议》");
        spannableString6.setSpan(new ServiceAgreementSpanSecond(context), 0, spannableString6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString7 = new SpannableString("和");
        SpannableString spannableString8 = new SpannableString("《隐私政策》");
        spannableString8.setSpan(new PrivacyPolicySpanSecond(context), 0, spannableString8.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString9 = new SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // LinkMovementMethod lets the TextView pass taps on clickable spans in its text to their
        // onClick handlers.
        this.tvExplain.setMovementMethod(LinkMovementMethod.getInstance());
        // append adds to whatever text tvExplain already holds from the layout, so these nine
        // pieces follow that text in this order.
        this.tvExplain.append(spannableString);
        this.tvExplain.append(spannableString2);
        this.tvExplain.append(spannableString3);
        this.tvExplain.append(spannableString4);
        this.tvExplain.append(spannableString5);
        this.tvExplain.append(spannableString6);
        this.tvExplain.append(spannableString7);
        this.tvExplain.append(spannableString8);
        this.tvExplain.append(spannableString9);
        // The lambdas capture this instance, so listeners set after init are still used when a
        // button is tapped.
        this.tvConfirm.setOnClickListener(view -> onConfirmClick(this, view));
        this.tvCancel.setOnClickListener(view -> onCancelClick(this, view));
        return this;
    }

    /**
     * Requires init first; passing false means the back key does not cancel the dialog.
     */
    public final PrivacyDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public final OnRefuseListener getOnRefuseListener() {
        return this.onRefuseListener;
    }

    /**
     * Chaining form; setOnRefuseListener writes the same field.
     */
    public final PrivacyDialog withOnRefuseListener(OnRefuseListener onRefuseListener2) {
        this.onRefuseListener = onRefuseListener2;
        return this;
    }

    public final OnAgreeListener getOnAgreeListener() {
        return this.onAgreeListener;
    }

    public final PrivacyDialog withOnAgreeListener(OnAgreeListener onAgreeListener2) {
        this.onAgreeListener = onAgreeListener2;
        return this;
    }

    public final void show() {
        this.dialog.show();
    }

    public interface OnAgreeListener {
        void onAgree();
    }

    public interface OnRefuseListener {
        void onRefuse();
    }

    /**
     * Clickable text that opens the service agreement.
     */
    public static final class ServiceAgreementSpan extends MyClickText {
        public final Context context;

        /**
         * Keeps the context given to init; onClick calls startActivity on it with an explicit
         * Intent and no extra flags.
         */
        public ServiceAgreementSpan(Context context2) {
            super();
            this.context = context2;
        }

        @Override
        public void onClick(View view) {
            Context context2 = this.context;
            context2.startActivity(new Intent(context2, ClauseActivity.class));
        }
    }

    /**
     * Sets the refuse listener that the cancel button calls.
     */
    public final void setOnRefuseListener(OnRefuseListener onRefuseListener2) {
        this.onRefuseListener = onRefuseListener2;
    }

    /**
     * Non-chaining form of withOnAgreeListener; both write the same field.
     */
    public final void setOnAgreeListener(OnAgreeListener onAgreeListener2) {
        this.onAgreeListener = onAgreeListener2;
    }

    /**
     * Clickable text that opens the privacy policy.
     */
    public static final class PrivacyPolicySpan extends MyClickText {
        public final Context context;

        public PrivacyPolicySpan(Context context2) {
            super();
            this.context = context2;
        }

        @Override
        public void onClick(View view) {
            Context context2 = this.context;
            context2.startActivity(new Intent(context2, PrivateActivity.class));
        }
    }

    /**
     * Handles the second service agreement title in the text and acts as ServiceAgreementSpan
     * does, opening ClauseActivity.
     */
    public static final class ServiceAgreementSpanSecond extends MyClickText {
        public final Context context;

        public ServiceAgreementSpanSecond(Context context2) {
            super();
            this.context = context2;
        }

        @Override
        public void onClick(View view) {
            Context context2 = this.context;
            context2.startActivity(new Intent(context2, ClauseActivity.class));
        }
    }

    /**
     * Handles the second privacy policy title and opens PrivateActivity, as PrivacyPolicySpan
     * does.
     */
    public static final class PrivacyPolicySpanSecond extends MyClickText {
        public final Context context;

        public PrivacyPolicySpanSecond(Context context2) {
            super();
            this.context = context2;
        }

        @Override
        public void onClick(View view) {
            Context context2 = this.context;
            context2.startActivity(new Intent(context2, PrivateActivity.class));
        }
    }
}
