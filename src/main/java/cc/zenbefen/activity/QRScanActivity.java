/*
 * Scans a QR code with the camera or from a picked image and turns it into a result for the
 * calling activity. Camera text and picked images go to DecodeQRCodeJobService, whose broadcast
 * comes back to decodeReceiver and then to handleScannedCode. From there a code is either redeemed
 * through sendServerAction, or, for a project clone, looked up on the regular server or fetched
 * over HTTP from another host and recreated locally by createProject. onServerResponse routes the
 * replies by action id or response type and ends the activity with one of several result codes.
 * The receiver listens only between onResume and onPause, and scannedCode, cloneCode and
 * pendingProject carry state from a request to its reply.
 */
package cc.zenbefen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.jobs.DecodeQRCodeJobService;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.action.project.GetProjectByCloneCodeAction;
import com.zenbefen.android.model.protocol.action.user.RedeemAction;
import com.zenbefen.android.model.protocol.response.GetProjectByCloneCodeResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.google.android.material.snackbar.Snackbar;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import network.UrlChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import scanner.ScanFragment;
import scanner.ScanFragmentFactory;
import scanner.ScanListener;

import app.util.BleErrorMessages;
import util.ProjectUtils;
import app.util.ServerHosts;

public final class QRScanActivity extends BaseActivity {

    /**
     * Shared by the image picker launch and the storage permission request; onActivityResult and
     * onRequestPermissionsResult both check it.
     */
    private static final int READ_REQUEST_CODE = 100;

    /**
     * Holds the clone code used by the last direct fetch, so onCloneFetchError can repeat that
     * same fetch.
     */
    private String pendingServer;
    /**
     * The in-flight direct clone fetch; it is cancelled before a new one starts and in onPause.
     */
    private Call<Project> projectCall;
    /**
     * Assigned from the app's selected host in handleScannedCode and read back when the clone
     * lookup reply has status 21.
     */
    private String cloneCode;
    /**
     * Project sent for creation and waiting for the action 21 reply, which adds it to the user
     * profile on status 200; cleared in onPause.
     */
    private Project pendingProject;

    /**
     * Image chosen in the picker; onVisible decodes it and clears the field, so each pick is
     * decoded once.
     */
    private Uri pendingFileUri;

    /**
     * Set in onCreate, either to a new fragment or to the one restored under the tag qr.
     */
    private ScanFragment scanFragment;

    /**
     * Camera scans set this, and each decoded code replaces it. The redeem reply carries just a
     * status, so this field decides how that reply is handled.
     */
    private String scannedCode;

    /**
     * True once a fetch has used the fallback host flag, which stops onCloneFetchError from
     * retrying again.
     */
    private boolean cloneFetchRetried;

    private boolean awaitingReturn = false;

    /**
     * Keeps the raw text in scannedCode so errors can be shown against it, then starts the decode
     * job; its answer arrives in decodeReceiver.
     */
    private final ScanListener qrCodeListener = new ScanListener() {
        @Override
        public boolean onCodeScanned(String data) {
            scannedCode = data;
            DecodeQRCodeJobService.startDecodeCode(getBaseContext(), data);
            return true;
        }
    };

