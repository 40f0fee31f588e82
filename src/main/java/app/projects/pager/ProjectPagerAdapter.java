/*
 * Feeds a ViewPager with one page per project and a trailing blank page that holds the create,
 * open-apps and community buttons. instantiateItem and destroyItem pair each project with a
 * ProjectItemController, taken from or returned to a recycle list and indexed by project id while
 * its page is attached. The string keys they return match the view tags set in bindHolder and
 * instantiateItem, which isViewFromObject and getItemPosition rely on. The list-changing methods
 * rebuild state, then call notifyDataSetChanged. Other calls run on the attached holders:
 * animators scale the current page between 0.8 and full size and fade its neighbours, and server
 * responses and widget refreshes go to the matching dashboard.
 */
package app.projects.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import dashboard.DashboardExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.util.NumberParser;

/**
 * Pager with one page per project plus a trailing blank page. Page keys are project id strings for
 * projects and "zenbefen" for the blank page. Live holders are mapped by project id.
 */
public class ProjectPagerAdapter extends PagerAdapter {
    /**
     * Inflated again each time the last page is instantiated and null until then; every method
     * that uses it checks for null.
     */
    private LinearLayout blankPage;
    /**
     * Read once from the app in the constructor; it decides whether the blank page shows the
     * open-apps section.
     */
    private final boolean multiWindowEnabled;
    private final DashboardExtension.Callback dashboardCallback;
    /**
     * Holds only the controllers whose pages are currently attached, keyed by project id.
     */
    private SparseArray<ProjectItemController> holders;
    /**
     * Filled by destroyItem and drained by instantiateItem, so a new controller is built only when
     * none is waiting.
     */
    private final LinkedList<ProjectItemController> recycledHolders = new LinkedList<>();
    /**
     * Set by the caller; a value equal to the project count points at the blank page, which the
     * methods reading this field treat as no project.
     */
    private int currentPosition = 0;
    /**
     * Cached results of UserProfile.isParentProject, filled by setProjects and
     * refreshParentProjects and read by bindHolder.
     */
    private SparseBooleanArray parentProjects = new SparseBooleanArray();
    /**
     * Written by updateOrientation and given to each dashboard as it is bound.
     */
    private boolean inMultiWindow = false;
    private final ArrayList<Project> projects = new ArrayList<>();
    private final ProjectPagerListener actionListener;

    public ProjectPagerAdapter(BaseActivity activity, ProjectPagerListener actionListener) {
        holders = new SparseArray<>();
        App app = (App) activity.getApp();
        this.multiWindowEnabled = app.isPreviewSupport();
        this.dashboardCallback = app.getDashboardCallback();
        this.actionListener = actionListener;
    }

    private void updateOpenAppsButton() {
        LinearLayout blankPage = this.blankPage;
        // Nothing to update until the blank page has been instantiated.
        if (blankPage == null) {
            return;
        }
        View openAppsLayout = blankPage.findViewById(R.id.layout_open_apps);
        // Without preview support the open-apps section is set to 8 (GONE) and the weight sum to
        // 2, which splits the row between the remaining buttons.
        if (!this.multiWindowEnabled) {
            if (openAppsLayout.getVisibility() != 8) {
                this.blankPage.setWeightSum(2.0f);
                openAppsLayout.setVisibility(8);
                return;
            }
            return;
        }
        if (openAppsLayout.getVisibility() != 0) {
            openAppsLayout.setVisibility(0);
        }
        View openAppsButton = this.blankPage.findViewById(R.id.button_open_apps);
        // With no projects the button is dimmed to 0.6 and disabled; otherwise it is re-enabled at
        // full alpha. The enabled check skips work when the state already matches.
        if (this.projects.isEmpty()) {
            if (openAppsButton.isEnabled()) {
                openAppsButton.setAlpha(0.6f);
                openAppsButton.setEnabled(false);
                return;
            }
            return;
        }
        if (openAppsButton.isEnabled()) {
            return;
        }
        openAppsButton.setAlpha(1.0f);
        openAppsButton.setEnabled(true);
    }

    /**
     * Restores every property that the enter and exit animators change, back to the 0.8 scale and
     * full alpha of a resting page.
     */
    private void resetViewState(ProjectItemController holder) {
        ProjectItemView projectView = holder.getProjectView();
        projectView.setAlpha(1.0f);
        projectView.dashboard.setScaleX(0.8f);
        projectView.dashboard.setScaleY(0.8f);
        projectView.title.setAlpha(1.0f);
        View view = projectView.tint;
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        projectView.tint.setAlpha(1.0f);
        projectView.faceMark.setAlpha(1.0f);
    }

