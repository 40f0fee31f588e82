/*
 * Lets the user pick projects to export, with a switch that toggles faces mode, which puts the
 * adapter in single selection. The selection state lives in selectedIds and facesMode, which the
 * host can push in through setSelection before or after the views exist; onViewCreated then copies
 * both into the adapter and the switch. Every selection change, switch flip and continue tap goes
 * through notifySelection, which enables the continue button only for a non-empty selection and
 * forwards the ids, the mode and whether to continue to an ExportHostListener activity. Projects
 * come from UserProfile's parent projects and are reloaded on resume when the adapter is empty, or
 * when a LoadProfileResponse arrives.
 */
package app.export;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import export.adapters.ProjectAdapter;

import java.util.List;

public class FacesExportFragment extends BaseExportFragment {

    /**
     * Flipping the switch updates facesMode and the adapter's selection mode, then reports the
     * adapter's current ids with willContinue false, so the host learns the new mode.
     */
    private final SwitchButton.SwitchCheckedListener facesSwitchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            FacesExportFragment.this.facesMode = isChecked;
            // Faces mode means single selection; turning it off lets several projects be chosen.
            projectAdapter.setMultiSelect(!facesMode);
            titleView.setText(facesMode ? R.string.prompt_export_faces : R.string.prompt_export_face);

