/*
 * Edits the settings of one Project in place. bindProject copies its fields into the form, and the
 * switch, text and theme-picker listeners write changes straight back to that same Project object,
 * sending ServerAction requests for the changes the server must hear about: sharing, theme, face
 * update and token email. Work the host must do (delete, clone, share links, device list,
 * theme-change notice) goes to the activity through ProjectEditCallbacks when it implements that
 * interface. Server replies arrive in onServerResponse, which updates button labels, shows
 * snackbars and rebinds after a profile reload. The project field is shared state: bindProject
 * sets it, onViewStateRestored can restore it from a saved id, and onDestroyView clears it, so
 * several handlers guard against null.
 */
package cc.zenbefen.fragment.project;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.base.ConfirmRemoveDialog;

import cc.zenbefen.App;
import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;
import cc.zenbefen.widget.block.TargetBlock;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SharedProfile;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.action.app.UpdateFacesAction;
import com.zenbefen.android.model.protocol.action.project.ProjectShareAction;
import com.zenbefen.android.model.protocol.action.project.SaveProjectSettingsAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.ui.picker.ColorPickerDialog;

import app.tiles.TileManager;

/**
 * Listens to its own switches, the confirm dialogs and the color picker it hosts, so every
 * callback lands on this instance and is dispatched by the switch's parent layout or by the dialog
 * tag.
 */
