/*
 * Edits a notification widget: whether to notify when offline and with what ignore period, normal
 * or high priority, and the sound. On Android O and later, a button creates a channel for the
 * project and opens the system channel settings. Below O, a ringtone picker chooses the sound, and
 * the sound rows are hidden if no app handles the picker intent. Picking a sound first goes
 * through ensureReadPermission; a rationale confirmation comes back through onRemoveConfirmed, and
 * a permission result through onRequestPermissionsResult. The chosen sound is kept in soundUri and
 * written to the widget and the application only in applyChanges; request code 100 marks the
 * picker and 200 the permission request.
 */
package cc.zenbefen.activity.settings;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import app.resources.ZenbefenApplication;
import app.resources.ProjectRepository;
import app.ui.picker.FrequencyWithPushPickerDialog;
import app.util.FormatUtils;
import app.util.ViewAnimations;
import app.base.ConfirmRemoveDialog;
import notify.channels.NotificationChannelHelper;
import notify.channels.NotificationChannelsFactory;
import compat.PermissionRequester;
import compat.PermissionChecker;

import com.zenbefen.android.model.enums.NotificationPriority;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.notifications.Notification;
import com.zenbefen.android.widget.block.TitleArrowBlock;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import java.util.List;

/**
 * Binds the base color edit activity to Notification; the frequency dialog reports the picked
 * ignore period through onFrequencySelected.
 */
public final class NotificationEditActivity extends NoPinColorEditActivity<Notification> implements FrequencyWithPushPickerDialog.FrequencyListener {

    private FrameLayout notifyOfflineLayout;
    private FrameLayout priorityLayout;

    private View timeoutSeparator;
    private View timeoutLayout;
    private PickerButton timeoutPicker;

    /**
     * Null when the current layout has no sound block, which is why each use checks it.
     */
    private TitleArrowBlock soundBlock;

    /**
     * The sound being edited; it stays null until loadWidget runs with a sound block present, and
     * in that case applyChanges saves no sound.
     */
    private Uri soundUri;

    /**
     * Kept so that a new switch toggle can cancel an animation that is still running before
     * starting its own.
     */
    private AnimatorSet timeoutAnimator;

    /**
     * Set when reading a ringtone title throws SecurityException; onVisible then asks again for
     * storage permission.
     */
    private boolean ringtoneUnavailable = false;

    /**
     * Creates a "default" channel group and a high-importance channel whose id is the project id
     * as a string, named after the project or a fallback title, and returns that id for the
     * channel settings screen.
     */
    private String getChannelId() {
        Context context = getBaseContext();

        NotificationChannelHelper factory = NotificationChannelsFactory.create();
        factory.createChannelGroup(context, "default", context.getString(R.string.notification_channel_group_default));

        ProjectRepository projectRepository = ProjectRepository.getInstance();
        String projectName = projectRepository.getProjectName(projectId);
        // An empty or missing project name falls back to the generic project title.
        if (TextUtils.isEmpty(projectName)) {
            projectName = getString(R.string.title_project);
        }
        String id = String.valueOf(projectId);
        factory.createChannel(context, id, projectName, NotificationManager.IMPORTANCE_HIGH, "default");
        return id;
    }


    /**
     * Zero or negative means notify at once, e.g. 0 shows the instant prompt, while 30000 is
     * formatted as a duration by FormatUtils.
     */
    private String formatTimeout(int millis) {
        if (millis <= 0) {
            return getString(R.string.prompt_notify_instant);
        } else {
            return FormatUtils.formatDurationMs(this, millis);
        }
    }

    /**
     * Shows frequency selection dialog.
     */
    private void showFrequencyDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment existingDialog = supportFragmentManager.findFragmentByTag("frequency_dialog");
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // An open dialog with the same tag is removed in the same transaction, so a repeated tap
        // does not stack two dialogs.
        if (existingDialog != null) {
            ft.remove(existingDialog);
        }