            notifySelection(projectAdapter.getSelectedIds(), false);
        }
    };
    private ProjectAdapter projectAdapter;
    /**
     * Null until setSelection or onViewCreated sets it; onViewCreated replaces a null value with
     * an empty array.
     */
    private int[] selectedIds;
    private TextView titleView;
    private TextView facesText;
    private SwitchTextLayout facesSwitch;
    /**
     * Starts as the default theme's parseColor(1) value until setTheme replaces it.
     */
    private int primaryColor = ThemeManager.getInstance().getDefaultTheme().parseColor(1);
    /**
     * True matches the checked state that onCreateView gives the switch.
     */
    private boolean facesMode = true;

    //===========================
    //== PRIVATE
    //===========================

    private void notifySelection(int[] ids, boolean willContinue) {
        selectedIds = ids;

        if (selectedIds.length == 0) {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.6f);
        } else {
            continueButton.setEnabled(true);
            continueButton.setAlpha(1.0f);
        }

        // A host that does not implement ExportHostListener is not told, but the button state
        // above is still updated.
        if (getActivity() instanceof ExportHostListener) {
            ((ExportHostListener) getActivity()).onSelectionChanged(ids, facesMode, willContinue);
        }
    }

    private void loadProjects() {
        App app = (App) getActivity().getApplication();
        List<Project> projects = UserProfile.INSTANCE.getParentProjects();
        projectAdapter.setProjects(projects);
    }

    //===========================
    //== PROTECTED
    //===========================

    @Override
    protected void applyTheme() {
        // Super applies the background and the link text style first; the recoloring below then
        // puts the button and the link in primaryColor.
        super.applyTheme();
        AppTheme loadTheme = ThemeManager.getInstance().getThemeOrDefault(getThemeName());

        float alphaScale = loadTheme.widgetSettings.button.getSelectedAlpha();
        // The selected color is primaryColor with its alpha byte replaced. For example, a selected
        // alpha of 0.5 gives (int) 127.5 = 127.
        int selectedColor = androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, (int) (alphaScale * 255f));
        continueButton.applyAppTheme(loadTheme);
        continueButton.setColors(primaryColor, selectedColor);

        // This layout must contain link_read_more, because the view is used here without a null
        // check.
        readMoreLink.setTextColor(primaryColor);

        // The adapter gets the theme name and color too, so its rows follow theme changes.
        projectAdapter.setSortInfo(getThemeName(), primaryColor);

        facesSwitch.applyAppTheme(loadTheme);
        ExportStyle exportStyle = loadTheme.export;
        ThemedTextView.applyTextStyle(facesText, loadTheme, loadTheme.getTextStyle(exportStyle.getMessageTextStyle()));
    }

    @Override
    protected void openPublishing() {
        // Opens the publishing page with the raw theme name and primaryColor, instead of the
        // resolved AppTheme that the base version passes.
        WebViewActivity.openWithColor(getActivity(), getString(R.string.url_publishing), getThemeName(), primaryColor);
    }

    @Override
    protected void onContinue() {
        // Reports the adapter's current selection with willContinue true, so the host can move on.
        notifySelection(projectAdapter.getSelectedIds(), true);
    }

    //===========================
    //== PUBLIC
    //===========================

    public void setSelection(int[] ids, boolean facesMode) {
        selectedIds = ids;
        this.facesMode = facesMode;
        if (projectAdapter != null) {
            projectAdapter.setSelectedIds(ids);

            // The listener is detached while the checked state is set, so this programmatic change
            // does not run facesSwitchListener and report back to the host.
            facesSwitch.setOnCheckedChangeListener(null);
            facesSwitch.setChecked(facesMode);
            facesSwitch.setOnCheckedChangeListener(facesSwitchListener);
        }
        if (titleView != null) {
            titleView.setText(this.facesMode ? R.string.prompt_export_faces : R.string.prompt_export_face);
        }
        if (continueButton != null) {
            // Same enable-and-dim rule as notifySelection, but the host is not notified.
            if (selectedIds.length == 0) {
                continueButton.setEnabled(false);
                continueButton.setAlpha(0.6f);
            } else {
                continueButton.setEnabled(true);
                continueButton.setAlpha(1.0f);
            }
        }
    }

    public void setTheme(String themeName, int primaryColor) {
        this.primaryColor = primaryColor;
        setThemeName(themeName);
        // The theme is reapplied only once the adapter exists; otherwise applyTheme passes these
        // values to it from onViewCreated.
        if (projectAdapter != null) {
            applyTheme();
        }
    }

    //===========================
    //== LIFECYCLE
    //===========================

    @Override
    public void onServerResponse(ServerResponse response) {
        // Refills the adapter only for a profile load response; any other response is ignored.
        if (response instanceof LoadProfileResponse) {
            loadProjects();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This local rootView shadows the base field, which is set later in the base
        // onViewCreated.
        View rootView = inflater.inflate(R.layout.fr_export_faces, container, false);
        facesText = (TextView) rootView.findViewById(R.id.text_faces);
        facesText.setText(getResources().getText(R.string.text_export_faces));

        titleView = (TextView) rootView.findViewById(R.id.title_select_faces);

        facesSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_faces_type);
        facesSwitch.setPromptLeft(R.string.off);
        facesSwitch.setPromptRight(R.string.on);
        // Checked first to match facesMode's initial true, and the listener is attached afterwards
        // so this initial setting notifies no one.
        facesSwitch.setChecked(true);
        facesSwitch.setOnCheckedChangeListener(facesSwitchListener);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_projects);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        projectAdapter = new ProjectAdapter();
        // Adapter selection changes are reported with willContinue false; project clicks do
        // nothing.
        projectAdapter.setSelectionListener(new ProjectAdapter.ProjectSelectionListener() {
            @Override
            public void onSelectionChanged(int[] ids) {
                notifySelection(ids, false);
            }

            @Override
            public void onProjectClicked(int id) {

            }
        });

        recyclerView.setAdapter(projectAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the listener stops callbacks into torn-down views, and clearing leaves the
        // adapter empty so the next onResume reloads.
        projectAdapter.setSelectionListener(null);
        projectAdapter.clearProjects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the adapter is empty, so resuming after onViewCreated has filled the
        // list does not load again.
        if (projectAdapter.isEmpty()) {
            loadProjects();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super wires the buttons and calls applyTheme, which uses projectAdapter and facesSwitch,
        // so onCreateView must have created them first.
        super.onViewCreated(view, savedInstanceState);

        List<Project> projects = UserProfile.INSTANCE.getParentProjects();
        projectAdapter.setProjects(projects);

        if (selectedIds == null) {
            selectedIds = new int[0];
        }

        // a single project is preselected when nothing is chosen yet
        if (selectedIds.length == 0 && projects.size() == 1) {
            selectedIds = app.arrays.ArrayUtils.append(selectedIds, projects.get(0).getId());
        }

        projectAdapter.setSelectedIds(selectedIds);
        projectAdapter.setMultiSelect(!facesMode);

        // The listener is detached while facesMode is restored, so the sync sends no selection
        // notification.
        facesSwitch.setOnCheckedChangeListener(null);
        facesSwitch.setChecked(facesMode);
        facesSwitch.setOnCheckedChangeListener(facesSwitchListener);

        if (selectedIds.length == 0) {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.6f);
        } else {
            continueButton.setEnabled(true);
            continueButton.setAlpha(1.0f);
        }

        // The title follows the mode, in the same way as in the switch listener.
        titleView.setText(facesMode ? R.string.prompt_export_faces : R.string.prompt_export_face);
    }
}