public final class ProjectEditFragment extends BaseFragment
        implements SwitchButton.SwitchCheckedListener, ConfirmRemoveDialog.CancelListener,
        ConfirmRemoveDialog.DismissListener, ConfirmRemoveDialog.ConfirmRemoveListener,
        ColorPickerDialog.ColorListener {

    private IconButton deleteButton;
    private TextView priceView;
    private TextView shareTutorialView;
    private IconButton emailTokensButton;

    private ThemedButton shareButton;
    private ThemedButton shortcutButton;
    private ThemedButton updateFacesButton;

    /**
     * The shortcut section views, which onViewCreated hides together when shortcuts are
     * unsupported.
     */
    private View shortcutLayout;
    private TextView oldApiPrompt;

    /**
     * The faces section, which bindProject shows only for a parent project with preview support
     * and a preview start-up subscription.
     */
    private View facesLayout;
    private View facesSeparator;
    private View shortcutSeparator;

    /**
     * The project being edited; edits mutate this object directly. It is null before bindProject
     * and after onDestroyView.
     */
    private Project project;

    private ViewGroup topLayout;
    private ThemedEditText nameEdit;
    private SwitchTextLayout shareSwitch;
    private SwitchTextLayout keepScreenSwitch;
    private SwitchTextLayout sendConnectedSwitch;
    private SwitchTextLayout backgroundSwitch;
    private SwitchTextLayout offlineNotificationsSwitch;

    private SegmentedTextSwitch themeSwitch;
    /**
     * Theme labels in the same order as the segmented switch's titles, so a selected index maps
     * straight to a label. It starts empty, so the listener's bounds check rejects any index until
     * updateThemes fills it.
     */
    private String[] themes = new String[0];

    /**
     * The device list entry; bindProject removes its click listener for a parent project that has
     * no devices.
     */
    private View devicesView;

    private TargetBlock targetBlock;
    private ColorButton colorButton;

    /**
     * Label updates posted on the email and faces buttons, kept so that onPause and a faces reply
     * can cancel them.
     */
    private Runnable emailResetTask;
    private Runnable facesResetTask;

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Writes every edit of the name field into the project; bindProject detaches this watcher
        // while it fills the field.
        @Override
        public void afterTextChanged(Editable s) {
            if (project != null) {
                project.setName(s.toString());
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by view id, and hides the keyboard first whichever button was tapped.
            int viewId = view.getId();

            hideKeyboard();

            if (viewId == R.id.action_delete) {
                deleteProject();
            } else if (viewId == R.id.action_devices) {
                openDevices();
            } else if (viewId == R.id.action_clone_project) {
                cloneProject();
            } else if (viewId == R.id.action_share_project) {
                shareProject();
            } else if (viewId == R.id.action_share_tutorial) {
                openShareTutorial();
            } else if (viewId == R.id.action_copy_tokens) {
                copyTokens();
            } else if (viewId == R.id.action_email_tokens) {
                emailTokens();
            } else if (viewId == R.id.action_update_faces) {
                updateFaces();
            } else if (viewId == R.id.action_add_shortcut) {
                toggleShortcut();
            }
        }
    };

    private SegmentedTextSwitch.OnSelectionChangedListener themeSelectedListener
            = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            // Rejects indexes outside the current theme list, such as -1 or an index left over
            // after the list shrank.
            if (index < 0 || index >= themes.length) {
                return;
            }

            String theme = themes[index];
            ThemeManager.getInstance().getTheme(getContext(), theme);
            // Applies the theme to the project first, then passes the new label to the host
            // activity if it implements the callbacks.
            applyTheme(theme);

            if (getActivity() instanceof ProjectEditCallbacks) {
                ((ProjectEditCallbacks) getActivity()).onThemeChanged(theme);
            }
        }
    };

    /**
     * Removes any dialog already shown under the same tag in the same transaction, so at most one
     * prompt per tag exists. The tag comes back in the dialog callbacks to tell which question was
     * answered.
     */
    private void showPromptDialog(String tag, String prompt) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);

        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        ConfirmRemoveDialog.newInstance(tag, prompt).show(ft, tag);
    }

    /**
     * Same as showPromptDialog, but also passes a string resource for the dialog's action button.
     */
    private void showPromptDialogWithAction(String tag, String prompt, int action) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);

        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        ConfirmRemoveDialog.newInstance(tag, prompt, action).show(ft, tag);
    }

    /**
     * Cloning is done by the host; nothing happens when the activity does not implement the
     * callbacks.
     */
    private void cloneProject() {
        if (getActivity() instanceof ProjectEditCallbacks) {
            ((ProjectEditCallbacks) getActivity()).onProjectActionRequested(SharedProfile.Type.PROJECT_CLONE);
        }
    }

    /**
     * Builds one line per device as name, space, equals sign, space, token, with lines joined by
     * newlines. For example, devices Lamp/abc and Fan/def give the two lines "Lamp = abc" and "Fan
     * = def".
     */
    private void copyTokens() {
        StringBuilder sb = new StringBuilder();

        for (Device device : project.getDevices()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }

            sb.append(device.getName())
                    .append(' ')
                    .append('=')
                    .append(' ')
                    .append(device.getToken());
        }

        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), sb.toString());
            // Any Throwable from setPrimaryClip becomes an error snackbar and the method returns,
            // so the count message below follows only a completed copy or a missing clipboard
            // service.
            try {
                clipboardManager.setPrimaryClip(clip);
            } catch (Throwable ex) {
                Snackbar snackbar = Snackbar.make(topLayout, R.string.error_clipboard_broken, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
                return;
            }
        }

        View root = topLayout;
        int size = project.getDevices().size();
        // The device count is passed both as the plural selector and as the format argument, so 3
        // devices select the plural form and display 3.
        Snackbar snackbar = Snackbar.make(root, getResources().getQuantityString(R.plurals.tokens_copy, size, size), Snackbar.LENGTH_LONG);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    private void deleteProject() {
        if (getActivity() instanceof ProjectEditCallbacks) {
            ((ProjectEditCallbacks) getActivity()).onDeleteRequested();
        }
    }

    private void openDevices() {
        if (getActivity() instanceof ProjectEditCallbacks) {
            ((ProjectEditCallbacks) getActivity()).onDevicesRequested();
        }
    }

    /**
     * The sending label stays until onServerResponse receives the matching SendEmailResponse,
     * which sets the sent or the failure label.
     */
    private void emailTokens() {
        int projectId = project.getId();

        emailTokensButton.setText(R.string.prompt_sending);

        SendEmailAction emailAction = SendEmailAction.newEmailProjectTokensAction(projectId);

        sendAction(emailAction);
    }

    /**
     * The share type follows the share switch: public when the switch is on, private otherwise.
     */
    private void shareProject() {
        if (getActivity() instanceof ProjectEditCallbacks) {
            ((ProjectEditCallbacks) getActivity())
                    .onProjectActionRequested(shareSwitch.isChecked() ?
                            SharedProfile.Type.PROJECT_SHARE_PUBLIC
                            : SharedProfile.Type.PROJECT_SHARE_PRIVATE);
        }
    }

    private void openShareTutorial() {
        if (getActivity() instanceof ProjectEditCallbacks) {
            ((ProjectEditCallbacks) getActivity()).onShareTutorialRequested();
        }
    }

    /**
     * Returns early without a project or without shortcut support. Without dynamic support the
     * tile manager is only asked to add, so each tap adds a shortcut and the label stays the same.
     * With dynamic support the tap toggles the shortcut and the label flips to the opposite
     * action. Each change is logged to analytics.
     */
    private void toggleShortcut() {
        if (project == null) {
            return;
        }

        App app = (App) getActivity().getApplication();
        TileManager shortcutHelper = app.getTileManager();

        if (!shortcutHelper.isSupported()) {
            return;
        }

        if (!shortcutHelper.isDynamicSupported()) {
            shortcutHelper.addShortcut(project);
            ((AppAnalytics) app.analytics).logProjectShortcutAdded();
        } else {
            boolean isSet = shortcutHelper.hasShortcut(project);
            if (isSet) {
                shortcutHelper.removeShortcut(project);
                ((AppAnalytics) app.analytics).logProjectShortcutRemoved();
                shortcutButton.setText(R.string.action_shortcut_add);
            } else {
                shortcutHelper.addShortcut(project);
                ((AppAnalytics) app.analytics).logProjectShortcutAdded();
                shortcutButton.setText(R.string.action_shortcut_remove);
            }
        }
    }

    /**
     * Returns early when the label equals the project's current theme, so reselecting the same
     * segment sends nothing. Otherwise both labels are resolved through getThemeOrDefault. The
     * project converts itself and returns ServerActions, which are sent in order after the theme
     * manager records the project. Colors are then refreshed and the new theme is applied to the
     * child views.
     */
    private void applyTheme(String theme) {
        String currentTheme = project.getTheme();
        if (TextUtils.equals(theme, currentTheme)) {
            return;
        }

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme oldTheme = themeManager.getThemeOrDefault(currentTheme);
        AppTheme newTheme = themeManager.getThemeOrDefault(theme);

        List<ServerAction> actions = project.changeTheme(newTheme, oldTheme, false);

        themeManager.setProjectTheme(project);

        for (ServerAction action : actions) {
            sendAction(action);
        }

        refreshThemeColors();
        ThemeUtils.applyThemeToChildren(topLayout, newTheme);
    }

    /**
     * Posts StillWorkingTask 2.5 seconds ahead to change the label if no reply has come by then;
     * the reply with action id 51 in onServerResponse cancels it. The project settings are saved
     * before the face update request is sent.
     */
    private void updateFaces() {
        updateFacesButton.setText(R.string.prompt_faces_updating);
        facesResetTask = new StillWorkingTask();
        updateFacesButton.postDelayed(facesResetTask, 2500L);

        sendAction(new SaveProjectSettingsAction(project));
        sendAction(new UpdateFacesAction(project.getId()));
    }

    /**
     * Sets the shortcut button from the tile manager's state and returns early without a project
     * or without support. With dynamic support and room for more shortcuts, the label is add or
     * remove. At the limit, a project that has a shortcut can still remove it, while one without
     * gets the limit prompt, 0.6 alpha and a disabled button. Without dynamic support the button
     * always offers add.
     */
    private void updateShortcutButton() {
        if (project == null) {
            return;
        }

        App app = (App) getActivity().getApplication();
        TileManager shortcutHelper = app.getTileManager();

        if (!shortcutHelper.isSupported()) {
            return;
        }

        boolean supported = shortcutHelper.isDynamicSupported();

        if (supported) {
            boolean isSet = shortcutHelper.hasShortcut(project);
            boolean canAdd = shortcutHelper.canAddMore();

            if (canAdd) {
                shortcutButton.setText(isSet ? R.string.action_shortcut_remove : R.string.action_shortcut_add);
                shortcutButton.setAlpha(1f);
                shortcutButton.setEnabled(true);
            } else {
                shortcutButton.setText(isSet ? R.string.action_shortcut_remove : R.string.prompt_shortcut_limit);
                if (!isSet) {
                    shortcutButton.setAlpha(0.6f);
                    shortcutButton.setEnabled(false);
                } else {
                    shortcutButton.setAlpha(1f);
                    shortcutButton.setEnabled(true);
                }
            }
        } else {
            shortcutButton.setText(R.string.action_shortcut_add);
            shortcutButton.setAlpha(1f);
            shortcutButton.setEnabled(true);
        }
    }

    /**
     * Builds the theme list from the app's labels. The board-specific label is dropped unless the
     * project has a device of that board type or already uses that theme, so a project's current
     * theme stays selectable.
     */
    private void updateThemes() {
        App app = (App) getActivity().getApplication();
        themes = app.getAppLabels();
        if (!project.containsDeviceWithBoardType("SparkFun Zenbefen Board") &&
                !TextUtils.equals(project.getTheme(), "SparkFun")) {
            themes = org.apache.commons.lang3.ArrayUtils.removeElement(themes, "SparkFun");
        }

        String[] titles = new String[themes.length];

        //populating titles
        int j = 0;
        for (String theme : themes) {
            titles[j++] = ThemeManager.getThemeDisplayName(theme);
        }
        themeSwitch.setTitles(titles);

        // A project theme missing from the list selects the first segment.
        int index = org.apache.commons.lang3.ArrayUtils.indexOf(themes, project.getTheme());
        if (index < 0) {
            index = 0;
        }

        // The listener is detached while the index is set, so the programmatic selection does not
        // run applyTheme and send theme actions.
        themeSwitch.setOnSelectionChangedListener(null);
        themeSwitch.setSelectedIndex(index);
        themeSwitch.setOnSelectionChangedListener(themeSelectedListener);
    }

    /**
     * The share button is usable only while the project is shared; 0.25 alpha marks it as
     * disabled.
     */
    private void updateShareButton() {
        shareButton.setEnabled(project.isShared());
        if (project.isShared()) {
            shareButton.setAlpha(1.0f);
        } else {
            shareButton.setAlpha(0.25f);
        }
    }

    /**
     * Cancelling the share prompt turns the shared flag and the switch back off, with the listener
     * detached so onCheckedChanged is not entered again. Cancelling the battery prompt turns
     * keep-screen-on back off.
     */
    @Override
    public void onDialogCancelled(String tag) {
        if ("share".equals(tag)) {
            project.setShared(false);
            shareSwitch.setOnCheckedChangeListener(null);
            shareSwitch.setChecked(false);
            shareSwitch.setOnCheckedChangeListener(this);

            updateShareButton();
        } else if ("keep_on".equals(tag)) {
            project.setKeepScreenOn(false);
            keepScreenSwitch.setChecked(false);
        }
    }

    /**
     * Identifies the changed switch by its parent layout, and any switch not matched falls to the
     * share branch. Turning keep-screen on stores the value and then asks for confirmation.
     * Turning share on stores nothing until onConfirmRemove. Turning share off applies at once and
     * notifies the server.
     */
    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
        if (project == null) {
            return;
        }

        ViewParent parent = switchButton.getParent();
        if (parent == keepScreenSwitch) {
            project.setKeepScreenOn(checked);
            if (checked) {
                showPromptDialogWithAction("keep_on", getString(R.string.prompt_battery_drain_option), R.string.action_continue);
            }
        } else if (parent == sendConnectedSwitch) {
            project.setAppConnectedOn(checked);
        } else if (parent == offlineNotificationsSwitch) {
            project.setNotificationsOff(checked);
        } else if (parent == backgroundSwitch) {
            project.setWidgetBackgroundOn(checked);
        } else {
            if (checked) {
                showPromptDialog("share", getString(R.string.alert_confirm_share_energy));
            } else {
                project.setShared(false);
                sendAction(new ProjectShareAction(project.getId(), false));
                updateShareButton();
            }
        }
    }

    /**
     * Restyles the form from the project's theme: the background comes from the body settings, and
     * the label, guide and energy styles go to the share trial text, tutorial link, price view,
     * price icon and old-API prompt. It reads project, so it runs only after one is bound.
     */
    public void refreshThemeColors() {
        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme theme = themeManager.getThemeForProject(project);

        WidgetSettings widgetSettings = theme.widgetSettings;

        int backColor = theme.parseColor(widgetSettings.body.getBackgroundColor());
        topLayout.setBackgroundColor(backColor);

        TextStyle labelStyle = theme.getTextStyle(widgetSettings.body.getLabelTextStyle());

        TextView shareTrialText = (TextView) topLayout.findViewById(R.id.txt_share_trial);
        ThemedTextView.applyTextStyle(shareTrialText, theme, labelStyle);

        // The share trial text takes the label style, but its color is then replaced by the token
        // style's color.
        shareTrialText.setTextColor(theme.parseColor(theme.getTextStyle(theme.projectSettings.getTokenTextStyle())));

        ThemedTextView.applyTextStyle(shareTutorialView, theme, theme.getTextStyle(theme.projectSettings.getGuideTextStyle()));

        TextStyle energyStyle = theme.getTextStyle(theme.projectSettings.getEnergyRecycleTextStyle());
        ThemedTextView.applyTextStyle(priceView, theme, energyStyle);

        int color = theme.parseColor(energyStyle);
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // users of the same resource.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.icn_power_symbol_price).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        priceView.setText(String.valueOf(1000));
        priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        ThemedTextView.applyTextStyle(oldApiPrompt, theme, energyStyle);
        // The prompt keeps the energy style's look but uses the label style's size, in sp.
        oldApiPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelStyle.getSize());
    }

    /**
     * Changes the label only while the button is still enabled, meaning a success reply, which
     * disables the button, has not arrived.
     */
    private final class StillWorkingTask implements Runnable {
        @Override
        public void run() {
            if (updateFacesButton != null && updateFacesButton.isEnabled()) {
                updateFacesButton.setText(R.string.prompt_still_working);
            }
        }
    }

    /**
     * Restores the email button label 2 seconds after the sent label was shown.
     */
    private final class ResetEmailTask implements Runnable {
        @Override
        public void run() {
            if (emailTokensButton != null) {
                emailTokensButton.setText(R.string.action_send_email);
            }
        }
    }

    /**
     * Uses the name field's window token, and does nothing before the view exists.
     */
    protected void hideKeyboard() {
        if (nameEdit == null) {
            return;
        }

        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        // SendEmailResponses for device-token emails are skipped here; only project token emails
        // update this button.
        if (response instanceof SendEmailResponse) {
            SendEmailResponse emailResponse = (SendEmailResponse) response;
            if (!emailResponse.isDeviceTokenAction()) {
                if (emailResponse.isSuccess()) {
                    emailTokensButton.setText(R.string.prompt_sent);
                    // On success the label reads sent, and ResetEmailTask restores it 2 seconds
                    // later.
                    emailResetTask = new ResetEmailTask();
                    emailTokensButton.postDelayed(emailResetTask, 2000L);

                    int size = project.getDevices().size();
                    Snackbar snackbar = Snackbar.make(topLayout, getResources().getQuantityString(R.plurals.tokens_email, size, size), Snackbar.LENGTH_LONG);
                    ThemeUtils.applySnackbarStyle(snackbar);
                    snackbar.show();
                } else {
                    emailTokensButton.setText(R.string.action_send_email);
                    Snackbar snackbar = Snackbar.make(topLayout, R.string.prompt_mail_failed, Snackbar.LENGTH_LONG);
                    ThemeUtils.applySnackbarStyle(snackbar);
                    snackbar.show();
                }
            }
        } else if (response instanceof LoadProfileResponse) {
            // After a profile reload, the project is looked up again by its id in the reloaded
            // profile and that object is bound. The local variable shadows the field until
            // bindProject stores it.
            if (response.isSuccess()) {
                if (project != null) {
                    int id = project.getId();
                    UserProfile profile = UserProfile.INSTANCE;
                    Project project = profile.getProjectById(id);
                    if (project != null) {
                        bindProject(project);
                    }
                }
            }
        } else if (response.getActionId() == 51) {
            updateFacesButton.removeCallbacks(facesResetTask);
            if (response.isSuccess()) {
                updateFacesButton.setText(R.string.prompt_faces_updated);
                // Success disables the button, so no second update can be started from this view.
                updateFacesButton.setEnabled(false);
                updateFacesButton.setAlpha(0.6f);
            } else {
                updateFacesButton.setText(R.string.action_update_faces);
                Snackbar snackbar = Snackbar.make(topLayout, R.string.prompt_faces_failed, Snackbar.LENGTH_LONG);

                // The retry captures the id rather than the project, and resends only the face
                // update, not the settings save.
                if (project != null) {
                    final int projectId = project.getId();
                    snackbar.setAction(R.string.action_try_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendAction(new UpdateFacesAction(projectId));
                        }
                    });
                }

                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        }
    }

    /**
     * Only the share prompt acts on confirmation: the shared flag is set and sent to the server,
     * and the switch is set with its listener detached so onCheckedChanged does not show the
     * prompt again. The keep-screen prompt needs nothing here because onCheckedChanged already
     * stored that value.
     */
    @Override
    public void onConfirmRemove(String tag) {
        if ("share".equals(tag)) {
            project.setShared(true);
            sendAction(new ProjectShareAction(project.getId(), true));
            shareSwitch.setOnCheckedChangeListener(null);
            shareSwitch.setChecked(true);
            shareSwitch.setOnCheckedChangeListener(this);

            updateShareButton();
        }
    }

    /**
     * Request code 1002 with RESULT_OK asks the host to clone only when the app's energy is
     * strictly above 1000; for example, 1001 proceeds and 1000 does not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                Activity activity = getActivity();
                App app = (App) activity.getApplication();
                int energy = app.getEnergy();
                if (1000 < energy && activity instanceof ProjectEditCallbacks) {
                    ((ProjectEditCallbacks) activity).onProjectActionRequested(SharedProfile.Type.PROJECT_CLONE);
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Finds the views and attaches listeners. Nothing here reads the project, which is bound later
     * through bindProject or onViewStateRestored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_project_edit, container, false);

        topLayout = (ViewGroup) rootView.findViewById(R.id.layout_top);

        facesLayout = rootView.findViewById(R.id.layout_faces);
        facesSeparator = rootView.findViewById(R.id.separator_faces);

        updateFacesButton = (ThemedButton) rootView.findViewById(R.id.action_update_faces);

        shareTutorialView = (TextView) rootView.findViewById(R.id.action_share_tutorial);

        shareButton = (ThemedButton) rootView.findViewById(R.id.action_share_project);

        IconButton cloneButton = (IconButton) rootView.findViewById(R.id.action_clone_project);

        deleteButton = (IconButton) rootView.findViewById(R.id.action_delete);
        shortcutButton = (ThemedButton) rootView.findViewById(R.id.action_add_shortcut);

        shortcutSeparator = rootView.findViewById(R.id.separator_shortcut);
        shortcutLayout = rootView.findViewById(R.id.layout_shortcut);
        oldApiPrompt = (TextView) rootView.findViewById(R.id.prompt_shortcut_oldapi);

        targetBlock = (TargetBlock) rootView.findViewById(R.id.block_target);
        priceView = (TextView) rootView.findViewById(R.id.price);

        nameEdit = (ThemedEditText) rootView.findViewById(R.id.edit_name);
        nameEdit.addTextChangedListener(nameWatcher);

        keepScreenSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_keep_screen);
        keepScreenSwitch.setPromptLeft(R.string.off);
        keepScreenSwitch.setPromptRight(R.string.on);
        keepScreenSwitch.setOnCheckedChangeListener(this);

        shareSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_share);
        shareSwitch.setPromptLeft(R.string.off);
        shareSwitch.setPromptRight(R.string.on);
        shareSwitch.setOnCheckedChangeListener(this);

        sendConnectedSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_send_connected);
        sendConnectedSwitch.setPromptLeft(R.string.off);
        sendConnectedSwitch.setPromptRight(R.string.on);
        sendConnectedSwitch.setOnCheckedChangeListener(this);

        offlineNotificationsSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_offline_notifications);
        offlineNotificationsSwitch.setPromptLeft(R.string.off);
        offlineNotificationsSwitch.setPromptRight(R.string.on);
        offlineNotificationsSwitch.setOnCheckedChangeListener(this);

        themeSwitch = (SegmentedTextSwitch) rootView.findViewById(R.id.switch_theme);

        backgroundSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_background_on);
        backgroundSwitch.setPromptLeft(R.string.off);
        backgroundSwitch.setPromptRight(R.string.on);
        backgroundSwitch.setOnCheckedChangeListener(this);

        shareButton.setText(R.string.action_share_generate);

        IconButton copyTokensButton = (IconButton) rootView.findViewById(R.id.action_copy_tokens);

        emailTokensButton = (IconButton) rootView.findViewById(R.id.action_email_tokens);

        devicesView = rootView.findViewById(R.id.action_devices);
        devicesView.setOnClickListener(clickListener);

        copyTokensButton.setOnClickListener(clickListener);
        emailTokensButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        cloneButton.setOnClickListener(clickListener);
        shareTutorialView.setOnClickListener(clickListener);
        updateFacesButton.setOnClickListener(clickListener);
        shortcutButton.setOnClickListener(clickListener);

        return rootView;
    }

    /**
     * Clearing the project makes the handlers that check it stop writing to it once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.project = null;
    }

    /**
     * Cancels pending label updates so they do not fire while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (emailResetTask != null) {
            emailTokensButton.removeCallbacks(emailResetTask);
        }
        if (facesResetTask != null) {
            updateFacesButton.removeCallbacks(facesResetTask);
        }
    }

    /**
     * Refreshes the shortcut button on each resume so it reflects the tile manager's current
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateShortcutButton();
    }

    /**
     * Only the id is saved; onViewStateRestored looks the project up again in UserProfile.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (project != null) {
            outState.putInt("project_id", project.getId());
        }
    }

    /**
     * Hides the shortcut section when shortcuts are unsupported. When they are supported and the
     * device runs an API level below 25, the old-API prompt is shown as well.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        App app = (App) getActivity().getApplication();
        TileManager shortcutHelper = app.getTileManager();

        if (!shortcutHelper.isSupported()) {
            shortcutSeparator.setVisibility(View.GONE);
            shortcutLayout.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT < 25) {
                oldApiPrompt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A saved id replaces the field; if the key is absent, getInt yields 0 and that id is looked
     * up. Binding happens here because bindProject stops early when it is called before the
     * fragment is added.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            int projectId = savedInstanceState.getInt("project_id");
            project = UserProfile.INSTANCE.getProjectById(projectId);
        }
        if (project == null) {
            return;
        }
        bindProject(project);
    }

    /**
     * Dismissing the share dialog resets the shared flag and the switch to off, the same as
     * cancelling does. Dismissing the keep_on dialog turns keep-screen-on off.
     */
    @Override
    public void onDialogDismissed(String tag) {
        if ("share".equals(tag)) {
            project.setShared(false);
            shareSwitch.setOnCheckedChangeListener(null);
            shareSwitch.setChecked(false);
            shareSwitch.setOnCheckedChangeListener(this);

            updateShareButton();
        } else if ("keep_on".equals(tag)) {
            project.setKeepScreenOn(false);
            keepScreenSwitch.setChecked(false);
        }
    }

    /**
     * Ignored without a project. Otherwise the picked color is stored and the project is marked as
     * no longer using its default color.
     */
    @Override
    public void onColorChanged(int id, int selectedColor) {
        if (project == null) {
            return;
        }
        colorButton.setColor(selectedColor);
        project.setColor(selectedColor);
        project.setDefaultColor(false);
    }

    /**
     * Stores the project even when the fragment is not added, so onViewStateRestored can bind it
     * once the views exist; when the fragment is added it fills every control.
     */
    public void bindProject(Project project) {
        this.project = project;

        if (!isAdded()) {
            return;
        }

        // The watcher is detached so filling the field does not write the name back through
        // setName.
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.setText(project.getName());
        nameEdit.addTextChangedListener(nameWatcher);

        int devicesCount = project.getDevices().size();
        int tagCount = project.getTags().size();
        boolean isParentProject = UserProfile.INSTANCE.isParentProject(project.getId());

        // No devices shows the empty state, and for a parent project also blocks opening the
        // device list. Exactly one device with no tags shows that device. Anything else shows
        // counts, for example 1 device with 2 tags, or 3 devices with none.
        if (devicesCount == 0) {
            targetBlock.showNoDevices();
            if (isParentProject) {
                targetBlock.disableDeviceSelection();
                devicesView.setOnClickListener(null);
            }
        } else if (devicesCount == 1 && tagCount == 0) {
            targetBlock.setDevice(project.getDevices().get(0));
        } else {
            targetBlock.setDeviceAndTagCounts(devicesCount, tagCount);
        }

        // Each switch is set with its listener detached, so filling the form does not write back
        // to the project, open prompts or send share actions.
        keepScreenSwitch.setOnCheckedChangeListener(null);
        keepScreenSwitch.setChecked(project.isKeepScreenOn());
        keepScreenSwitch.setOnCheckedChangeListener(this);

        shareSwitch.setOnCheckedChangeListener(null);
        shareSwitch.setChecked(project.isShared());
        updateShareButton();
        shareSwitch.setOnCheckedChangeListener(this);

        updateThemes();

        sendConnectedSwitch.setOnCheckedChangeListener(null);
        sendConnectedSwitch.setChecked(project.isAppConnectedOn());
        sendConnectedSwitch.setOnCheckedChangeListener(this);

        offlineNotificationsSwitch.setOnCheckedChangeListener(null);
        offlineNotificationsSwitch.setChecked(project.isNotificationsOff());
        offlineNotificationsSwitch.setOnCheckedChangeListener(this);

        backgroundSwitch.setOnCheckedChangeListener(null);
        backgroundSwitch.setChecked(project.isWidgetBackgroundOn());
        backgroundSwitch.setOnCheckedChangeListener(this);

        // For a parent project with both preview support and a preview start-up subscription,
        // delete is hidden and the faces section is shown. In every other case delete is shown and
        // faces are hidden.
        if (isParentProject) {
            App app = (App) getActivity().getApplication();
            if (app.isPreviewSupport() && app.isPreviewStartUpSubscription()) {
                deleteButton.setVisibility(View.GONE);

                facesLayout.setVisibility(View.VISIBLE);
                facesSeparator.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);

                facesSeparator.setVisibility(View.GONE);
                facesLayout.setVisibility(View.GONE);
            }
        } else {
            deleteButton.setVisibility(View.VISIBLE);

            facesLayout.setVisibility(View.GONE);
            facesSeparator.setVisibility(View.GONE);
        }

        // The shortcut label and theme colors are refreshed last, once the project field is set.
        updateShortcutButton();

        refreshThemeColors();

    }

    /**
     * Implemented by the host activity. Every call site checks instanceof, so a host without this
     * interface receives no calls.
     */
    public interface ProjectEditCallbacks {
        void onProjectActionRequested(SharedProfile.Type type);

        void onDeleteRequested();

        void onDevicesRequested();

        void onThemeChanged(String theme);

        void onShareTutorialRequested();
    }

}
