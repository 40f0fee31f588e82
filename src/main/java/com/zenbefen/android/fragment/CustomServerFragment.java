/*
 * Reads the current server setting from the App and shows it as a switch, which is checked for the
 * Zenbefen server, plus host and port fields; the choice goes back through App.saveServer on
 * close. onCreateView inflates, binds and fills the views, and the switch listener enables or
 * greys out host and port through configureEditText. onCreateDialog and onStart make the dialog
 * title-less, transparent and full-screen. Both the toolbar close action and the close area lead
 * to onCloseClick, which hides the keyboard, saves and dismisses.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.ServerConfig;
import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.widget.font.FontHelper;
import com.zenbefen.android.widget.font.FontType;
import com.zenbefen.android.widget.switcher.SwitchButton;

/**
 * Full-screen dialog for choosing between the Zenbefen server and a custom host and port. The choice
 * is saved only when the dialog is closed.
 */
public class CustomServerFragment extends DialogFragment {

    @InjectView(R.id.switch_prompt_left)
    TextView textZenbefen;

    @InjectView(R.id.switch_prompt_right)
    TextView textCustom;

    @InjectView(R.id.edit_host)
    EditText editHost;

    @InjectView(R.id.edit_port)
    EditText editPort;

    @InjectView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Enabling restores the given input type at full opacity. Disabling sets TYPE_NULL at 20%
     * opacity and also removes focusability, so a greyed field takes no focus and raises no
     * keyboard.
     */
    private void configureEditText(EditText editText, boolean isEnabled, int inputType) {
        if (isEnabled) {
            editText.setInputType(inputType);
            editText.setAlpha(1.0f);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setAlpha(0.2f);
        }

        editText.setEnabled(isEnabled);
        editText.setFocusableInTouchMode(isEnabled);
        editText.setFocusable(isEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Host and port of this config are read below only when it is not the Zenbefen server.
        ServerConfig config = ((App) getActivity().getApplication()).getServerConfig();

        View rootView = inflater.inflate(R.layout.fr_custom_server, container, false);
        // Must run before any injected field (textZenbefen, switchButton, editHost, editPort) is used
        // below.
        ButterKnife.inject(CustomServerFragment.this, rootView);
        FontHelper.applyFont(rootView);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        EditTextHelper.setupToolbar(toolbar, getString(R.string.title_server_settings));
        toolbar.inflateMenu(R.menu.custom_server);
        ActionMenuItemView closeButton = (ActionMenuItemView) rootView.findViewById(R.id.action_close);
        // The close item is styled by hand at 18sp in the light display typeface. Its click goes
        // to the same onCloseClick that the injected close area uses, but without debouncing.
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closeButton.setTypeface(FontHelper.getTypeface(getActivity(), FontType.DIN_DISPLAY_LIGHT));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });

        textZenbefen.setText(R.string.mode_server_zenbefen);
        textCustom.setText(R.string.mode_server_custom);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // host and port are only editable for a custom server
                configureEditText(editHost, !isChecked, InputType.TYPE_CLASS_TEXT);
                configureEditText(editPort, !isChecked, InputType.TYPE_CLASS_NUMBER);
            }
        });

        // Host and port are filled in only for a custom server. For the Zenbefen server they keep
        // their layout defaults.
        if (config.isZenbefenServer()) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
            editHost.setText(config.host);
            // The int port is shown as text, for example 9000 becomes "9000".
            editPort.setText(String.valueOf(config.port));
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested here, before the fragment's view becomes the dialog's
        // content, because a window feature can only be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The animation style drives the show and hide transitions. The transparent background
        // leaves only the layout's own drawing visible.
        params.windowAnimations = R.style.Custom_Server_Animation;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and only after that is the window resized. getDialog is
        // null when the fragment is used without a dialog, and then nothing is sized.
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of
            // wrapping its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so they hold no views after the hierarchy is gone. onCreateView
        // binds them again.
        ButterKnife.reset(CustomServerFragment.this);
    }

    @OnClick(R.id.close_layout)
    public void onCloseClick() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // editHost's window token serves for either field, since both share the dialog's window.
        imm.hideSoftInputFromWindow(editHost.getWindowToken(), 0);

        App app = (App) getActivity().getApplication();
        if (!switchButton.isChecked()) {
            String host = editHost.getText().toString();
            String port = editPort.getText().toString();
            // 8443 is kept when parsing fails. For example "9000" saves 9000, while an empty field
            // or "abc" throws NumberFormatException and saves 8443. The host is saved exactly as
            // typed, even when empty.
            int value = 8443;
            try {
                value = Integer.parseInt(port);
            } catch (NumberFormatException nfe) {
            }
            app.saveServer(host, value);
        } else {
            // The Zenbefen server choice is stored as an empty host with port 8443.
            app.saveServer("", 8443);
        }
        // Dismisses only after saving, so the setting is stored before the dialog goes away.
        dismiss();
    }

}
