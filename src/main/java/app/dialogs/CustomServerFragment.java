/*
 * Dialog content that lets the user choose between the built-in server and a custom host and port,
 * and applies that choice when the dialog closes. onCreateContentView inflates the layout,
 * connects the close action and the switch, and fills the fields from the ServerHolder reported by
 * the communication layer. onCheckedChanged enables or dims the fields and prefills the last-used
 * values. saveServer runs from the close button: it connects or disconnects, writes server and
 * port onto the account, starts the service with a disconnect action and dismisses. The view
 * fields set in onCreateContentView are read by the listeners and by onApplyTheme, so that method
 * must run first.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import app.base.ServerFragmentBase;
import app.util.NumberParser;
import app.util.ServerHosts;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.AutoCompleteThemedEditText;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public class CustomServerFragment extends ServerFragmentBase
        implements SwitchButton.SwitchCheckedListener {

    /**
     * Read only while onCreateContentView sets up the fields, and cleared in onDestroyView.
     */
    private ServerHolder serverHolder;
    private ThemedToolbar toolbar;
    private AutoCompleteThemedEditText hostEdit;
    private ThemedEditText portEdit;
    private SwitchTextLayout switchLayout;

    /**
     * The close button is the only path to saveServer, so closing the dialog is what applies the
     * settings.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveServer();
        }
    };

    /**
     * Disabling takes four steps: TYPE_NULL stops the keyboard from editing, alpha 0.2 dims the
     * field, and clearing enabled and both focusable flags stops the field from taking focus by
     * touch or by key.
     */
    private void setEditEnabled(EditText editText, boolean enabled, int inputType) {
        if (enabled) {
            editText.setInputType(inputType);
            editText.setAlpha(1.0f);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setAlpha(0.2f);
        }
        editText.setEnabled(enabled);
        editText.setFocusableInTouchMode(enabled);
        editText.setFocusable(enabled);
    }

    private void saveServer() {
        Activity activity = requireActivity();

        // The keyboard is hidden both through the manager and through the window's soft input
        // mode, so it stays down while the dialog is dismissed.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        App app = (App) activity.getApplication();
        User user = app.getAccount();

        // A checked switch means custom mode, which is the right-hand prompt set in
        // onCreateContentView.
        if (switchLayout.isChecked()) {
            // All spaces are removed, not just those at the ends, so " my host " becomes "myhost"
            // before any check or connect.
            String hostInput = hostEdit.getText().toString().trim().replace(" ", "");
            // A blocked host is treated like turning custom mode off: the connection is dropped
            // and the account goes back to the fixed default host and port 443.
            if (app.isBlockedServer(hostInput)) {
                app.communication.disconnect();
                user.server = "server.example";
                user.port = 443;
            } else if (ServerHosts.isQaServer(hostInput)) {
                int port = NumberParser.parseIntOrDefault(portEdit.getText().toString().trim(), 443);
                app.communication.connect(false, hostInput, port);

                app.saveLastUsedHost(hostInput, port);

                user.server = hostInput;
                user.port = port;
            } else {
                int port = NumberParser.parseIntOrDefault(portEdit.getText().toString().trim(), 9443);
                app.communication.connect(false, hostInput, port);

                app.saveLastUsedHost(hostInput, port);

                user.server = hostInput;
                user.port = port;
            }
        } else {
            app.communication.disconnect();
            user.server = "server.example";
            user.port = 443;
        }

        // The geo server is cleared on every path, so whatever was chosen for the earlier server
        // doesn't carry over.
        user.geoServer = null;

        // The disconnect action is sent to CommunicationService on every path, after connect has
        // already been called for a custom host.
        Intent intent = new Intent("com.zenbefen.android.service.DISCONNECT", null, app, CommunicationService.class);
        app.startService(intent);
        // The state-loss variant lets the dismiss go through even if the activity has already
        // saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Called by the switch, including any change the switch reports for setChecked in
     * onCreateContentView, since the listener is registered before that call.
     */
    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        // The host gets a text keyboard and the port a numeric one, and both are dimmed when
        // built-in mode is chosen.
        setEditEnabled(hostEdit, checked, InputType.TYPE_CLASS_TEXT);
        setEditEnabled(portEdit, checked, InputType.TYPE_CLASS_NUMBER);

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (checked) {
            if (imm != null) {
                imm.showSoftInput(hostEdit, 0);
            }

            // Prefill happens only when the host is empty, so text the user typed survives
            // toggling the switch off and on.
            if (TextUtils.isEmpty(hostEdit.getText().toString())) {
                App app = (App) requireActivity().getApplication();
                String lastUsedHost = app.getLastUsedHost();
                hostEdit.setText(lastUsedHost);
                if (!TextUtils.isEmpty(lastUsedHost)) {
                    hostEdit.setSelection(lastUsedHost.length());
                }

                // A stored port of -1 is the "none saved" case and falls back to 9443. Setting the
                // host above can trigger the TextWatcher and put 443 in the port field, but this
                // assignment runs afterwards and wins.
                int lastUsedPort = app.getLastUsedPort();
                if (lastUsedPort != -1) {
                    portEdit.setText(String.valueOf(lastUsedPort));
                } else {
                    portEdit.setText(String.valueOf(9443));
                }
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * The server image is tinted with the theme's dark color on light themes and its light color
     * on dark themes, so it stays visible on either background.
     */
    @Override
    protected void onApplyTheme(View root, AppTheme theme) {
        toolbar.applyTheme(theme);
        ThemeUtils.applyHeaderTextStyle((ActionMenuItemView) root.findViewById(R.id.action_close), theme);
        ((SwitchTextLayout) root.findViewById(R.id.switch_text_layout)).applyTheme(theme);
        ((ImageView) root.findViewById(R.id.image_server)).setColorFilter(theme.isLight() ? theme.getDarkColor() : theme.getLightColor(), PorterDuff.Mode.SRC_IN);

        root.setBackground(theme.login.getBackgroundDrawable(theme));
    }

    /**
     * Inflates the layout without a parent and captures the view references before anything reads
     * them.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        App app = (App) requireActivity().getApplication();
        serverHolder = app.communication.getServerHolder();

        View root = (View) inflater.inflate(R.layout.fr_custom_server, null);

        hostEdit = (AutoCompleteThemedEditText) root.findViewById(R.id.edit_host);
        portEdit = (ThemedEditText) root.findViewById(R.id.edit_port);
        switchLayout = (SwitchTextLayout) root.findViewById(R.id.switch_text_layout);

        toolbar = (ThemedToolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_server_settings);
        toolbar.inflateMenu(R.menu.custom_server);
        ActionMenuItemView close = (ActionMenuItemView) root.findViewById(R.id.action_close);
        close.setOnClickListener(closeClickListener);

        switchLayout.setPromptLeft(R.string.mode_server_zenbefen);
        switchLayout.setPromptRight(R.string.mode_server_custom);
        switchLayout.setOnCheckedChangeListener(this);

        // Built-in mode is shown when the holder is the default server or the account is shared;
        // otherwise custom mode is shown with the stored values.
        if (this.serverHolder.isDefault || app.getAccount().isShared()) {
            switchLayout.setChecked(false);
        } else {
            switchLayout.setChecked(true);
            String host = this.serverHolder.host;
            // Cloud hosts leave the host field empty, while the stored port is still shown.
            if (!ServerHosts.isCloudHost(host)) {
                hostEdit.setText(host);
                if (!TextUtils.isEmpty(host)) {
                    hostEdit.setSelection(host.length());
                }
            }

            portEdit.setText(String.valueOf(this.serverHolder.port));
        }

        // The watcher is attached after the initial values are set, so the setup text doesn't go
        // through it.
        hostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String host = s.toString();
                // Choosing a QA or export host resets the port to 443, overwriting whatever port
                // was shown.
                if (ServerHosts.isQaServer(host) || ServerHosts.isExportServer(host)) {
                    portEdit.setText(String.valueOf(443));
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the holder along with the view, because it is only needed while the view is
        // built.
        this.serverHolder = null;
    }
}
