/*
 * Shows a modal dialog with an optional title, message and up to two buttons, configured through
 * the nested Builder and built by its create method. The constructor picks the window style from
 * ThemeManager's current theme, inflates the dialog layout, colours and sets fonts on its views
 * from that theme's picker widget settings, then shows or hides each part according to what the
 * Builder holds. The window is finally resized to three quarters of the screen width and centred.
 */
package com.zenbefen.android.themes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

import app.util.DisplayUtils;

public class ThemedDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;

    private Button positiveButton;
    private Button negativeButton;

    ThemedDialog(Context context, final Builder b) {
        super(context, ThemeManager.getInstance().getDialogStyle());

        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(context).inflate(SecondaryResourceIds.dialog_layout, null);
        setContentView(dialogView);

        titleView = dialogView.findViewById(PrimaryResourceIds.dialog_title);
        messageView = dialogView.findViewById(PrimaryResourceIds.dialog_message);
        positiveButton = dialogView.findViewById(PrimaryResourceIds.dialog_button_positive);
        negativeButton = dialogView.findViewById(PrimaryResourceIds.dialog_button_negative);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getCurrentAppTheme();
        // Needs the four view fields found above, since applyTheme styles them directly.
        applyTheme(dialogView, themeManager, appTheme);

        if (TextUtils.isEmpty(b.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(b.title);
        }

        if (TextUtils.isEmpty(b.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(b.message);
            // The message is fixed at 15 sp, and the movement method makes link spans in it
            // clickable.
            DisplayUtils.setTextSizeSp(messageView, 15);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A button left at NO_TEXT_RES is hidden; otherwise a click runs the Builder's listener
        // and then dismisses the dialog, and with the default no-op listener it only dismisses.
        if (b.positiveButtonTextRes == Builder.NO_TEXT_RES) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(b.positiveButtonTextRes);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.positiveListener.onClick(ThemedDialog.this);
                    ThemedDialog.this.dismiss();
                }
            });
        }

        if (b.negativeButtonTextRes == Builder.NO_TEXT_RES) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(b.negativeButtonTextRes);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.negativeListener.onClick(ThemedDialog.this);
                    ThemedDialog.this.dismiss();
                }
            });
        }


        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());

            // For example a display 1080 px wide gives a dialog 810 px wide, with height following
            // the content.
            float width = 0.75f;
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.gravity = Gravity.CENTER;

            window.setAttributes(layoutParams);
        }

        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    /**
     * Title and message share the picker header's typeface; the message and both buttons take the
     * pin type text colour, and links in the message use the primary colour.
     */
    private void applyTheme(View dialogView, ThemeManager themeManager, AppTheme appTheme) {

        Picker pickerStyle = appTheme.widgetSettings.picker;

        TextStyle headerStyle = appTheme.getTextStyle(pickerStyle.getHeaderTextStyle());
        Typeface headerTypeface = themeManager.loadTypeface(getContext(), headerStyle.getFont(appTheme));
        TextStyle itemStyle = appTheme.getTextStyle(appTheme.widgetSettings.picker.getPinTypeTextStyle());
        int pinTextColor = appTheme.parseColor(itemStyle.getColor());

        int backgroundColor = appTheme.parseColor(pickerStyle.getBackgroundColor());
        dialogView.setBackground(ThemeUtils.createRoundedBackground(dialogView.getContext(), backgroundColor));

        titleView.setTextColor(appTheme.parseColor(headerStyle.getColor()));
        titleView.setTypeface(headerTypeface);
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        messageView.setTextColor(pinTextColor);
        messageView.setTypeface(headerTypeface);
        messageView.setPaintFlags(messageView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        messageView.setLinkTextColor(appTheme.getPrimaryColor());

        positiveButton.setTextColor(pinTextColor);
        negativeButton.setTextColor(pinTextColor);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public interface NegativeClickListener {
        void onClick(Dialog dialog);
    }

    public interface PositiveClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * By default the dialog is cancelable by back and by outside touch, both buttons are hidden
     * and both listeners do nothing.
     */
    public static class Builder {

        private CharSequence title;
        private CharSequence message;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private int positiveButtonTextRes = NO_TEXT_RES;
        private PositiveClickListener positiveListener = new PositiveClickListener() {
            @Override
            public void onClick(Dialog dialog) {
            }
        };

        private int negativeButtonTextRes = NO_TEXT_RES;
        private NegativeClickListener negativeListener = new NegativeClickListener() {
            @Override
            public void onClick(Dialog dialog) {
            }
        };

        /**
         * Marks a button as unset, so a text resource passed to the setters must not be -1.
         */
        private static final int NO_TEXT_RES = -1;

        public ThemedDialog create(Context context) {
            return new ThemedDialog(context, this);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelableOptions(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            this.negativeButtonTextRes = textRes;
            return this;
        }

        /**
         * The listener is called on click without a null check, so it must not be null.
         */
        public Builder setNegativeButton(int textRes, NegativeClickListener negativeListener) {
            this.negativeButtonTextRes = textRes;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            this.positiveButtonTextRes = textRes;
            return this;
        }

        public Builder setPositiveButton(int textRes, PositiveClickListener positiveListener) {
            this.positiveButtonTextRes = textRes;
            this.positiveListener = positiveListener;
            return this;
        }
    }

}