    /**
     * An error extra is shown as a snackbar; otherwise a non-null code replaces scannedCode and
     * goes to handleScannedCode with the optional shared profile. A result with neither an error
     * nor a code is dropped.
     */
    private final BroadcastReceiver decodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cc.zenbefen.jobs.ACTION_DECODE_QRCODE".equals(action)) {
                if (intent.hasExtra("error")) {
                    //error
                    String error = intent.getStringExtra("error");
                    String errorText;
                    // A null or empty "error" extra falls back to the generic not-a-Zenbefen-code
                    // text.
                    if (TextUtils.isEmpty(error)) {
                        errorText = context.getString(R.string.error_qr_not_zenbefen);
                    } else {
                        errorText = error;
                    }
                    Snackbar.make(findViewById(R.id.layout_fr),
                            errorText, Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    //code
                    String code = intent.getStringExtra("code");
                    SharedProfile sharedProfile = intent.getParcelableExtra("shared_profile");
                    if (code != null) {
                        scannedCode = code;
                        handleScannedCode(code, sharedProfile);
                    }
                }
            }
        }
    };

    @Override
    public void onConnectionChanged(boolean loading) {
        super.onConnectionChanged(loading);
        // Re-runs decoding of the last scanned code once on the next (re)connection, then clears
        // the flag.
        if (loading && awaitingReturn) {
            if (!TextUtils.isEmpty(scannedCode)) {
                DecodeQRCodeJobService.startDecodeCode(getBaseContext(), scannedCode);
            }
            this.awaitingReturn = false;
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        short code = serverResponse.getCode();
        // On 200 a share code ends the activity with result 3 and the code, and any other code
        // ends it with result 2. On failure the error is shown against scannedCode; share codes
        // also get a dialog with the support address.
        if (serverResponse.getActionId() == 3) { //qrcode;
            if (code == 200) {
                if (ProjectUtils.isShareCode(scannedCode)) {
                    finishWithCode(scannedCode);
                } else {
                    cancelScan();
                }
            } else if (ProjectUtils.isShareCode(scannedCode)) {
                String support = getString(R.string.app_email_support);
                String message =
                        getString(R.string.error_code_redeemed, support);
                scanFragment.showCodeError(scannedCode, message);
                showAlertDialog(null, message);
            } else {
                scanFragment.showCodeError(scannedCode, getString(R.string.error_qr_not_zenbefen));
            }
        } else if (serverResponse.getActionId() == 21) {
            if (code == 200) {
                if (pendingProject != null) {
                    UserProfile.INSTANCE.add(pendingProject);
                }

                Intent intent = new Intent();
                intent.putExtra("projectId", serverResponse.getProjectId());
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            } else if (code == 21) {
                ((App) getApplication()).setCurrentProject(pendingProject);
                setResult(4);
                finish();
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_fr),
                        BleErrorMessages.getErrorMessage(this, serverResponse), Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        } else if (serverResponse instanceof GetProjectByCloneCodeResponse) {
            // A returned project is recreated locally; with no project, status 21 stores cloneCode
            // as the selected host and ends with result 4.
            GetProjectByCloneCodeResponse projectResponse = (GetProjectByCloneCodeResponse) serverResponse;

            Project project = projectResponse.getObjectBody();
            if (project != null) {
                createProject(project);
            } else if (code == 21) {
                ((App) getApplication()).setSelectedHost(cloneCode);
                setResult(4);
                finish();
            } else {
                scanFragment.showCodeError(scannedCode, getString(R.string.error_qr_not_zenbefen));
                Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_fr),
                        R.string.error_qr_not_zenbefen, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the picked URI is stored here, and onVisible starts the decoding. A cancelled
        // picker or missing data leaves pendingFileUri as it was.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                pendingFileUri = resultData.getData();
            }
        }
    }

    /**
     * Plays the slide-down exit after the default back handling, the same exit used after a
     * successful creation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.act_scan_qr);

        setTitle(R.string.action_scan_qr);
        showBackButton();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under the tag qr, so it is
        // reused and only the listener, which belongs to this new instance, is attached again.
        Fragment targetFragment = fragmentManager.findFragmentByTag("qr");
        if (targetFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            scanFragment = ScanFragmentFactory.create();
            scanFragment.setListener(qrCodeListener);
            fragmentTransaction.replace(R.id.layout_fr, scanFragment, "qr");
            fragmentTransaction.commit();
        } else if (targetFragment instanceof ScanFragment) {
            scanFragment = (ScanFragment) targetFragment;
            scanFragment.setListener(qrCodeListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The file menu appears only when an installed activity can handle the image picker intent
        // that isFilePickerAvailable builds.
        super.onCreateOptionsMenu(menu);
        if (isFilePickerAvailable()) {
            getMenuInflater().inflate(R.menu.qr_file, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_scan_file) {
            openFilePicker();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same intent as openFilePicker (an openable document picker from KitKat on, a
     * get-content intent before) and returns false when no activity matches it.
     */
    private boolean isFilePickerAvailable() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        return !getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Without storage read permission it requests that permission under READ_REQUEST_CODE, and
     * onRequestPermissionsResult calls back here once it is granted. The picked image comes back
     * to onActivityResult.
     */
    private void openFilePicker() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                // Filter to only show results that can be "opened", such as a
                // file (as opposed to a list of contacts or timezones)
                intent.addCategory(Intent.CATEGORY_OPENABLE);

            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }

            intent.setType("image/*");
            startActivityForResult(intent, READ_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_REQUEST_CODE);
        }
    }

    /**
     * Stops decode broadcasts and any direct fetch while paused, and drops the project waiting for
     * creation.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(decodeReceiver);
        if (this.projectCall != null) {
            this.projectCall.cancel();
            this.projectCall = null;
        }
        pendingProject = null;
    }

    /**
     * Fetches a cloned project over HTTP from the given host and port instead of through the
     * regular server channel. It records the clone code and whether the fallback flag was used,
     * cancels any earlier call, and reports to onProjectFetched or onCloneFetchError. Retrofit
     * gives a null body for unsuccessful HTTP statuses, and onProjectFetched treats that as an
     * unknown code.
     */
    private void fetchProjectByCloneCode(App app, final String server, int port, String cloneCode, boolean useInsecureHost) {
        pendingServer = cloneCode;
        cloneFetchRetried = useInsecureHost;
        if (projectCall != null) {
            projectCall.cancel();
        }
        projectCall = ZenbefenHttpClient.createForHost(app, server, port, useInsecureHost).fetchClonedProject(cloneCode);
        projectCall.enqueue(new Callback<Project>() {
            @Override
            public void onResponse(Call<Project> call, Response<Project> response) {
                Project project = response.body();
                onProjectFetched(project);
            }

            @Override
            public void onFailure(Call<Project> call, Throwable t) {
                onCloneFetchError(server, port, t);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker reopens only when this request's single permission was granted; a denial does
        // nothing.
        if (requestCode == READ_REQUEST_CODE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(decodeReceiver, new IntentFilter("cc.zenbefen.jobs.ACTION_DECODE_QRCODE"));

        // This activity never asks for camera permission itself; without it the scan closes with
        // RESULT_CANCELED.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Decodes a picked image once; the result arrives through decodeReceiver in the same way as a
     * camera scan.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (pendingFileUri != null) {
            DecodeQRCodeJobService.startDecodeImage(this, pendingFileUri);
            pendingFileUri = null;
        }
    }

    public void onCloneFetchError(String server, int port, Throwable t) {
        // Socket and timeout failures report the server location. Any other failure is shown as a
        // code that is not Zenbefen's.
        if (t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof TimeoutException) {
            // Example: the first failure with this message and a server set calls
            // fetchProjectByCloneCode with true, which sets cloneFetchRetried. A second identical
            // failure then falls through to the connection message.
            if ("Unconnected sockets not implemented".equals(t.getMessage()) && !TextUtils.isEmpty(server) && !cloneFetchRetried) {
                // retry once with the fallback flag set
                fetchProjectByCloneCode((App) getApplication(), server, port, pendingServer, true);
            } else {
                // The snackbar is indefinite, so the server location stays visible until it is
                // dismissed or replaced.
                String msg = getString(R.string.error_qr_connect_exception, ServerHosts.describeServerLocation(server));
                Snackbar.make(findViewById(R.id.layout_fr), msg, Snackbar.LENGTH_INDEFINITE).show();
            }
        } else {
            scanFragment.showCodeError(scannedCode, getString(R.string.error_qr_not_zenbefen));
            Snackbar.make(findViewById(R.id.layout_fr),
                    R.string.error_qr_not_zenbefen, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * A null project, which includes a failed HTTP status, marks scannedCode as an unknown code.
     */
    public void onProjectFetched(Project project) {
        if (project != null) {
            createProject(project);
        } else {
            scanFragment.showCodeError(scannedCode, getString(R.string.error_qr_not_zenbefen));
            Snackbar.make(findViewById(R.id.layout_fr),
                    R.string.error_qr_not_zenbefen, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Without a shared profile the code is redeemed, and share codes are parsed first. A
     * project-clone profile copies the current project if there is one and it has devices.
     * Otherwise it uses the app's selected host as the clone code and fetches directly when the
     * profile names a different server, or asks the regular server. With no current project and no
     * selected host nothing happens. Any other profile type is rejected as not public.
     */
    public void handleScannedCode(String code, SharedProfile sharedProfile) {
        if (sharedProfile == null) {
            if (ProjectUtils.isShareCode(code)) {
                sendServerAction(new RedeemAction(ProjectUtils.parseShareCode(code)));
            } else {
                sendServerAction(new RedeemAction(code));
            }
        } else if (sharedProfile.type == SharedProfile.Type.PROJECT_CLONE) {
            App app = (App) getApplication();
            Project project = app.getCurrentProject();
            if (project != null) {
                if (project.getDevices().isEmpty()) {
                    showAlertDialog(null, getString(R.string.error_qr_old));
                } else {
                    createProject(project);
                }
            } else if (!TextUtils.isEmpty(cloneCode = app.getSelectedHost())) {
                // cloneCode was just assigned from the selected host in the condition above; the
                // status-21 clone lookup reply reads it back.
                String currentServer = app.getAccount().server;
                String profileServer = sharedProfile.server;
                if (!TextUtils.equals(currentServer, profileServer) && !TextUtils.isEmpty(profileServer)) {
                    // the project lives on another server, fetch it from there directly
                    String url = String.format(Locale.ENGLISH, "http://%s:8080/", profileServer);
                    // The fetch runs only when UrlChecker accepts an http address on port 8080
                    // built from the profile's server, though the fetch itself uses the profile's
                    // port.
                    if (UrlChecker.getInstance().isAllowed(url)) {
                        fetchProjectByCloneCode(app, profileServer, sharedProfile.port, cloneCode, false);
                    } else {
                        showAlertDialog(null, getString(R.string.error_qr_server_exception, profileServer));
                    }
                } else {
                    sendServerAction(new GetProjectByCloneCodeAction(cloneCode));
                }
            }
        } else {
            String message = getString(R.string.error_qr_not_public);
            scanFragment.showCodeError(code, message);
            showAlertDialog(null, message);
        }
    }

    /**
     * Turns a fetched or current project into a new local one: a new id, parent -1, both
     * timestamps set to now, inactive. If the storage limit is below the project's size (for
     * example limit 100 and size 120), the project becomes current and the activity ends with
     * result 4 without contacting the server. An equal size still goes to the server, and the
     * project waits in pendingProject for the reply.
     */
    private void createProject(Project project) {
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setParentId(-1);
        long time = System.currentTimeMillis();
        project.setCreatedAt(time);
        project.setUpdatedAt(time);
        project.setActive(false);

        App app = (App) getApp();
        int sizeLimit = app.getStorageLimit();
        int projectSize = ProjectUtils.getProjectSize(project);
        if (sizeLimit < projectSize) {
            app.setCurrentProject(project);
            setResult(4);
            finish();
        } else {
            pendingProject = project;
            //create new
            CreateProjectAction createProjectAction = new CreateProjectAction(project);
            sendServerAction(createProjectAction);
            ((AppAnalytics) app.analytics).logProjectCloneScanned();
        }
    }

    /**
     * Result 2 means the code was accepted but is not a share code.
     */
    private void cancelScan() {
        setResult(2);
        finish();
    }

    /**
     * Result 3 carries the share code back in the code extra.
     */
    private void finishWithCode(String code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(3, intent);
        finish();
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }

}
