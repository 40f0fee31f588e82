/*
 * Feeds a ViewPager with one ProjectPage per project. The project id, as a string, serves both as
 * the page object returned by instantiateItem and as the page view's tag, and isViewFromObject,
 * destroyItem and getItemPosition use it to find pages again. Bound pages sit in a SparseArray
 * keyed by position. Destroyed pages are cleared and kept in a pool, so instantiateItem can reuse
 * them instead of building new views. Server responses, pause and resume, and multi-window changes
 * reach only the pages under keys 0 to getCount()-1.
 */
package app.projects.pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.ZenbefenModelUtils;
import app.util.NumberParser;

import handlers.WidgetHandlerFactory;

public class ProjectPagerAdapter2 extends PagerAdapter {

    private final WidgetType widgetType;
    private final ProjectClickCallback clickListener;
    private WidgetHandlerFactory.Listener layoutListener;

    private final ArrayList<Project> projects = new ArrayList<>();

    /**
     * The key is the position the page was bound at. setProjects may move stale pages to negative
     * keys, which the position loops below never visit.
     */
    private final SparseArray<ProjectPage> pages = new SparseArray<>();
    /**
     * Pages taken off screen and already cleared; they are reused in first-in, first-out order.
     */
    private final LinkedList<ProjectPage> recycledPages = new LinkedList<>();
    private boolean multiWindow;

    public ProjectPagerAdapter2(WidgetType widgetType, ProjectClickCallback clickListener, WidgetHandlerFactory.Listener layoutListener) {
        this.widgetType = widgetType;
        this.clickListener = clickListener;
        this.layoutListener = layoutListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is searched by tag rather than by position because setProjects may have given
        // it a new key.
        int index = indexOfPage(object);
        ProjectPage pageData = index >= 0 ? pages.valueAt(index) : null;
        if (pageData != null) {
            pages.removeAt(index);

            container.removeView(pageData.getPageView());
            // clear drops the project, so a late server response to a pooled page is ignored.
            pageData.clear();
            recycledPages.add(pageData);
        }
    }

    private int indexOfPage(Object object) {
        for (int i = 0; i < pages.size(); i++) {
            if (object.equals(pages.valueAt(i).getPageView().getTag())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    /**
     * Tells the pager where the page with this project id now sits, or returns POSITION_NONE so
     * the pager destroys it. Example: for projects with ids 7 and 12, the tag "12" gives position
     * 1; after a setProjects call without id 12, the same tag gives POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object object) {
        // page objects are project ids as strings
        if (!projects.isEmpty()) {
            String tag = (String) object;
            int projectId = NumberParser.parseInt(tag, projects.get(0).getId());

            int index = 0;
            for (Project project : projects) {
                if (project.getId() == projectId) {
                    return index;
                }
                index++;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return projects.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ProjectPage pageData;
        if (recycledPages.isEmpty()) {
            pageData = new ProjectPage(container, widgetType, layoutListener);
        } else {
            pageData = recycledPages.removeFirst();
        }


        // The context must be set before setProject, which reads it for the inactive title color.
        pageData.setContext(container.getContext());
        Project project = projects.get(position);
        int projectId = project.getId();
        // The listener captures the project id rather than the position, so a click still names
        // the right project after the list is reordered.
        pageData.setOnClickListener(new ProjectClickListener(projectId, clickListener));
        pageData.setProject(project);

        ProjectItemView pageView = pageData.getPageView();

        String tag = String.valueOf(projectId);
        pageView.setTag(tag);
        pageView.dashboard.setInMultiWindowOrLandscape(multiWindow);

        container.addView(pageView);

        pages.put(position, pageData);

        // The returned id string is the page object that the pager later hands back to destroyItem
        // and getItemPosition.
        return tag;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(view.getTag());
    }

    public void clearProjects() {
        projects.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: with bound pages at key 0 (id 7) and key 1 (id 9) and a new list of ids [9, 7], the
     * page for id 9 moves to key 0 and the page for id 7 to key 1. If id 9 were missing, its page
     * would go to key -2 (that is, -1 - 1); this key differs for each i and is never a valid
     * position. A null list empties the adapter but leaves the pages under their old keys.
     */
    public void setProjects(List<Project> loadedProjects) {
        projects.clear();

        if (loadedProjects != null) {
            projects.addAll(loadedProjects);

            // Bound pages whose project is still loaded get the fresh Project instance and are
            // keyed by its new position. Other pages are kept under negative keys until the
            // pager destroys them.
            SparseArray<ProjectPage> bound = pages.clone();
            pages.clear();
            for (int i = 0; i < bound.size(); i++) {
                ProjectPage pageData = bound.valueAt(i);
                Project project = pageData.getProject();
                int index = project == null ? -1
                        : ZenbefenModelUtils.indexOfProjectById(loadedProjects, project.getId());
                if (index >= 0) {
                    pageData.setProject(loadedProjects.get(index));
                    pages.put(index, pageData);
                } else {
                    pages.put(-1 - i, pageData);
                }
            }
        }

        // Makes the pager call getItemPosition for each page, which destroys the pages whose
        // project was removed.
        notifyDataSetChanged();
    }

    public void dispatchServerResponse(ServerResponse response) {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            ProjectPage pageData = pages.get(i);
            if (pageData != null) {
                pageData.onServerResponse(response);
            }
        }
    }

    public void pauseLayouts() {
        // pages are keyed by position
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            ProjectPage pageData = pages.get(i);
            if (pageData != null) {
                ProjectItemView pageView = pageData.getPageView();
                pageView.dashboard.pauseAllWidgets();
            }
        }
    }

    public void resumeLayouts() {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            ProjectPage pageData = pages.get(i);
            if (pageData != null) {
                ProjectItemView pageView = pageData.getPageView();
                pageView.dashboard.resumeAllWidgets();
            }
        }
    }

    public void setMultiWindow(boolean multiWindow) {
        if (this.multiWindow != multiWindow) {
            this.multiWindow = multiWindow;
            final int count = getCount();
            for (int i = 0; i < count; i++) {
                ProjectPage page = pages.get(i);
                if (page != null) {
                    page.getPageView().dashboard.setInMultiWindowOrLandscape(multiWindow);
                }
            }
            notifyDataSetChanged();
        }
    }

    public interface ProjectClickCallback {
        void onItemClick(int projectId);
    }

    private static final class ProjectClickListener implements View.OnClickListener {
        private final ProjectClickCallback listener;
        /**
         * Holds the project id passed in from instantiateItem, which is the value onItemClick
         * receives.
         */
        private final int position;

        ProjectClickListener(int position, ProjectClickCallback listener) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

}