    public ArrayList<Project> getProjects() {
        return this.projects;
    }

    /**
     * Linear search by id; for ids [7, 3, 9], id 9 gives 2 and an absent id gives -1.
     */
    public int indexOfProject(int projectId) {
        Iterator<Project> it = this.projects.iterator();
        int position = 0;
        while (true) {
            if (!it.hasNext()) {
                position = -1;
                break;
            }
            if (it.next().getId() == projectId) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * Returns null when the project's page is not attached. The page starts at full size with its
     * title hidden and shrinks back to 0.8 while the title, and for parent projects the face mark
     * and tint, fade in. The caller sets the duration and starts the set.
     */
    public AnimatorSet createEnterAnimator(int projectId) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList animatorList = new ArrayList();
        ProjectItemController holder = this.holders.get(projectId);
        if (holder == null) {
            return null;
        }
        ProjectItemView projectView = holder.getProjectView();
        DashboardLayout projectDashboardView = projectView.dashboard;
        projectDashboardView.setScaleX(1.0f);
        projectDashboardView.setScaleY(1.0f);
        TextView titleView = projectView.title;
        int position = 0;
        titleView.setAlpha(0.0f);
        Object animator = ObjectAnimator.ofFloat(projectDashboardView, "scaleX", 1.0f, 0.8f);
        animatorList.add(animator);
        Object animator2 = ObjectAnimator.ofFloat(projectDashboardView, "scaleY", 1.0f, 0.8f);
        animatorList.add(animator2);
        if (holder.isParentProject()) {
            View tintView = projectView.tint;
            Object animator3 = ObjectAnimator.ofFloat(tintView, "scaleX", 1.0f, 0.8f);
            animatorList.add(animator3);
            Object animator4 = ObjectAnimator.ofFloat(tintView, "scaleY", 1.0f, 0.8f);
            animatorList.add(animator4);
            // Given a single value, the animator runs from the tint's current alpha to 1.
            Object animator5 = ObjectAnimator.ofFloat(tintView, "alpha", 1.0f);
            animatorList.add(animator5);
            Object animator6 = ObjectAnimator.ofFloat(projectView.faceMark, "alpha", 0.0f, 1.0f);
            animatorList.add(animator6);
        }
        Object animator7 = ObjectAnimator.ofFloat(titleView, "alpha", 0.0f, 1.0f);
        animatorList.add(animator7);
        int size = this.projects.size();
        // Unlike indexOfProject, an id that is not found here falls back to position 0.
        while (true) {
            if (position >= size) {
                position = 0;
                break;
            }
            if (this.projects.get(position).getId() == projectId) {
                break;
            }
            position++;
        }
        // The left neighbour's alpha animator starts at 0, so the view jumps to 0 and fades in
        // when the set starts.
        if (position > 0) {
            ProjectItemController leftHolder = this.holders.get(this.projects.get(position - 1).getId());
            if (leftHolder != null) {
                ViewGroup leftView = leftHolder.getProjectView();
                Object animator8 = ObjectAnimator.ofFloat(leftView, "alpha", 0.0f, 1.0f);
                animatorList.add(animator8);
            }
        }
        // The right neighbour is hidden at once and faded in; for the last project the blank page
        // takes its place. Example: with 3 projects, position 2 fades the blank page.
        if (position < this.projects.size() - 1) {
            ProjectItemController rightHolder = this.holders.get(this.projects.get(position + 1).getId());
            if (rightHolder != null) {
                ViewGroup rightView = rightHolder.getProjectView();
                rightView.setAlpha(0.0f);
                Object animator9 = ObjectAnimator.ofFloat(rightView, "alpha", 0.0f, 1.0f);
                animatorList.add(animator9);
            }
        } else {
            LinearLayout blankPageView = this.blankPage;
            if (blankPageView != null) {
                blankPageView.setAlpha(0.0f);
                Object animator10 = ObjectAnimator.ofFloat(this.blankPage, "alpha", 0.0f, 1.0f);
                animatorList.add(animator10);
            }
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    public int getCurrentProjectId() {
        // The blank page, at position equal to the project count, yields -1 just as an
        // out-of-range position does.
        if (this.currentPosition < 0 || this.currentPosition >= this.projects.size()) {
            return -1;
        }
        return this.projects.get(this.currentPosition).getId();
    }

    /**
     * Mirror of createEnterAnimator: every animator here has only an end value and runs from the
     * current value. The dashboard and tint grow to full size, and the title, face mark, tint and
     * neighbours fade out. Returns null when the page is not attached.
     */
    public AnimatorSet createExitAnimator(int projectId) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList animatorList = new ArrayList();
        ProjectItemController holder = this.holders.get(projectId);
        if (holder == null) {
            return null;
        }
        ProjectItemView projectView = holder.getProjectView();
        DashboardLayout projectDashboardView = projectView.dashboard;
        Object animator = ObjectAnimator.ofFloat(projectDashboardView, "scaleX", 1.0f);
        animatorList.add(animator);
        Object animator2 = ObjectAnimator.ofFloat(projectDashboardView, "scaleY", 1.0f);
        animatorList.add(animator2);
        if (holder.isParentProject()) {
            View tintView = projectView.tint;
            Object animator3 = ObjectAnimator.ofFloat(tintView, "scaleX", 1.0f);
            animatorList.add(animator3);
            Object animator4 = ObjectAnimator.ofFloat(tintView, "scaleY", 1.0f);
            animatorList.add(animator4);
            Object animator5 = ObjectAnimator.ofFloat(tintView, "alpha", 0.0f);
            animatorList.add(animator5);
            Object animator6 = ObjectAnimator.ofFloat(projectView.faceMark, "alpha", 0.0f);
            animatorList.add(animator6);
        }
        Object animator7 = ObjectAnimator.ofFloat(projectView.title, "alpha", 0.0f);
        animatorList.add(animator7);
        // As in createEnterAnimator, an id that is not found leaves position at 0.
        int position = 0;
        int size = this.projects.size();
        while (true) {
            if (position >= size) {
                position = 0;
                break;
            }
            if (this.projects.get(position).getId() == projectId) {
                break;
            }
            position++;
        }
        if (position > 0) {
            ProjectItemController leftHolder = this.holders.get(this.projects.get(position - 1).getId());
            if (leftHolder != null) {
                Object animator8 = ObjectAnimator.ofFloat(leftHolder.getProjectView(), "alpha", 0.0f);
                animatorList.add(animator8);
            }
        }
        if (position < this.projects.size() - 1) {
            ProjectItemController rightHolder = this.holders.get(this.projects.get(position + 1).getId());
            if (rightHolder != null) {
                Object animator9 = ObjectAnimator.ofFloat(rightHolder.getProjectView(), "alpha", 0.0f);
                animatorList.add(animator9);
            }
        } else {
            LinearLayout blankPageView = this.blankPage;
            if (blankPageView != null) {
                Object animator10 = ObjectAnimator.ofFloat(blankPageView, "alpha", 0.0f);
                animatorList.add(animator10);
            }
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is "zenbefen" for the blank page; any other key is a project id string. An
        // unparsable key becomes -1 and matches no holder.
        if ("zenbefen".equals(object)) {
            container.removeView(this.blankPage);
            return;
        }
        int projectId = NumberParser.parseInt((String) object, -1);
        ProjectItemController holder = this.holders.get(projectId);
        if (holder != null) {
            // Unbinding clears the dashboard's project before the holder is recycled. Dropping it
            // from holders stops the other methods from reaching a detached page.
            holder.bind(null, false);
            container.removeView(holder.getProjectView());
            this.holders.remove(projectId);
            // Undoes any animation state so the holder starts clean when instantiateItem reuses
            // it.
            resetViewState(holder);
            this.recycledHolders.add(holder);
        }
    }

    public boolean isEmpty() {
        return this.projects.isEmpty();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        // One extra page for the blank page, so an empty project list still has a count of 1.
        return this.projects.size() + 1;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getItemPosition(Object object) {
        int position;
        if ("zenbefen".equals(object)) {
            // The blank page always sits after the last project.
            return this.projects.size();
        }
        // An unparsable key falls back to the first project's id. A key whose project is gone
        // returns -2 (POSITION_NONE), which makes the ViewPager destroy that page; other pages
        // report their current index, so they move when the list is reordered.
        if (!this.projects.isEmpty() && (position = indexOfProject(NumberParser.parseInt((String) object, this.projects.get(0).getId()))) != -1) {
            return position;
        }
        return -2;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        if (position < this.projects.size()) {
            return this.projects.get(position).getName();
        }
        // The blank page, and any position beyond it, has an empty title.
        return "";
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        // Position equal to the project count is the blank page; every other position is a project
        // page.
        if (position != this.projects.size()) {
            ProjectItemController holder = this.recycledHolders.isEmpty() ? new ProjectItemController(container, this.dashboardCallback) : this.recycledHolders.removeFirst();
            int projectId = this.projects.get(position).getId();
            // A new listener is made for each instantiation, because a recycled holder may have
            // served a different project before.
            holder.setClickListener(new ProjectClickListener(projectId, this.actionListener));
            holder.getProjectView().dashboard.setInMultiWindowOrLandscape(this.inMultiWindow);
            bindHolder(holder, position);
            container.addView(holder.getProjectView());
            // The returned id string is the page key; bindHolder has already set the same string
            // as the view's tag.
            this.holders.put(projectId, holder);
            return String.valueOf(projectId);
        }
        this.blankPage = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.pager_projects_blank, container, false);
        // The tag matches the "zenbefen" key for isViewFromObject.
        this.blankPage.setTag("zenbefen");
        this.blankPage.findViewById(R.id.button_create_project).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ProjectPagerAdapter.this.actionListener != null) {
                    ProjectPagerAdapter.this.actionListener.onCreateProjectClick();
                }
            }
        });
        this.blankPage.findViewById(R.id.button_open_apps).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ProjectPagerAdapter.this.actionListener != null) {
                    ProjectPagerAdapter.this.actionListener.onOpenAppsClick();
                }
            }
        });
        this.blankPage.findViewById(R.id.button_community).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ProjectPagerAdapter.this.actionListener != null) {
                    ProjectPagerAdapter.this.actionListener.onCommunityClick();
                }
            }
        });
        // Sets the open-apps state for the current project list as soon as the page exists.
        updateOpenAppsButton();
        container.addView(this.blankPage);
        return "zenbefen";
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        // Both the project keys and the blank-page key are compared against the tag set on their
        // views.
        return object.equals(view.getTag());
    }

    public void addProject(Project project) {
        this.projects.add(project);
        // The blank page's button state is updated before the ViewPager re-reads the pages.
        updateOpenAppsButton();
        notifyDataSetChanged();
    }

    public void clearProjects() {
        this.projects.clear();
        updateOpenAppsButton();
        notifyDataSetChanged();
    }

    public int replaceProject(Project projectTo) {
        // indexOf relies on Project.equals to find the slot held by the old version of projectTo.
        int indexOf = this.projects.indexOf(projectTo);
        if (indexOf >= 0) {
            // Inserting and then removing the shifted old entry replaces it in place: [A, B, C]
            // becomes [A, B', B, C] and then [A, B', C].
            this.projects.add(indexOf, projectTo);
            this.projects.remove(indexOf + 1);
            ProjectItemController holder = this.holders.get(projectTo.getId());
            if (holder != null) {
                // The attached page is rebound at once with the new object; the return value is
                // the index, or -1 when no project matched.
                bindHolder(holder, indexOf);
            }
            notifyDataSetChanged();
        }
        return indexOf;
    }

    public void refreshParentProjects() {
        // The parent flags are rebuilt here, but attached holders keep the old flag until
        // bindHolder runs on them again.
        this.parentProjects.clear();
        for (Project project : this.projects) {
            int projectId = project.getId();
            boolean isParent = UserProfile.INSTANCE.isParentProject(projectId);
            this.parentProjects.put(projectId, isParent);
            ProjectItemController holder = this.holders.get(projectId);
            if (holder != null) {
                holder.getProjectView().dashboard.resumeAllWidgets();
            }
        }
    }

    public void refreshDashboards() {
        for (Project project : this.projects) {
            int projectId = project.getId();
            ProjectItemController holder = this.holders.get(projectId);
            if (holder != null) {
                // Runs releaseViews on every attached dashboard.
                holder.getProjectView().dashboard.releaseViews();
            }
        }
    }

    public void updateOrientation(Activity activity) {
        // isInMultiWindowMode exists from API 24. Orientation 1 is portrait, so any other
        // orientation also counts as multi-window or landscape.
        if (Build.VERSION.SDK_INT >= 24) {
            this.inMultiWindow = activity.isInMultiWindowMode() || activity.getResources().getConfiguration().orientation != 1;
        } else {
            this.inMultiWindow = activity.getResources().getConfiguration().orientation != 1;
        }
        int length = this.projects.size();
        // Only attached pages are updated here; pages created later receive the flag in
        // instantiateItem.
        for (int i = 0; i < length; i++) {
            ProjectItemController holder = this.holders.get(this.projects.get(i).getId());
            if (holder != null) {
                holder.getProjectView().dashboard.setInMultiWindowOrLandscape(this.inMultiWindow);
            }
        }
    }

    public void setProjects(List<Project> projects) {
        this.projects.clear();
        // A null list leaves the adapter with just the blank page.
        if (projects != null) {
            this.projects.addAll(projects);
            for (Project project : this.projects) {
                int projectId = project.getId();
                boolean isParent = UserProfile.INSTANCE.isParentProject(projectId);
                this.parentProjects.put(projectId, isParent);
                ProjectItemController holder = this.holders.get(projectId);
                if (holder != null) {
                    // Attached pages are rebound with the new project objects and parent flags
                    // before notifyDataSetChanged lets getItemPosition drop pages that are no
                    // longer present.
                    holder.bind(project, isParent);
                }
            }
        }
        updateOpenAppsButton();
        notifyDataSetChanged();
    }

    public void dispatchServerResponse(ServerResponse response) {
        int projectId = response.getProjectId();
        // Only a response that names a project with an attached page is forwarded; all others are
        // dropped here.
        if (projectId == -1) {
            return;
        }
        ProjectItemController holder = this.holders.get(projectId);
        if (holder == null) {
            return;
        }
        holder.onServerResponse(response);
    }

    /**
     * Returns the blank page and every attached project page to their resting look after an
     * animation.
     */
    public void resetAlphas() {
        LinearLayout blankPageView = this.blankPage;
        if (blankPageView != null) {
            blankPageView.setAlpha(1.0f);
        }
        int length = this.projects.size();
        for (int i = 0; i < length; i++) {
            Project project = this.projects.get(i);
            ProjectItemController holder = this.holders.get(project.getId());
            if (holder != null) {
                resetViewState(holder);
            }
        }
    }

    public void pauseDashboards() {
        for (Project project : this.projects) {
            int projectId = project.getId();
            ProjectItemController holder = this.holders.get(projectId);
            if (holder != null) {
                // Runs pauseAllWidgets on every attached dashboard; refreshParentProjects is where
                // resumeAllWidgets is called.
                holder.getProjectView().dashboard.pauseAllWidgets();
            }
        }
    }

    public void removeProject(int projectId) {
        // Removes only the first project with this id. If none matches, the list is unchanged but
        // the button update and notify still run.
        Iterator it = this.projects.iterator();
        while (true) {
            if (it.hasNext()) {
                Project project = (Project) it.next();
                if (project.getId() == projectId) {
                    it.remove();
                    break;
                }
            } else {
                break;
            }
        }
        updateOpenAppsButton();
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void addWidget(WidgetType type) {
        // Acts only when the current page is a project page; the blank page and out-of-range
        // positions are skipped.
        if (this.currentPosition >= 0 && this.currentPosition < this.projects.size()) {
            Project project = this.projects.get(this.currentPosition);
            ProjectItemController holder = this.holders.get(project.getId());
            if (holder != null) {
                holder.getProjectView().dashboard.refreshWidgetsOfType(type);
            }
        }
    }

    public void updateWidgets(int[] widgetIds) {
        // Each id is refreshed on the current project's dashboard, and nothing happens when that
        // page is not attached.
        if (this.currentPosition >= 0 && this.currentPosition < this.projects.size()) {
            Project project = this.projects.get(this.currentPosition);
            ProjectItemController holder = this.holders.get(project.getId());
            if (holder != null) {
                DashboardLayout dashboardLayout = holder.getProjectView().dashboard;
                for (int widgetId : widgetIds) {
                    dashboardLayout.refreshWidgetById(widgetId);
                }
            }
        }
    }

    /**
     * Captures the project id when the page is instantiated, so a click reports the project the
     * page was built for.
     */
    private static final class ProjectClickListener implements View.OnClickListener {
        private final ProjectPagerListener actionListener;
        private final int projectId;

        ProjectClickListener(int projectId, ProjectPagerListener actionListener) {
            this.actionListener = actionListener;
            this.projectId = projectId;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            if (this.actionListener != null) {
                this.actionListener.onProjectClick(this.projectId);
            }
        }
    }

    private void bindHolder(ProjectItemController holder, int position) {
        Project project = this.projects.get(position);
        int projectId = project.getId();
        ViewGroup projectView = holder.getProjectView();
        // Projects missing from the parentProjects cache are bound as non-parent.
        boolean isParentProject = this.parentProjects.get(projectId, false);
        holder.bind(project, isParentProject);
        holder.getProjectView().dashboard.setInMultiWindowOrLandscape(this.inMultiWindow);
        // The tag must equal the key returned by instantiateItem for isViewFromObject to match
        // this view.
        projectView.setTag(String.valueOf(projectId));
    }

    /**
     * Implemented by the host; the adapter skips every call when no listener was given.
     */
    public interface ProjectPagerListener {
        void onCommunityClick();

        void onCreateProjectClick();

        void onOpenAppsClick();

        /**
         * Receives the id of the project whose page was tapped.
         */
        void onProjectClick(int i);
    }
}
