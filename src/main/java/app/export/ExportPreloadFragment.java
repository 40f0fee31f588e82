/*
 * Runs the export's preload step: after setup supplies an app and device ids, each resume
 * registers a local broadcast receiver and starts the preview service. A successful preview result
 * creates one server project per project held by the application object. onServerResponse counts
 * the confirmed ids, and once all have arrived it attaches them to the app, requests each device
 * and sends the app creation. A failure deletes the projects created so far and reports busy state
 * to the host activity, and a loaded app is handed to the host.
 */
package app.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.R;
import cc.zenbefen.activity.app.job.CreateAppPreviewService;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.app.CreateAppAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.action.project.DeleteProjectAction;
import com.zenbefen.android.model.protocol.response.AppResponse;

import java.util.LinkedList;

import app.arrays.ArrayUtils;

public class ExportPreloadFragment extends BaseExportFragment {

    /**
     * Set by setup and cleared in onDestroy; its color tints the progress bar, and it receives the
     * project ids once every project is created.
     */
    private App app;
    /**
     * Null before setup and after onDestroy; onServerResponse ignores every response while it is
     * null.
     */
    private int[] deviceIds;
    /**
     * Ids confirmed by the server in the current run, one appended per success; the run is
     * complete when its length reaches projects.size().
     */
    private int[] createdProjectIds = new int[0];
    /**
     * Set after a failed project response so that later successes delete their project instead of
     * counting it; createProjects clears it.
     */
    private boolean failed;
    private LinkedList<Project> projects = new LinkedList<>();
    private ProgressBar progressBar;

    /**
     * Must run before the fragment resumes, since onResume starts the preview only when both app
     * and deviceIds are set.
     */
    public void setup(App app, int[] deviceIds) {
        this.app = app;
        this.deviceIds = deviceIds;
        this.createdProjectIds = new int[0];
        setThemeName(app.getTheme());
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        if (deviceIds == null) {
            return;
        }
        short cmd = serverResponse.getActionId();
        // On success each of these responses adds its project id; a failure rolls back every
        // project created so far, and a success after it deletes its own project.
        if (cmd == 21) {
            if (serverResponse.isSuccess()) {
                if (failed) {
                    sendAction(new DeleteProjectAction(serverResponse.getProjectId()));
                    return;
                }
                this.createdProjectIds = ArrayUtils.append(createdProjectIds, serverResponse.getProjectId());

                // Completion is detected by count, not by which ids arrived: with three projects,
                // the third success makes the length 3 and triggers the app creation.
                if (createdProjectIds.length == projects.size()) {
                    for (Project project : projects) {
                        UserProfile.INSTANCE.add(project);
                    }

                    // Ids come from the Project objects that createProjects numbered, so they
                    // follow list order rather than the order in which responses arrived.
                    int[] projectIdArr = new int[projects.size()];
                    int i = 0;
                    for (Project project : projects) {
                        projectIdArr[i++] = project.getId();
                    }
                    app.setProjectIds(projectIdArr);

                    for (int deviceId : deviceIds) {
                        sendAction(new GetDevicesAction(deviceId));
                    }
                    sendAction(new CreateAppAction(app));
                }
            } else {
                // Deletes every project already created in this run, once.
                for (int projectId : createdProjectIds) {
                    sendAction(new DeleteProjectAction(projectId));
                }
                // Emptying the array keeps a later failure from deleting the same projects a
                // second time.
                createdProjectIds = new int[0];
                failed = true;
                if (getActivity() instanceof ExportHostListener) {
                    ((ExportHostListener) getActivity()).setBusy(serverResponse.getCode() == 1);
                }
            }
        } else if (serverResponse instanceof AppResponse) {
            AppResponse appResponse = (AppResponse) serverResponse;

            // A non-null app means creation succeeded; nulling the application's project list
            // makes any later createProjects stop early.
            if (appResponse.getApp() != null) {
                ((cc.zenbefen.App) getActivity().getApplication()).setProjects(null);

                if (getActivity() instanceof ExportHostListener) {
                    ((ExportHostListener) getActivity()).onAppLoaded(appResponse.getApp());
                }
            } else {
                // Deletes the projects created in this run, because the app they were attached to
                // was not created.
                for (int projectId : createdProjectIds) {
                    sendAction(new DeleteProjectAction(projectId));
                }
                if (getActivity() instanceof ExportHostListener) {
                    ((ExportHostListener) getActivity())
                            .setBusy(appResponse.getCode() == 1);
                }
            }
        }
    }

    /**
     * Receives the preview result only while resumed; true starts project creation, while false or
     * a missing extra tells the host it is not busy.
     */
    private final BroadcastReceiver previewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT".equals(action)) {
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    createProjects();
                } else {
                    if (getActivity() instanceof ExportHostListener) {
                        ((ExportHostListener) getActivity()).setBusy(false);
                    }
                }
            }
        }

    };

    /**
     * Starts a new run: it resets the counters, gives each project a fresh id and sends every
     * create request without waiting for replies.
     */
    private void createProjects() {
        LinkedList<Project> appProjects = ((cc.zenbefen.App) getActivity().getApplication()).getProjects();
        if (appProjects == null) {
            if (getActivity() instanceof ExportHostListener) {
                ((ExportHostListener) getActivity()).setBusy(false);
            }
            return;
        }

        projects.clear();
        projects.addAll(appProjects);

        createdProjectIds = new int[0];
        failed = false;

        boolean provisioning = !app.isWiFiProvisioning();

        int count = projects.size();
        // Slots start at -1 and fill as ids are generated, so the second call sees the first id in
        // slot 0 and -1 everywhere else.
        int[] projectIds = new int[projects.size()];
        for (int i = 0; i < count; i++) {
            projectIds[i] = -1;
        }

        for (int i = 0; i < count; i++) {
            Project project = projects.get(i);

            int newId = UserProfile.INSTANCE.generateProjectId(projectIds);
            project.setId(newId);
            projectIds[i] = newId;

            sendAction(new CreateProjectAction(project, provisioning));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_export_preload, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With deviceIds null, responses that arrive after destruction are ignored.
        app = null;
        deviceIds = null;
        projects.clear();
        projects = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(previewReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(previewReceiver, new IntentFilter("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT"));

        // Each resume starts a new preview while the setup values remain, so returning to this
        // screen runs the preview again.
        if (app != null && deviceIds != null) {
            CreateAppPreviewService.startPreview(getActivity(), app, deviceIds);
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (app != null) {
            // mutate gives this bar its own drawable state, so the filter does not recolor other
            // users of the same drawable.
            progressBar.getIndeterminateDrawable().mutate()
                    .setColorFilter(app.getColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onContinue() {
        //DO NOTHING
    }
}
