/*
 * Shows a QR code that lets another user clone a project, built from a clone code the server hands
 * out. On resume the fragment either asks the server for the code through sendAction or, once it
 * holds one, starts GenerateQRCodeJobService to render the image into the file from getQrFile.
 * onServerResponse passes a received token on to that job, and cloneReceiver reacts to the
 * broadcast reporting the outcome by loading the file into qrCodeView. The visibility of
 * qrCodeView against progressBar marks whether work is pending, and cloneCode survives recreation
 * through the saved instance state, so a restored fragment skips the server round trip.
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

public class ProjectCloneCodeFragment extends BaseFragment {

    /**
     * Set in onViewCreated from the saved state or the "projId" argument; every QR file lookup
     * goes through it.
     */
    private int projectId;

    /**
     * Null until the server answers or the saved state restores it; an empty token from the server
     * is stored here but treated like no code by the TextUtils.isEmpty checks.
     */
    private String cloneCode;

    /**
     * Assigned in onCreateView; every helper below touches them, so none of them may run before
     * the view exists.
     */
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView qrCodeView;

    /**
     * Registered only between onResume and onPause. The "file" extra serves as a success flag: the
     * image itself is read back from getQrFile, not from the path in the extra.
     */
    private final BroadcastReceiver cloneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE".equals(intent.getAction())) {
                // The loader is hidden first so it stops spinning on both the success and the
                // failure branch.
                showQrCode();

                File qrFile = (File) intent.getSerializableExtra("file");
                if (qrFile != null) {
                    loadQrImage();
                } else {
                    messageView.setText(R.string.error_clone_qr_not_generated);
                    // Clearing the bitmap keeps an older QR image from staying visible next to the
                    // error text.
                    qrCodeView.setImageBitmap(null);
                }
            }
        }
    };

    /**
     * Only the project id goes into the arguments, so cloneCode starts null and the first onResume
     * asks the server for it.
     */
    public static ProjectCloneCodeFragment newInstance(int projectId) {
        ProjectCloneCodeFragment fragment = new ProjectCloneCodeFragment();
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
            // mutate() gives this bar its own drawable state, so the color filter does not tint
            // other progress bars that share the same indeterminate drawable.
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
        // Broadcasts sent while paused are missed; onResume makes up for this by checking the file
        // on disk instead of waiting for a broadcast.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cloneReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cloneReceiver, new IntentFilter("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE"));

        // Three cases: no code yet, so request one (or show the offline message); a code but no
        // image, so regenerate; a code and an image, so show it at once. onViewCreated runs
        // earlier in the lifecycle, so projectId and cloneCode are already restored here.
        if (TextUtils.isEmpty(cloneCode)) {
            ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
            if (app.isNetworkAvailable()) {
                showLoading();
                sendAction(new GetProjectCloneCodeAction(projectId));
            } else {
                // Offline: the loader is hidden and a retry message shown; nothing is queued, so
                // the next resume tries again.
                showQrCode();
                messageView.setText(R.string.error_network_is_off_try);
            }
        } else {
            File qr = getQrFile();
            if (!qr.exists()) {
                showLoading();
                generateQrCode(cloneCode);
            } else {
                showQrCode();
                loadQrImage();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projId", projectId);
        // Saving the code lets a recreated fragment regenerate a missing image without another
        // server request.
        outState.putString("cloneCode", cloneCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh fragment has no saved state, so the arguments are read instead; they carry only
        // "projId", which leaves cloneCode null.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getInt("projId");
            this.cloneCode = savedInstanceState.getString("cloneCode");
        }

        // Shows an already generated image as soon as the view exists, before onResume repeats the
        // same check.
        if (!TextUtils.isEmpty(cloneCode)) {
            if (getQrFile().exists()) {
                showQrCode();
                loadQrImage();
            }
        }
    }

    /**
     * The file is resolved from the cached project found by projectId, not from cloneCode.
     */
    private File getQrFile() {
        return QrShareUtil.getProjectQrFile(getActivity(), UserProfile.INSTANCE.getProjectById(projectId));
    }

    /**
     * qrCodeView's visibility doubles as the busy flag read by shareQrCode; INVISIBLE keeps the
     * view's space in the layout.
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
     * With no file, or a directory at that path, the view keeps whatever it showed before.
     */
    private void loadQrImage() {
        File qrFile = getQrFile();
        if (qrFile.exists() && qrFile.isFile()) {
            qrCodeView.setImageURI(Uri.fromFile(qrFile));
        }
    }

    private void shareQrCode() {
        // INVISIBLE means showLoading is in effect, so the image may not exist yet.
        if (qrCodeView.getVisibility() == View.INVISIBLE) {
            return;
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            messageView.setText(R.string.error_clone_qr_not_generated);
            qrCodeView.setImageBitmap(null);
            return;
        }

        Activity activity = getActivity();
        File imageFile = getQrFile();
        if (!imageFile.exists()) {
            return;
        }

        // FileProvider turns the private file into a content URI under the authority
        // "<package>.fileprovider", which has to match the provider the app declares.
        String authority = activity.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(activity, authority, imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message_title, project.getName()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_text, project.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Read access is granted to each package that can handle the send intent, so whichever app
        // is picked in the chooser can open the URI.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_selector_title)));

        // Logged when the chooser opens, not when the user actually completes a share.
        AppAnalytics analytics = (AppAnalytics) ((ZenbefenApplication) getActivity().getApplication()).analytics;
        analytics.logProjectCloned();
    }

    /**
     * Combines the code with the account's server host and port; the outcome reaches this fragment
     * only through cloneReceiver.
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
            // An empty token shows the error without starting a job; cloneCode stays empty, so the
            // next onResume requests a new code.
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
