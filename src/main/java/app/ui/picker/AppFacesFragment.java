/*
 * Lets the user tick more projects for an App and, on confirm, creates them on the server and
 * attaches them to the app. onViewCreated builds the list from the profile, with the app's current
 * projects ticked and disabled, and the adapter's selection listener keeps selectedFaceIds
 * current. Confirming calls sendPreviews, which starts CreateAppPreviewService for the newly
 * ticked ids. The service's broadcast result, heard only while resumed, triggers createProjects,
 * which sends one create request per project the Application holds. onResponse counts the
 * confirmations, extends the app's project ids and sends an app update; on failure it deletes the
 * created projects and restores the old ids.
 */
package app.ui.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.arrays.ArrayUtils;
import cc.zenbefen.R;
import cc.zenbefen.activity.app.job.CreateAppPreviewService;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.app.UpdateAppAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.action.project.DeleteProjectAction;
import com.zenbefen.android.model.protocol.action.project.SendExportViaEmailAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.google.android.material.snackbar.Snackbar;

import export.adapters.ProjectAdapter;

import java.util.LinkedList;
import java.util.List;

public class AppFacesFragment extends BaseFragment {

    private RecyclerView projectsList;
    private ProjectAdapter adapter;
    private ProgressBar progressBar;
    private ThemedToolbar toolbar;
    /**
     * Projects of the current creation batch, copied from the Application. A batch counts as
     * complete when createdProjectIds reaches this size. onDestroyView sets it to null and
     * onViewCreated recreates it.
     */
    private LinkedList<Project> projects = new LinkedList<>();
    private App app;

    /**
     * Ids currently ticked in the adapter, replaced as a whole on each selection change.
     */
    private int[] selectedFaceIds;
    /**
     * Ids the app already had when the view was built; sendPreviews subtracts these so only new
     * ticks produce previews.
     */
    private int[] initialProjectIds;
    /**
     * The app's project ids as first loaded, left untouched so a failed app update can put them
     * back.
     */
    private int[] appProjectIds;
    /**
     * Ids the server has confirmed in the current batch; reset by createProjects and after a
     * rejection.
     */
    private int[] createdProjectIds = new int[0];
    /**
     * Set when a creation request of the current batch has failed.
     */
    private boolean createFailed;
    /**
     * Set while the update that restores the app's original project ids is pending.
     */
    private boolean revertingUpdate;

