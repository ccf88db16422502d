/*
 * Draws its view in code rather than from a layout: a white vertical panel with a centred black
 * title, a dark-grey message and a borderless button. onStart then sizes the window to a share of
 * the screen width. Texts come either as strings from the Builder or as resource ids from
 * newInstance, and the ids are turned into strings only in onCreateView and only where no string
 * was set. The button passes itself and the dialog to the listener when one is set, and otherwise
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip with a title, a message and one button, built with {@link Builder}.
 */
public class TipDialog extends AppDialogFragment {

    public interface OnButtonClickListener {
        void onClick(View view, AppDialogFragment dialog);
    }

    private String title;
    private String message;
    /**
     * Window width as a share of the screen width, applied in onStart: 0.85 on a 1080 px wide
     * screen gives 918 px.
     */
    private float widthRatio = 0.85f;
    /**
     * False by default, so a touch outside the window leaves the dialog open.
     */
    private boolean outsideCancelable;
    private int buttonColor = Color.BLACK;
    private String buttonText;
    private OnButtonClickListener buttonListener;

    /** The tip newInstance builds: the permissions reconnecting the watch needs are missing. */
    public static final int DEFAULT_TYPE = 0;
    private boolean tipVisible = true;
    /**
     * A value of 0 means no resource, and a string already set through the Builder takes the place
     * of the resource.
     */
    private int titleRes;
    private int messageRes;
    private int buttonTextRes;

    /** A tip of the given kind, with its texts; show it with show(manager, tag). */
    public static TipDialog newInstance(int type) {
        TipDialog dialog = new TipDialog();
        // Any other type yields a dialog with no texts set.
        if (type == DEFAULT_TYPE) {
            dialog.titleRes = R.string.permission_title;
            // Devices on Android 12 (API 31) or later get a separate reason text.
            dialog.messageRes = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                    ? R.string.permission_reason_s : R.string.permission_reason;
            dialog.buttonTextRes = R.string.confirm;
        }
        return dialog;
    }

    /** Whether the message line shows. */
    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setTipVisible(boolean visible) {
        tipVisible = visible;
    }

    public boolean isShow() {
        // Returns false before the dialog is created, after it is destroyed, and while it is not
        // showing.
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is 20 dp in pixels: at density 3 it is 60 px of padding, and half of that, 30 px,
        // goes at the bottom and above and below the message.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        // getString needs the fragment attached, which holds during onCreateView.
        if (titleRes != 0 && title == null) title = getString(titleRes);
        if (messageRes != 0 && message == null) message = getString(messageRes);
        if (buttonTextRes != 0 && buttonText == null) buttonText = getString(buttonTextRes);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView messageView = new TextView(requireContext());
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        // GONE rather than INVISIBLE, so a hidden message leaves no gap.
        messageView.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        root.addView(messageView);
        Button button = new Button(requireContext());
        button.setText(buttonText);
        button.setTextColor(buttonColor);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(v -> {
            // The listener receives the dialog and must dismiss it itself; the button closes the
            // dialog only when no listener is set.
            if (buttonListener != null) {
                buttonListener.onClick(v, this);
            } else {
                // The state-loss variant does not throw when the host's state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        });
        root.addView(button);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background drops the default dialog frame, so only the white
            // panel shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio);
            // The height wraps the panel's content; only the width follows widthRatio.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(outsideCancelable);
        }
    }

    public static class Builder {
        /**
         * Each Builder fills one TipDialog directly, and build returns that same instance. Setters
         * called after build therefore change the dialog already returned.
         */
        private final TipDialog dialog = new TipDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setWidthRatio(float ratio) {
            dialog.widthRatio = ratio;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // This goes straight to DialogFragment.setCancelable, unlike the other setters, which
            // only store a field that is read later.
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOutsideCancelable(boolean cancelable) {
            dialog.outsideCancelable = cancelable;
            return this;
        }

        public Builder setButtonColor(int color) {
            dialog.buttonColor = color;
            return this;
        }

        public Builder setButtonText(String text) {
            dialog.buttonText = text;
            return this;
        }

        public Builder setButtonListener(OnButtonClickListener listener) {
            dialog.buttonListener = listener;
            return this;
        }

        public Builder setOnButtonClick(OnButtonClickListener listener) {
            return setButtonListener(listener);
        }

        // The same settings under the names the watch-face pages use.
        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder content(String content) {
            return setMessage(content);
        }

        /**
         * Sets the width share, exactly as setWidthRatio does.
         */
        public Builder dimAmount(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /**
         * The dialog has one button: left sets its text, and the next two setters set its colour
         * and listener.
         */
        public Builder left(String text) {
            return setButtonText(text);
        }

        public Builder leftColor(int color) {
            return setButtonColor(color);
        }

        public Builder leftClickListener(OnButtonClickListener listener) {
            return setButtonListener(listener);
        }

        public TipDialog build() {
            return dialog;
        }
    }
}
