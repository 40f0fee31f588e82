/*
 * Shows one app, taken from the "app" parcelable in the saved state or the intent extras, with its
 * icon, title and theme colors, and routes taps to the export preview, the settings screen and
 * publishing. Publishing is a chain: requestCloneCodes asks the server for a clone code per
 * project, and onServerResponse counts the replies and starts a QR code job. The job's broadcast,
 * heard only between onResume and onPause, calls sendAppEmail, which opens a mail client. When the
 * mail client returns RESULT_OK, publishPending is set, and onVisible then shows the token-sent
 * dialog. Results from the export, intro and edit screens come back through onActivityResult,
 * keyed by request code.
 */
package cc.zenbefen.activity.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;
import cc.zenbefen.jobs.GenerateQRCodeJobService;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.app.DeleteAppAction;
import com.zenbefen.android.model.protocol.action.project.GetProjectCloneCodeAction;
import com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.ZenbefenApplication;
import app.dialogs.TokenSentDialog;
import app.qrshare.QrShareUtil;
import app.util.ServerHosts;

public class AppActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell apart which started screen is returning.
     */
    private static final int REQUEST_APP_EDIT = 100;
    private static final int REQUEST_EXPORT_PROJECT = 101;
    private static final int REQUEST_EXPORT_START = 102;
    private static final int REQUEST_SEND_EMAIL = 103;

    private ImageView iconView;
    private TextView titleView;
    private TextView runActionView;
    private TextView settingsActionView;
    private ThemedButton publishButton;
    private TextView paidTextView;
    private TextView plansTextView;

    private App app;
    private String appId;
    /**
     * Created in onCreate and used only to post and cancel stillWorkingTask.
     */
    private Handler handler;
    /** The files the last publish mail granted to the mail apps; read access ends when it returns. */
    private ArrayList<Uri> grantedUris = new ArrayList<>();

    /**
     * Posted 2500 ms after a publish request; if no result has come by then, it changes the button
     * label. sendAppEmail and onPause cancel it.
     */
    private final Runnable stillWorkingTask = new Runnable() {
        @Override
        public void run() {
            publishButton.setText(R.string.prompt_still_working);
        }
    };

    /**
     * Overwritten with the app's color by applyApp, which onCreate calls; it colors the toolbar,
     * status bar, publish button and dialog.
     */
    private int accentColor = 0xFF00FF00;

    /**
     * Clone codes keyed by project id, filled by onServerResponse and cleared at each publish
     * request. A project whose reply had an empty token gets no entry, so get returns null for it
     * in the list passed to the QR job.
     */
    private final SparseArray<String> cloneTokens = new SparseArray<>();

    /**
     * One listener serves all tappable views; the icon and the run action both start the export.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == publishButton) {
                requestCloneCodes();
            } else if (view == runActionView || view == iconView) {
                exportApp();
            } else if (view == settingsActionView) {
                openAppSettings();
            }
        }
    };

    /**
     * Does nothing when the app has no project. The first run goes through ExportStartActivity,
     * and startExportProject then sets the flag "ex_app_start_<appId>" (for appId "a1",
     * "ex_app_start_a1"), so later runs open ExportProjectActivity directly.
     */
    private void exportApp() {
        Project project = UserProfile.INSTANCE.getProjectByApp(app);
        if (project != null) {
            ((AppAnalytics) getApp().analytics).logPreviewRun();

            SharedPreferences prefs = getApp().getPreferences();
            if (prefs.getBoolean(String.format("ex_app_start_%s", appId), false)) {
                Intent startExportIntent = new Intent(this, ExportProjectActivity.class);
                startExportIntent.putExtra("projectId", project.getId());
                startExportIntent.putExtra("app", app);
                startActivityForResult(startExportIntent, REQUEST_EXPORT_PROJECT);
            } else {
                Intent startExportIntent = new Intent(this, ExportStartActivity.class);
                startExportIntent.putExtra("appId", appId);
                startActivityForResult(startExportIntent, REQUEST_EXPORT_START);
            }
        }
    }

    private void openAppSettings() {
        Intent editAppIntent = new Intent(this, AppEditActivity.class);
        editAppIntent.putExtra("appId", appId);
        startActivityForResult(editAppIntent, REQUEST_APP_EDIT);
    }

    /**
     * Called after the intro screen returns. It stores the seen flag that exportApp checks, then
     * opens the export.
     */
    private void startExportProject() {
        Project project = UserProfile.INSTANCE.getProjectByApp(app);
        if (project != null) {
            getApp().getPreferences().edit().putBoolean(String.format("ex_app_start_%s", appId), true).apply();
            Intent startExportIntent = new Intent(this, ExportProjectActivity.class);
            startExportIntent.putExtra("projectId", project.getId());
            startExportIntent.putExtra("app", app);
            startActivityForResult(startExportIntent, REQUEST_EXPORT_PROJECT);
        }
    }

    /**
     * Handles the QR job's completion broadcast; without a "files" extra, the mail is sent with no
     * attachments.
     */
    private final BroadcastReceiver qrCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cc.zenbefen.jobs.ACTION_GENERATE_APP_QRCODES".equals(intent.getAction())) {
                if (intent.hasExtra("files")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<File> appFiles = (ArrayList<File>) intent.getSerializableExtra("files");
                    sendAppEmail(appFiles);
                } else {
                    sendAppEmail(null);
                }
            }
        }
    };

    /**
     * Set in onActivityResult when the mail client returns RESULT_OK, and cleared by
     * showPublishAlert.
     */
    private boolean publishPending = false;

    /**
     * Builds the subject and body from the app's fields, the account login and a description of
     * its server. It then opens a plain mail when there are no files, a mail with attachments when
     * a client can take them, and a snackbar when no client matches.
     */
    private void sendAppEmail(@Nullable List<File> appFiles) {
        handler.removeCallbacks(stillWorkingTask);

        // The app is cleared in onDestroy; returning here keeps a late call from using it.
        if (app == null) {
            return;
        }

        // Restores the label that requestCloneCodes or stillWorkingTask replaced.
        publishButton.setText(R.string.action_publish);

        Context context = getBaseContext();
        ZenbefenApplication application = (cc.zenbefen.App) getApplication();
        String title = getString(R.string.publish_message_title, app.getName());
        String modeStr = getString(app.isMultiFace() ? R.string.prompt_multifaces : R.string.prompt_singlefaces);
        // The argument order must match the placeholders in the string resource. The color is
        // written as unpadded hex: for example, 0xFF00FF00 gives "#ff00ff00".
        String message = getString(R.string.publish_message_text, app.getName(),
                app.getId(), ServerHosts.describeServerLocation(application.getAccount().server),
                modeStr, app.getProvisionType(),
                application.getAccount().login,
                app.getTheme(), "#" + Integer.toHexString(app.getColor()));

        // ACTION_SENDTO with a mailto Uri matches only mail apps; if none resolves, a themed
        // snackbar is shown instead.
        if (appFiles == null || appFiles.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:publish@vendor.example"));
            intent.putExtra(Intent.EXTRA_CC, new String[]{"review@vendor.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_content), R.string.error_no_email_intent, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            } else {
                startActivityForResult(intent, REQUEST_SEND_EMAIL);
            }
        } else {
            // ACTION_SEND_MULTIPLE carries the attachments in EXTRA_STREAM; the text/plain type is
            // what lets handlers resolve.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"publish@vendor.example"});
            intent.putExtra(Intent.EXTRA_CC, new String[]{"review@vendor.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");

            if (intent.resolveActivity(getPackageManager()) == null) {
                // no client for attachments, fall back to a plain mail without them
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:publish@vendor.example"));
                intent.putExtra(Intent.EXTRA_CC, new String[]{"review@vendor.example"});

                // A second resolve check after switching to ACTION_SENDTO; if nothing matches
                // either, only the snackbar is shown.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_content), R.string.error_no_email_intent, Snackbar.LENGTH_LONG);
                    ThemeUtils.applySnackbarStyle(snackbar);
                    snackbar.show();
                } else {
                    startActivityForResult(intent, REQUEST_SEND_EMAIL);
                }
            } else {
                ArrayList<Uri> uris = new ArrayList<>();

                // Each file gets a content Uri under the authority "<package>.fileprovider", and
                // read access is granted to every package whose activity can handle the intent.
                // The same handler query runs once per file.
                for (File file : appFiles) {
                    Uri apkURI = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", file);
                    uris.add(apkURI);

                    List<ResolveInfo> querys = context.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : querys) {
                        grantUriPermission(info.activityInfo.packageName, apkURI,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Kept so onActivityResult can revoke these grants when the mail client returns.
                grantedUris = uris;
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_SEND_EMAIL);
            }
        }
    }

    /**
     * Any earlier dialog tagged "publish_alert" is removed in the same transaction that shows the
     * new one, so only one is on screen.
     */
    private void showPublishAlert() {
        publishPending = false;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragmentChoose = fm.findFragmentByTag("publish_alert");
        if (fragmentChoose != null) {
            ft.remove(fragmentChoose);
        }
        TokenSentDialog.newInstance(app.getTheme(), accentColor).show(ft, "publish_alert");
    }

    /**
     * The alert waits until BaseActivity reports the activity visible; publishPending carries the
     * request from onActivityResult to here.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (publishPending) {
            showPublishAlert();
        }
    }

    /**
     * Sends one clone code request per project of the app, after setting the counter to the
     * project count so the replies count down to zero. For example, with 3 projects the counter
     * starts at 3 and the third reply starts the QR job. With no projects, it goes straight to a
     * mail with no attachments.
     */
    protected void requestCloneCodes() {
        cloneTokens.clear();
        List<Project> projects = UserProfile.INSTANCE.getProjects(app);
        if (projects.isEmpty()) {
            sendAppEmail(null);
            return;
        }
        pendingCloneCount = projects.size();
        for (Project project : projects) {
            sendServerAction(new GetProjectCloneCodeAction(project.getId()));
        }

        // The button shows loading at once, and stillWorkingTask changes it again after 2.5
        // seconds.
        publishButton.setText(R.string.inform_loading);
        handler.postDelayed(stillWorkingTask, 2500);
    }

    // clone code responses still awaited
    private int pendingCloneCount = 0;

    /**
     * Stores the app and its color, and updates the title and icon. mutate() gives the icon
     * background its own drawable state, so the color filter does not spread to other users of the
     * same resource.
     */
    protected void applyApp(App app) {
        this.app = app;
        accentColor = app.getColor();

        String title = app.getName();
        setTitle(title);
        titleView.setText(title);
        iconView.getBackground().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        iconView.setImageResource(ThemeIcons.getIconRes(app.getIcon()));
        // Black icon on the "Zenbefen" theme, white on all others.
        int iconColor = "Zenbefen".equals(app.getTheme()) ? Color.BLACK : Color.WHITE;
        iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Styles the views from the app theme's export styles. The action icons are tinted with the
     * message text color held in the local accentColor, while the publish button uses the field
     * this.accentColor, which is the app color. Its pressed shade takes the theme's selected
     * alpha: for example, an opacity of 0.5 gives (int)(0.5 * 255) = 127.
     */
    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = ThemeManager.getInstance().getThemeForApp(app);
        ExportStyle export = appTheme.export;

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(export.getAppNameLargeTextStyle()));
        findViewById(R.id.layout_top).setBackground(appTheme.projectSettings.getBackgroundDrawable(appTheme));

        TextStyle importantStyle = appTheme.getTextStyle(export.getMessageTextStyle());

        ThemedTextView.applyTextStyle(runActionView, appTheme, importantStyle);
        ThemedTextView.applyTextStyle(settingsActionView, appTheme, importantStyle);

        int accentColor = appTheme.parseColor(importantStyle);
        Drawable drawableStart = ContextCompat.getDrawable(this, R.drawable.ic_action_start).mutate();
        drawableStart.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        runActionView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, null, null);

        Drawable drawableSettings = ContextCompat.getDrawable(this, R.drawable.icn_navbar_settings).mutate();
        drawableSettings.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        settingsActionView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableSettings, null, null, null);

        float opacity = appTheme.widgetSettings.button.getSelectedAlpha();
        publishButton.setColors(this.accentColor, ColorUtils.setAlphaComponent(this.accentColor, (int) (opacity * 255)));

        ThemedTextView.applyTextStyle(paidTextView, appTheme, appTheme.getTextStyle(export.getMessageBoldTextStyle()));
        ThemedTextView.applyTextStyle(plansTextView, appTheme, importantStyle);
    }

    /**
     * The status bar follows the app's own color rather than the global theme.
     */
    @Override
    protected void applyStatusBarColor() {
        AppTheme theme = getAppTheme2();
        applyStatusBarTheme(accentColor, theme);
    }

    @Override
    protected void applyToolbarTheme() {
        super.applyToolbarTheme();
        toolbar.setBackgroundColor(accentColor);
    }

    /**
     * The theme is looked up for this app, so overrides that use getAppTheme2 follow the app's
     * settings.
     */
    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getThemeForApp(app);
    }

    /**
     * Stores each non-empty token. When the last awaited reply arrives, it builds the file list
     * and the code list in the same project order, so index i in both refers to one project. It
     * then starts the QR job, whose result comes back through qrCodeReceiver.
     */
    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        if (response instanceof ProjectCloneCodeResponse) {
            ProjectCloneCodeResponse cloneCodeResponse = ((ProjectCloneCodeResponse) response);
            String cloneCode = cloneCodeResponse.getToken();
            if (!TextUtils.isEmpty(cloneCode)) {
                cloneTokens.put(cloneCodeResponse.getProjectId(), cloneCode);
            }

            boolean allGathered = --pendingCloneCount == 0;
            if (allGathered) {
                // The projects are read again here rather than kept from requestCloneCodes.
                List<Project> projects = UserProfile.INSTANCE.getProjects(app);

                ArrayList<String> cloneCodeList = new ArrayList<>();
                ArrayList<File> files = new ArrayList<>(projects.size());

                for (Project project : projects) {
                    File projectFile = QrShareUtil.getProjectQrFile(getBaseContext(), project);
                    files.add(projectFile);
                    cloneCodeList.add(cloneTokens.get(project.getId()));
                }

                // The QR codes are drawn in the fixed qrcode_black color, not in the app's accent
                // color.
                int qrAccentColor = ContextCompat.getColor(getBaseContext(), R.color.qrcode_black);
                User user = ((cc.zenbefen.App) getApp()).getAccount();
                //publish qr codes
                GenerateQRCodeJobService.startAppQrCodes(getBaseContext(), files, cloneCodeList,
                        qrAccentColor, user.server, user.port);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SEND_EMAIL) {
            // The read grants are revoked whatever result the mail client returns.
            for (Uri uri : grantedUris) {
                revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (resultCode == Activity.RESULT_OK) {
                publishPending = true;
            }
        } else if (requestCode == REQUEST_EXPORT_START) {
            // Both result 2 and result 3 from the intro screen go on to the export; any other
            // result does nothing.
            if (resultCode == 2 || resultCode == 3) {
                startExportProject();
            }
        } else if (requestCode == REQUEST_APP_EDIT) {
            // The app is reloaded by id from the profile and the theme is applied again, so edits
            // made in the settings screen show up here.
            if (resultCode == Activity.RESULT_OK) {
                App updatedApp = UserProfile.INSTANCE.getAppById(appId);
                if (updatedApp != null) {
                    ThemeManager.getInstance().applyApp(updatedApp);
                    applyApp(updatedApp);
                    reapplyTheme();
                }
            } else if (resultCode == 2) {
                CommunicationService.sendAction(this, new DeleteAppAction(appId));
                UserProfile.INSTANCE.removeAppById(appId);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("app", appId);
                setResult(2, resultIntent);
                finish();
            }
        }
    }

    /**
     * Back always returns RESULT_OK with the app id.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("app", appId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_export_app);

        // Intent extras stand in when there is no saved state; both hold the App under "app", and
        // the activity finishes if neither does.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            app = savedInstanceState.getParcelable("app");
        }

        if (app == null) {
            finish();
            return;
        }

        initToolbar();

        appId = app.getId();

        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.title);

        runActionView = (TextView) findViewById(R.id.action_run);
        runActionView.setOnClickListener(clickListener);

        settingsActionView = (TextView) findViewById(R.id.action_settings);
        settingsActionView.setOnClickListener(clickListener);

        publishButton = (ThemedButton) findViewById(R.id.action_publish);
        publishButton.setOnClickListener(clickListener);

        paidTextView = (TextView) findViewById(R.id.text_paid);
        plansTextView = (TextView) findViewById(R.id.text_plans);

        // Makes the link text inside the plans prompt clickable. For example, with the prompt "See
        // our plans" and the link "plans", the span covers 8 to 13. If the link text is not found,
        // the prompt shows without a link.
        String pricingPlanText = getString(R.string.prompt_publish_plans);
        String planLinkText = getString(R.string.link_publish_plans);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(pricingPlanText);
        int index = pricingPlanText.indexOf(planLinkText);
        if (index >= 0) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    WebViewActivity.open(context,
                            context.getString(R.string.url_app_plans),
                            ThemeManager.getInstance().getCurrentAppTheme());
                }
            };
            spannableStringBuilder.setSpan(span, index,
                    index + planLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        plansTextView.setText(spannableStringBuilder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        plansTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Created before applyApp and any tap, so requestCloneCodes can post to it.
        handler = new Handler();
        applyApp(app);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the app makes sendAppEmail return early if it runs after destruction.
        app = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A QR broadcast sent while the activity is paused is not delivered to it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(qrCodeReceiver);

        handler.removeCallbacks(stillWorkingTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(qrCodeReceiver,
                new IntentFilter("cc.zenbefen.jobs.ACTION_GENERATE_APP_QRCODES"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The app is saved so that onCreate can rebuild the screen without the intent.
        super.onSaveInstanceState(outState);
        outState.putParcelable("app", app);
    }

}