    public AppFacesFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Registered in onResume and unregistered in onPause, so a preview result that arrives while
     * the fragment is paused is not received.
     */
    private final BroadcastReceiver previewReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if ("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT".equals(action)) {
                        // A missing "result" extra counts as failure.
                        boolean result = intent.getBooleanExtra("result", false);
                        if (result) {
                            createProjects();
                        } else {
                            onPreviewFailed();
                        }
                    }
                }
            };

    /**
     * Uses the view, adapter, toolbar and progress bar, so it is called only from onViewCreated,
     * after onCreateView has assigned them.
     */
    private void applyTheme(AppTheme theme) {
        int backColor = theme.parseColor(theme.widgetSettings.body.getBackgroundColor());
        requireView().setBackgroundColor(backColor);

        adapter.setSortInfo(theme.getName(), theme.getPrimaryColor());

        //apply theme to toolbar
        TextView headerText = (TextView) toolbar.findViewById(R.id.action_close);
        ThemeUtils.applyHeaderTextStyle(headerText, theme);

        //apply theme to progress bar
        progressBar.getIndeterminateDrawable().mutate()
                .setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    private void setSelectedFaces(@NonNull int[] ids) {
        this.selectedFaceIds = ids;
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        projectsList.setVisibility(View.VISIBLE);
    }

    public static AppFacesFragment newInstance(App app) {
        AppFacesFragment fragment = new AppFacesFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("app", app);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after a successful preview. It takes the projects the Application holds, where null is
     * treated like a failed preview, and sends a create request for each.
     */
    private void createProjects() {
        final cc.zenbefen.App myApp = (cc.zenbefen.App) getActivity().getApplication();
        final LinkedList<Project> tempProjects = myApp.getProjects();
        if (tempProjects == null) {
            onPreviewFailed();
            return;
        }

        // Resetting the per-batch state here means onResponse counts and rejects only responses
        // that belong to this batch.
        createdProjectIds = new int[0];
        createFailed = false;
        revertingUpdate = false;
        projects.clear();
        projects.addAll(tempProjects);

        int count = projects.size();
        // idArray starts as all -1 and is filled as ids are assigned, so each generateProjectId
        // call is passed the ids already handed out in this batch.
        int[] idArray = new int[count];
        for (int i = 0; i < count; i++) {
            idArray[i] = -1;
        }

        // Every create request carries the negation of the app's WiFi provisioning flag.
        final boolean isWidgetCreatedBySystemProvisioning = !app.isWiFiProvisioning();

        for (int i = 0; i < count; i++) {
            Project project = projects.get(i);

            // Example with three projects: the first call sees [-1,-1,-1], and after it returns id
            // a the second call sees [a,-1,-1].
            int projectId = UserProfile.INSTANCE.generateProjectId(idArray);
            project.setId(projectId);
            idArray[i] = projectId;

            send(new CreateProjectAction(project, isWidgetCreatedBySystemProvisioning));
        }
    }

    /**
     * Returns to the list without showing any message.
     */
    private void onPreviewFailed() {
        progressBar.setVisibility(View.GONE);
        projectsList.setVisibility(View.VISIBLE);
    }

    private void showUpdateError() {
        showList();
        //show failed
        Snackbar.make(requireView(), R.string.prompt_multiface_update_failed, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Only an activity implementing DoneListener is told that the flow has finished.
     */
    private void notifyFinished() {
        if (getActivity() instanceof DoneListener) {
            ((DoneListener) getActivity()).onDone();
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        projectsList.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from the confirm menu item.
     */
    private void sendPreviews() {
        if (app == null) {
            // Without an app there is nothing to attach projects to, so the fragment is simply
            // popped.
            getFragmentManager().popBackStack();
            return;
        }

        // Example: initial ids [4,7] with selection [4,7,9,12] give [9,12]. If nothing new is
        // ticked, the empty result finishes at once without a preview.
        int[] selected = new int[0];
        for (int id : selectedFaceIds) {
            if (!ArrayUtils.contains(initialProjectIds, id)) {
                selected = ArrayUtils.append(selected, id);
            }
        }

        //if no newly selected faces were selected finish
        if (selected.length == 0) {
            notifyFinished();
        } else {
            showProgress();
            CreateAppPreviewService.startPreview(getActivity(), app, selected);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Responses arriving after onDestroyView has cleared app are ignored.
        if (app == null) {
            return;
        }

        switch (response.getActionId()) {
            // Each response handled in this branch confirms or rejects one project of the current
            // batch by its project id.
            case 21: {
                if (response.isSuccess()) {
                    if (createFailed) {
                        // The batch already failed, so a project confirmed now is deleted too.
                        send(new DeleteProjectAction(response.getProjectId()));
                        break;
                    }
                    // When the count reaches the batch size, every project is added to the
                    // profile, the app's ids are extended and the app update is sent.
                    createdProjectIds = ArrayUtils.append(createdProjectIds, response.getProjectId());
                    if (createdProjectIds.length == projects.size()) {
                        UserProfile profile = UserProfile.INSTANCE;
                        for (Project project : projects) {
                            profile.add(project);
                            send(new GetDevicesAction(project.getId()));
                        }

                        // Example: app ids [3,5] and new projects 8 and 9 give [3,5,8,9]; existing
                        // ids keep their order and the new ones follow in batch order.
                        int[] updatedProjectIds = new int[appProjectIds.length + projects.size()];
                        System.arraycopy(appProjectIds, 0, updatedProjectIds, 0, appProjectIds.length);

                        int pos = appProjectIds.length;
                        for (Project project : projects) {
                            updatedProjectIds[pos] = project.getId();
                            pos++;
                        }
                        app.setProjectIds(updatedProjectIds);

                        for (int projectId : createdProjectIds) {
                            send(new GetDevicesAction(projectId));
                        }

                        send(new UpdateAppAction(app));

                    }
                } else {
                    // On a rejection, projects already confirmed are deleted, and createFailed
                    // makes any later confirmation from the same batch be deleted as it arrives.
                    for (int projectId : createdProjectIds) {
                        send(new DeleteProjectAction(projectId));
                    }
                    createFailed = true;
                    createdProjectIds = new int[0];
                    showUpdateError();
                }

                break;
            }
            // Handles the result of the app update sent above and also of the reverting update
            // sent after a failure.
            case 56: {
                if (response.isSuccess()) {
                    // Success of the reverting update only clears the flag; it must not be taken
                    // for a finished batch.
                    if (revertingUpdate) {
                        revertingUpdate = false;
                        break;
                    }
                    // Exports are sent for the new projects only after the app update has
                    // succeeded; then the host is told the flow is done.
                    for (int projectId : createdProjectIds) {
                        send(new SendExportViaEmailAction(projectId, app.getId()));
                    }
                    notifyFinished();
                } else {
                    // The update failed, so the new projects are deleted, the app's ids are
                    // restored from appProjectIds and a second update is sent with them, flagged
                    // by revertingUpdate.
                    for (int projectId : createdProjectIds) {
                        send(new DeleteProjectAction(projectId));
                    }
                    app.setProjectIds(appProjectIds);
                    revertingUpdate = true;
                    send(new UpdateAppAction(app));
                    showUpdateError();
                }
                break;
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_app_select_faces, container, false);

        //set initial behavior to be like focusable true
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        toolbar = (ThemedToolbar) view.findViewById(R.id.header);
        toolbar.initialize();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation pops the fragment without creating anything.
                getFragmentManager().popBackStack();
            }
        });

        toolbar.inflateMenu(R.menu.confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The confirm menu item has the id R.id.action_close; tapping it starts the
                // creation flow.
                if (item.getItemId() == R.id.action_close) {
                    sendPreviews();
                    return true;
                }
                return false;
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Stays hidden until sendPreviews or a batch in progress shows it.
        progressBar.setVisibility(View.GONE);

        projectsList = (RecyclerView) view.findViewById(R.id.recycler_projects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        projectsList.setLayoutManager(layoutManager);
        projectsList.setNestedScrollingEnabled(false);

        adapter = new ProjectAdapter();
        adapter.setSelectionListener(new ProjectAdapter.ProjectSelectionListener() {
            @Override
            public void onSelectionChanged(@NonNull int[] selectedIds) {
                setSelectedFaces(selectedIds);
            }

            @Override
            public void onProjectClicked(int projectId) {
                // Tapping a project sends an export for that one project, whatever the current
                // selection.
                if (app == null) {
                    return;
                }
                send(new SendExportViaEmailAction(projectId, app.getId()));
                //show sent message
                Snackbar.make(requireView(), R.string.prompt_app_face_qr_sent, Snackbar.LENGTH_LONG).show();
            }
        });
        projectsList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener and lists drops the adapter's references back to this fragment.
        // Setting app to null makes late server responses return early in onResponse.
        adapter.setSelectionListener(null);
        adapter.clearProjects();

        if (projects != null) {
            projects.clear();
        }
        projects = null;

        app = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration made in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(previewReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(previewReceiver,
                new IntentFilter("cc.zenbefen.jobs.CREATE_APP_PREVIEW_RESULT"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only app is saved; selections and the baseline ids are rebuilt in onViewCreated.
        outState.putParcelable("app", app);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView sets projects to null, so a recreated view needs a fresh list.
        if (projects == null) {
            projects = new LinkedList<>();
        }

        // Saved state is preferred over the newInstance arguments when both exist.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            app = savedInstanceState.getParcelable("app");
        }

        if (app != null) {
            appProjectIds = app.getProjectIds();

            UserProfile profile = UserProfile.INSTANCE;
            // The projects offered come from the profile's parent projects for the app's
            // provisioning mode.
            List<Project> profileProjects = profile.getParentProjects(app.isWiFiProvisioning());

            int[] updated = new int[0];

            // Each of the app's ids still present in the profile is put at the top of the list and
            // its parent project is removed. Ids no longer in the profile are left out of updated.
            for (int projectId : appProjectIds) {
                Project project = profile.getProjectById(projectId);
                if (project != null) {
                    updated = ArrayUtils.append(updated, projectId);
                    profileProjects.add(0, project);

                    //remove the parent of an already added project
                    Project parentProject = profile.getProjectById(project.getParentId());
                    if (parentProject != null) {
                        profileProjects.remove(parentProject);
                    }
                }
            }

            adapter.setProjects(profileProjects);

            // The app's current projects start ticked and disabled, and they are also the baseline
            // that sendPreviews subtracts.
            selectedFaceIds = ArrayUtils.copy(updated);
            adapter.setSelectedIds(updated);
            initialProjectIds = ArrayUtils.copy(updated);
            adapter.setDisabledIds(updated);

            applyTheme(ThemeManager.getInstance().getThemeForApp(app));
        } else {
            // Without an app only the theme is applied, and the list stays empty.
            applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
        }
    }

    /**
     * Connection changes are not acted on here.
     */
    @Override
    public void onConnectionChanged(boolean isConnecting) {

    }

    /**
     * Implemented by the host activity to learn that the flow finished, either with nothing new
     * ticked or after the app update succeeded.
     */
    public interface DoneListener {

        void onDone();
    }
}