        // The dialog opens with the widget's current period selected, and the choice comes back
        // through onFrequencySelected.
        int selected = widget.getNotifyWhenOfflineIgnorePeriod();
        FrequencyWithPushPickerDialog.newInstanceWithTitle(selected, true,
                getString(R.string.prompt_notify_offline_timeout), getString(R.string.prompt_notify_instant))
                .show(ft, "frequency_dialog");
    }

    /**
     * Animates the block's height and the separator's alpha together, e.g. showing goes from
     * height 0 to the block height and from alpha 0 to 1. Any running set is cancelled first so
     * that two animators never change the height at once.
     */
    private void animateTimeoutVisibility(boolean visible) {
        if (timeoutAnimator != null) {
            timeoutAnimator.cancel();
        }

        final Resources resources = getResources();
        int height = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        timeoutAnimator = new AnimatorSet();
        timeoutAnimator.playTogether(
                ViewAnimations.animateHeight(timeoutLayout, visible ? 0 : height, visible ? height : 0),
                ObjectAnimator.ofFloat(timeoutSeparator, "alpha", visible ? 0f : 1f, visible ? 1f : 0f)
        );
        timeoutAnimator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        timeoutAnimator.start();
    }

    private void pickRingtone() {
        // ensureReadPermission returns true when it had to ask, so the picker opens only when
        // permission is already granted; a grant later resets to the default sound and does not
        // open the picker.
        if (!ensureReadPermission()) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // Lists both ringtones and notification sounds, offers default and silent entries, and
            // preselects the current sound; the result comes back to onActivityResult under
            // request code 100.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, soundUri);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Returns true when permission is missing, after showing a rationale or sending the request,
     * and false when it is granted.
     */
    private boolean ensureReadPermission() {
        if (PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The rationale's confirm action comes back through onRemoveConfirmed with the
            // "perm_read" tag and then requests the permission.
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Fragment existingDialog = supportFragmentManager.findFragmentByTag("perm_read");
                FragmentTransaction ft = supportFragmentManager.beginTransaction();
                if (existingDialog != null) {
                    ft.remove(existingDialog);
                }

                ConfirmRemoveDialog.newInstance("perm_read", getString(R.string.error_permission_read_sound),
                        R.string.action_ok, R.string.action_cancel)
                        .show(ft, "perm_read");
            } else {
                // Request code 200 is matched in onRequestPermissionsResult.
                PermissionRequester.requestPermission(NotificationEditActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }

            return true;
        }
        return false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Asks again only when an earlier title read failed and the permission is still missing.
        if (ringtoneUnavailable && PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ensureReadPermission();
        }
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        ZenbefenApplication application = (ZenbefenApplication) getApplication();

        // A null soundUri leaves the widget's stored sound and the application's saved sound
        // unchanged.
        if (soundUri != null) {
            String uri = soundUri.toString();
            widget.setSoundUri(uri);
            application.saveSoundUri(projectId, uri);
        }
    }

    @Override
    protected void loadWidget(Notification widget) {
        super.loadWidget(widget);

        //notification setting
        SwitchTextLayout notifyOfflineSwitch = notifyOfflineLayout.findViewById(R.id.switch_text_layout);
        notifyOfflineSwitch.setPromptLeft(R.string.off);
        notifyOfflineSwitch.setPromptRight(R.string.on);
        notifyOfflineSwitch.setChecked(widget.isNotifyWhenOffline());
        // The listener is set after the initial checked state, and each toggle updates the widget
        // and shows or hides the timeout block.
        notifyOfflineSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // Qualified because the method parameter shadows the field, so the change goes to
                // the activity's current widget.
                NotificationEditActivity.this.widget.setNotifyWhenOffline(checked);

                hideKeyboard();
                animateTimeoutVisibility(checked);

            }
        });

        SwitchTextLayout priorityLayout = this.priorityLayout.findViewById(R.id.switch_text_layout);
        priorityLayout.setPromptLeft(R.string.mode_normal);
        priorityLayout.setPromptRight(R.string.mode_high);
        priorityLayout.setChecked(widget.getPriority() == NotificationPriority.high);
        priorityLayout.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // Checked means high priority; unchecked means normal.
                NotificationEditActivity.this.widget.setPriority(checked ? NotificationPriority.high : NotificationPriority.normal);

                hideKeyboard();

            }
        });

        timeoutPicker.setText(formatTimeout(widget.getNotifyWhenOfflineIgnorePeriod()));
        // When offline notification is off, the timeout block starts collapsed with no animation;
        // forceLayout marks it to be laid out again at zero height.
        if (!widget.isNotifyWhenOffline()) {
            timeoutSeparator.setAlpha(0f);
            timeoutLayout.getLayoutParams().height = 0;
            timeoutLayout.forceLayout();
        }

        if (soundBlock != null) {
            // An empty stored sound means the system default notification sound.
            if (TextUtils.isEmpty(widget.getSoundUri())) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else {
                soundUri = Uri.parse((widget.getSoundUri()));
            }
            Ringtone ringtone = RingtoneManager.getRingtone(this, soundUri);
            // getRingtone returns null when the URI cannot be resolved; the code then falls back
            // to the default sound, and if that also fails it shows the "select sound" prompt.
            if (ringtone == null) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                ringtone = RingtoneManager.getRingtone(this, soundUri);
            }
            if (ringtone == null) {
                soundBlock.setTitle(R.string.prompt_select_sound);
            } else {
                // Reading the title can throw SecurityException without storage permission; the
                // block keeps its current title and the flag is set for onVisible.
                try {
                    soundBlock.setTitle(ringtone.getTitle(this));
                } catch (SecurityException e) {
                    ringtoneUnavailable = true;
                }
            }
        }
    }

    @Override
    public void onFrequencySelected(int millis) {
        // Stored on the widget at once, unlike the sound, which waits for applyChanges.
        widget.setNotifyWhenOfflineIgnorePeriod(millis);
        timeoutPicker.setText(formatTimeout(millis));
    }

    @Override
    protected int getLayoutResId() {
        // On O and later, the layout offers the channel settings button instead of an in-app sound
        // choice.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R.layout.act_edit_notification_oreo : R.layout.act_edit_notification;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.NOTIFICATION;
    }

    @Override
    public void onRemoveConfirmed(String tag) {
        // Only the storage rationale tag is handled here; every other confirmation goes to the
        // base class.
        if ("perm_read".equals(tag)) {
            PermissionRequester.requestPermission(NotificationEditActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        } else {
            super.onRemoveConfirmed(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                // A URI that does not resolve to a ringtone leaves soundUri and the title
                // unchanged.
                if (ringtone != null) {
                    soundUri = uri;
                    try {
                        soundBlock.setTitle(ringtone.getTitle(this));
                    } catch (SecurityException e) {
                        ringtoneUnavailable = true;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty grantResults array means the request was cancelled; on a grant the sound
            // resets to the system default and its title is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                Ringtone ringtone = RingtoneManager.getRingtone(this, soundUri);
                if (ringtone != null) {
                    soundBlock.setTitle(ringtone.getTitle(this));
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        notifyOfflineLayout = findViewById(R.id.notify_when_offline);
        priorityLayout = findViewById(R.id.priority_switch);
        timeoutLayout = findViewById(R.id.layout_timeout);
        timeoutSeparator = findViewById(R.id.separator_timeout);
        // The picker button lives inside the timeout block that animateTimeoutVisibility collapses
        // and expands.
        timeoutPicker = timeoutLayout.findViewById(R.id.button_frequency);
        timeoutPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrequencyDialog();
            }
        });
        TextView timeoutTitle = timeoutLayout.findViewById(R.id.title_frequency);
        timeoutTitle.setText(R.string.prompt_notify_offline_timeout);

        soundBlock = findViewById(R.id.block_sound);
        if (soundBlock != null) {
            soundBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickRingtone();
                }
            });
        }

        // On O and later, the sound belongs to the notification channel and is changed in system
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ThemedButton soundSettingsButton = findViewById(R.id.button_change_sound);
            if (soundSettingsButton != null) {
                soundSettingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();

                        // The channel is created right before the settings screen opens, so the
                        // screen has a channel with this id to show.
                        String channelId = getChannelId();

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // Builds the same kind of intent as pickRingtone, but only to check that some app can
            // handle it; if none can, the sound rows are hidden.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
            if (activities == null || activities.size() == 0) {
                findViewById(R.id.separator_sound).setVisibility(View.GONE);
                findViewById(R.id.layout_sound).setVisibility(View.GONE);
            }
        }

        TextView titleText = notifyOfflineLayout.findViewById(R.id.switch_block_title);
        // Titles are set only when the included layout has a title view.
        if (titleText != null) {
            titleText.setText(R.string.prompt_notify_when_offline);
        }
        titleText = priorityLayout.findViewById(R.id.switch_block_title);
        if (titleText != null) {
            titleText.setText(R.string.prompt_priority);
        }
    }
}
