/*
 * Shows a QR code carrying a share token for a project in a public or private variant, and lets
 * the user send it or replace the token. onViewCreated restores projectId and isPublic and, when
 * app.shareTokenStore already holds a token, builds the SharedProfile that names the QR file.
 * onResume then either requests a token with GetShareTokenAction or starts
 * GenerateQRCodeJobService.startShareQrCode for a missing image. onServerResponse stores a
 * received token, rebuilds sharedProfile and starts the job, while shareReceiver loads the
 * finished file or shows an error. A refresh goes through a ConfirmRemoveDialog whose confirmation
 * arrives in onConfirm.
 */
package app.project.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.base.ConfirmRemoveDialog;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;
import cc.zenbefen.jobs.GenerateQRCodeJobService;

import app.qrshare.QrShareUtil;
import app.resources.ZenbefenApplication;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.BleErrorMessages;
import app.util.ServerHosts;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.GetShareTokenAction;
import com.zenbefen.android.model.protocol.action.project.RefreshShareTokenAction;
import com.zenbefen.android.model.protocol.response.ShareTokenResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.ShareScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.io.File;
import java.util.List;

public class ProjectShareFragment extends BaseFragment implements ConfirmRemoveDialog.ConfirmListener {

    /**
     * Restored from the saved state or the arguments in onViewCreated.
     */
    private int projectId;
    /**
     * Selects which stored token is looked up and is copied into the SharedProfile.
     */
    private boolean isPublic;

