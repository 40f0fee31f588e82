/*
 * Shows a QR code for cloning a project, generated first from the locally cached Project and only
 * as a fallback from a server clone code. When no image file exists, onResume calls
 * createProjectQr, which starts GenerateQRCodeJobService.startCloneFromProject. cloneReceiver then
 * either loads the file or, if generation failed while cloneCode is still null, requests a code
 * with GetProjectCloneCodeAction. onServerResponse hands that code to startCloneQrCode, and a
 * further failure ends in an error message. The visibility of qrCodeView marks pending work, and
 * shareQrCode sends the image through the system chooser.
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

import app.base.BaseFragment;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;
import cc.zenbefen.jobs.GenerateQRCodeJobService;

import app.qrshare.QrShareUtil;
import app.resources.ZenbefenApplication;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.GetProjectCloneCodeAction;
import com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.ShareScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.io.File;
import java.util.List;

public class ProjectCloneQrFragment extends BaseFragment {

    /**
     * Restored in onViewCreated from the saved state or the "projId" argument.
     */
    private int projectId;
    /**
     * Filled only by the server fallback and never saved in instance state, so a recreated
     * fragment can take the fallback again.
     */
    private String cloneCode;

    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView qrCodeView;

    /**
     * Only live between onResume and onPause. On failure with no code yet, the fragment falls back
     * to the server; once a reply has set cloneCode, a later failure shows the error instead of
     * asking again.
     */
    private final BroadcastReceiver cloneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE".equals(intent.getAction())) {
                // The loader is hidden before branching, including while the fallback server
                // request is pending.
                showQrCode();

                File qrFile = (File) intent.getSerializableExtra("file");
                if (qrFile != null) {
                    loadQrImage();
                } else {
                    if (cloneCode == null) {
                        // Fallback: the reply arrives in onServerResponse, which starts the
                        // code-based job.
                        sendAction(new GetProjectCloneCodeAction(projectId));
                    } else {
                        messageView.setText(R.string.error_clone_qr_not_generated);
                        // Clears any earlier image so it cannot be mistaken for a valid code.
                        qrCodeView.setImageBitmap(null);
                    }
                }
            }
        }
    };

    /**
     * The arguments carry only the project id; nothing else is needed to build the first image.
     */
    public static ProjectCloneQrFragment newInstance(int projectId) {
        ProjectCloneQrFragment fragment = new ProjectCloneQrFragment();
        Bundle args = new Bundle(1);
        args.putInt("projId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_project_clone, container, false);

        progressBar = rootView.findViewById(R.id.progress);
        messageView = rootView.findViewById(R.id.message);
        qrCodeView = rootView.findViewById(R.id.img_qrcode);

        TextView titleView = rootView.findViewById(R.id.share_title);
        TextView subtitleView = rootView.findViewById(R.id.share_subtitle);
        ThemedButton shareButton = rootView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareQrCode();
            }
        });

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        ShareScreenStyle style = appTheme.share;
        rootView.setBackgroundColor(appTheme.parseColor(style.getBackgroundColor()));
        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(subtitleView, appTheme, appTheme.getTextStyle(style.getSubtitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        shareButton.applyTheme(appTheme);
        {
            // mutate() keeps the color filter from spreading to other progress bars that share
            // this drawable's state.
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
        // Broadcasts arriving while paused are lost; onResume recovers by checking the file on
        // disk.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cloneReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cloneReceiver, new IntentFilter("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE"));

        // The decision rests on the image file alone; cloneCode plays no part here, unlike the
        // server-first clone screen.
        File qr = getQrFile();
        if (!qr.exists()) {
            ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
            if (app.isNetworkAvailable()) {
                showLoading();
                createProjectQr();
            } else {
                showQrCode();
                messageView.setText(R.string.error_network_is_off_try);
            }
        } else {
            showQrCode();
            loadQrImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved, so cloneCode is null again after recreation.
        outState.putInt("projId", projectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without saved state the arguments supply the project id.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getInt("projId");
        }

        // Shows an existing image immediately; onResume repeats this check and starts generation
        // when the file is missing.
        if (getQrFile().exists()) {
            showQrCode();
            loadQrImage();
        }
    }

    /**
     * The path is derived from the cached project found by projectId.
     */
    private File getQrFile() {
        return QrShareUtil.getProjectQrFile(getActivity(), UserProfile.INSTANCE.getProjectById(projectId));
    }

    /**
     * qrCodeView's visibility is the busy flag that shareQrCode checks; INVISIBLE keeps the layout
     * from shifting.
     */
    private void showQrCode() {
        progressBar.setVisibility(View.INVISIBLE);
        qrCodeView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Nothing is loaded when the path is missing or is a directory.
     */
    private void loadQrImage() {
        File qrFile = getQrFile();
        if (qrFile.exists() && qrFile.isFile()) {
            qrCodeView.setImageURI(Uri.fromFile(qrFile));
        }
    }

    private void shareQrCode() {
        // An INVISIBLE image means generation is still running, so there is nothing to share yet.
        if (qrCodeView.getVisibility() == View.INVISIBLE) {
            return;
        }

        Activity activity = getActivity();
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // A project that has vanished from the profile cannot name the share text or the file, so
        // the error state replaces the image.
        if (project == null) {
            messageView.setText(R.string.error_clone_qr_not_generated);
            qrCodeView.setImageBitmap(null);
            return;
        }

        File imageFile = getQrFile();
        if (!imageFile.exists()) {
            return;
        }

        // The file is exposed as a content URI through FileProvider; the authority must match the
        // provider the app declares.
        String authority = activity.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(activity, authority, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message_title, project.getName()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_text, project.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Every app able to receive the send intent gets read access, so the target chosen in the
        // chooser can open the image.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_selector_title)));

        // Counts opening the chooser, not a completed share.
        AppAnalytics analytics = (AppAnalytics) ((ZenbefenApplication) activity.getApplication()).analytics;
        analytics.logProjectCloned();
    }

    /**
     * Builds the QR from the cached project without a server call. A missing project ends in the
     * error state right away, because both the file path and the job take the project.
     */
    private void createProjectQr() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            showQrCode();
            messageView.setText(R.string.error_clone_qr_not_generated);
            qrCodeView.setImageBitmap(null);
            return;
        }

        ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
        File imageFile = getQrFile();
        int color = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.qrcode_black);
        GenerateQRCodeJobService.startCloneFromProject(app, imageFile, project, color);
    }

    /**
     * Reached only through onServerResponse, on the fallback path after project-based generation
     * failed.
     */
    private void generateQrCode(String cloneCode) {
        ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
        User user = app.getAccount();
        File imageFile = getQrFile();
        int color = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.qrcode_black);
        String host = user.server;
        GenerateQRCodeJobService.startCloneQrCode(app, imageFile, cloneCode, color, host, user.port);
    }

    @Override
    public void onServerResponse(ServerResponse message) {
        // Other response types are ignored.
        if (message instanceof ProjectCloneCodeResponse) {
            this.cloneCode = ((ProjectCloneCodeResponse) message).getToken();
            // An empty token ends in the error message without another job; cloneCode is then
            // non-null, so cloneReceiver will not ask the server again.
            if (TextUtils.isEmpty(this.cloneCode)) {
                showQrCode();
                messageView.setText(R.string.error_clone_qr_not_generated);
            } else {
                generateQrCode(this.cloneCode);
            }
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        //ignore
    }
}