    /**
     * Null until a token is known; getQrFile reads its token, so the file helpers may only run
     * once it is set.
     */
    private SharedProfile sharedProfile;

    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView qrCodeView;

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_send_token) {
                shareQrCode();
            } else if (id == R.id.btn_refresh_token) {
                showRefreshConfirm();
            }
        }
    };

    /**
     * Registered only between onResume and onPause. On success the image is read from getQrFile,
     * not from the extra's path.
     */
    private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE".equals(intent.getAction())) {
                showQrCode();

                File qrFile = (File) intent.getSerializableExtra("file");
                if (qrFile != null) {
                    loadQrImage();
                } else {
                    String error = intent.getStringExtra("error");
                    // An "error" extra of "Data too big", compared ignoring case, picks the
                    // too-big message; any other or missing error gets the generic one.
                    if ("Data too big".equalsIgnoreCase(error)) {
                        messageView.setText(R.string.error_share_qr_too_big);
                    } else {
                        messageView.setText(R.string.error_share_qr_not_generated);
                    }
                    // Clears any earlier image so no stale token is shown beside the error.
                    qrCodeView.setImageBitmap(null);
                }
            }
        }
    };

    /**
     * Both values are put into the arguments so onViewCreated can restore them when there is no
     * saved state.
     */
    public static ProjectShareFragment newInstance(int projectId, boolean isPublic) {
        ProjectShareFragment fragment = new ProjectShareFragment();
        Bundle args = new Bundle(2);
        args.putInt("projectId", projectId);
        args.putBoolean("isPublic", isPublic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_project_share, container, false);

        progressBar = rootView.findViewById(R.id.progress);
        messageView = rootView.findViewById(R.id.message);
        qrCodeView = rootView.findViewById(R.id.img_qrcode);

        TextView titleView = rootView.findViewById(R.id.share_title);
        ThemedButton refreshButton = rootView.findViewById(R.id.btn_refresh_token);
        ThemedButton sendButton = rootView.findViewById(R.id.btn_send_token);
        refreshButton.setOnClickListener(buttonClickListener);
        sendButton.setOnClickListener(buttonClickListener);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        ShareScreenStyle style = appTheme.share;
        rootView.setBackgroundColor(appTheme.parseColor(style.getBackgroundColor()));
        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        {
            // mutate() confines the color filter to this bar instead of every bar sharing the
            // drawable state.
            Drawable progress = progressBar.getIndeterminateDrawable().mutate();
            progress.setColorFilter(appTheme.parseColor(
                            appTheme.projectStyle.getLoaderIndicatorColor(),
                            appTheme.projectStyle.getLoaderIndicatorAlpha()),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while paused are missed; onResume checks the file on disk to recover.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shareReceiver, new IntentFilter("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE"));

        // No profile means no stored token, so one is requested from the server when online. With
        // a profile, a missing image is regenerated when online, and an existing one is shown at
        // once.
        if (sharedProfile == null) {
            ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
            if (app.isNetworkAvailable()) {
                showLoading();
                sendAction(new GetShareTokenAction(projectId));
            } else {
                showQrCode();
                messageView.setText(R.string.error_network_is_off_try);
            }
        } else {
            File qr = getQrFile();
            if (!qr.exists()) {
                ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
                if (app.isNetworkAvailable()) {
                    generateQrCode();
                    showLoading();
                } else {
                    showQrCode();
                    messageView.setText(R.string.error_network_is_off_try);
                }
            } else {
                showQrCode();
                loadQrImage();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // sharedProfile is not saved; onViewCreated rebuilds it from the token store.
        outState.putInt("projectId", projectId);
        outState.putBoolean("isPublic", isPublic);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            //no instance state we get from the arguments
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getInt("projectId");
            this.isPublic = savedInstanceState.getBoolean("isPublic");
        }

        // Tokens are cached per project and variant; an empty or missing value leaves
        // sharedProfile null, and onResume then asks the server.
        ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
        String token = app.shareTokenStore.getShareToken(projectId, isPublic);

        if (!TextUtils.isEmpty(token)) {
            sharedProfile = createSharedProfile(token);
            // The image is shown early only when a file for this token is already on disk.
            if (getQrFile().exists()) {
                loadQrImage();
                showQrCode();
            }
        }
    }

    /**
     * Packs token, login, host, port, variant, project id and name into the profile used by the QR
     * job and the share text; a project missing from the profile gives a null name.
     */
    private SharedProfile createSharedProfile(String token) {
        ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
        User user = app.getAccount();
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        String projectName = project == null ? null : project.getName();

        String server = user.server;
        String host;

        // For these servers the configured server address is reduced to its host part
        if ((ServerHosts.isLocalHost(server) || ServerHosts.isLocalIp(server))
                && !TextUtils.isEmpty(host = app.getServerAddress())) {
            int startIndex = host.indexOf('/');
            int endIndex = host.indexOf(':');

            if (startIndex >= 0 || endIndex >= 0) {
                if (startIndex >= 0 && endIndex < 0) {
                    host = host.substring(startIndex + 1);
                } else {
                    host = host.substring(startIndex + 1, endIndex);
                }
            }
        } else {
            // Any other server, or a local one with no configured address, uses the account's
            // server value unchanged.
            host = server;
        }

        return new SharedProfile(token, user.login, host, user.port, isPublic, projectId, projectName);
    }

    /**
     * The path is resolved from the current token rather than the project id, and requires
     * sharedProfile to be set.
     */
    private File getQrFile() {
        return QrShareUtil.getShareQrFile(getActivity(), sharedProfile.token);
    }

    private void showQrCode() {
        progressBar.setVisibility(View.INVISIBLE);
        qrCodeView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.INVISIBLE);
    }

    private void loadQrImage() {
        File qrFile = getQrFile();
        if (qrFile.exists() && qrFile.isFile()) {
            qrCodeView.setImageURI(Uri.fromFile(qrFile));
        }
    }

    private void showRefreshConfirm() {
        // A hidden image means a request or generation is running; no refresh may be started on
        // top of it.
        if (qrCodeView.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (sharedProfile == null) {
            return;
        }

        // Any earlier dialog with the same tag is removed in the same transaction, so only one
        // confirmation is on screen; a confirmation is delivered to onConfirm.
        FragmentManager fm = getChildFragmentManager();
        Fragment prev = fm.findFragmentByTag("refresh_confirm");
        FragmentTransaction transaction = fm.beginTransaction();
        if (prev != null) {
            transaction.remove(prev);
        }
        ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(getContext(), "refresh_confirm");
        dialog.show(transaction, "refresh_confirm");
    }

    private void shareQrCode() {
        // Sharing is blocked while loading and when no token exists.
        if (qrCodeView.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (sharedProfile == null) {
            return;
        }

        Activity activity = getActivity();
        // Resolves the same file as getQrFile, directly from sharedProfile's token.
        File imageFile = QrShareUtil.getShareQrFile(activity, sharedProfile.token);
        if (!imageFile.exists()) {
            return;
        }
        // A content URI from FileProvider lets the receiving app read the file; the authority has
        // to match the declared provider.
        String authority = activity.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(activity, authority, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message_title, sharedProfile.projectTitle));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_text, sharedProfile.projectTitle));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Read access is granted to each app that can handle the intent, so the one picked in the
        // chooser can open the image.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_selector_title)));

        // Recorded when the chooser opens, not when a share completes.
        AppAnalytics analytics = (AppAnalytics) ((ZenbefenApplication) activity.getApplication()).analytics;
        analytics.logProjectShared();
    }

    /**
     * Needs sharedProfile for both the file path and the payload; the result arrives only through
     * shareReceiver.
     */
    private void generateQrCode() {
        Activity activity = getActivity();
        File imageFile = getQrFile();
        GenerateQRCodeJobService.startShareQrCode(getActivity(), imageFile, sharedProfile, androidx.core.content.ContextCompat.getColor(activity, R.color.qrcode_black));
    }

    @Override
    public void onServerResponse(ServerResponse message) {
        if (message instanceof ShareTokenResponse) {
            ShareTokenResponse shareResponse = (ShareTokenResponse) message;
            // On success the token is cached, the profile rebuilt and the image generated; on
            // failure the loader is hidden and an error shown.
            if (shareResponse.isSuccess()) {
                Activity activity = getActivity();
                ZenbefenApplication app = (ZenbefenApplication) activity.getApplication();
                //The token is stored for both the public and the private variant
                String responseToken = shareResponse.getToken();
                app.shareTokenStore.putShareToken(projectId, isPublic, responseToken);
                // Storing it under both variant keys means a later screen for the other variant
                // finds the token without another request.
                app.shareTokenStore.putShareToken(projectId, !isPublic, responseToken);

                // The profile must be rebuilt before generateQrCode, because getQrFile and the job
                // both read the new token.
                sharedProfile = createSharedProfile(responseToken);
                generateQrCode();
            } else {
                showQrCode();
                // The error text comes from BleErrorMessages for this response.
                messageView.setText(BleErrorMessages.getErrorMessage(this, message));
            }
        }
    }

    @Override
    public void onConfirm(String tag) {
        // Only the refresh dialog's tag triggers the request; if the server answers with a
        // ShareTokenResponse, onServerResponse caches the new token and regenerates the image.
        if ("refresh_confirm".equals(tag)) {
            showLoading();
            sendAction(new RefreshShareTokenAction(projectId));
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        //ignore
    }
}
