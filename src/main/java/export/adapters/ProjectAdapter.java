/*
 * Shows projects as checkable rows and tracks selected project ids in ids and disabled ones in
 * disabledIds, so row state follows the project id rather than the row position. A row click
 * arrives from ProjectViewHolder through projectClickListener, which updates ids, refreshes the
 * touched rows and reports to selectionListener. With multiSelect true, clicking an unselected
 * project replaces the current selection instead of adding to it, and turning multiSelect on trims
 * ids to one entry. Theme, icon colour and disabled ids are pushed in by setters that rebind every
 * row.
 */
package export.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;

import java.util.ArrayList;
import java.util.List;

import util.ArrayHelper;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectViewHolder> {

    private boolean multiSelect = false;

    private String theme;
    private int color;

    /**
     * Id of the last enabled project clicked, or -1 if there is none yet; setMultiSelect uses it
     * to pick the one selection to keep.
     */
    private int lastClicked = -1;
    private int[] ids = new int[0];
    private int[] disabledIds = new int[0];

    private final ArrayList<Project> projects = new ArrayList<>();

    /**
     * Optional; every call on it is guarded by a null check.
     */
    private ProjectSelectionListener selectionListener;

    /**
     * Turns a clicked row position into a project id; a disabled project only triggers
     * onProjectClicked and leaves ids and onSelectionChanged untouched.
     */
    private final ProjectViewHolder.ProjectClickListener projectClickListener = new ProjectViewHolder.ProjectClickListener() {
        @Override
        public void onSelected(int position) {
            Project p = projects.get(position);
            Integer id = p.getId();

            if (ArrayHelper.contains(disabledIds, id)) {
                if (selectionListener != null) {
                    selectionListener.onProjectClicked(id);
                }
                return;
            }

            // Recorded even when this click deselects the project, so lastClicked can name an id
            // that is no longer in ids.
            lastClicked = id;

            if (multiSelect) {
                if (ArrayHelper.contains(ids, id)) {
                    ProjectAdapter.this.ids = ArrayHelper.remove(ProjectAdapter.this.ids, id);

                    ProjectAdapter.this.notifyItemChanged(position);
                } else {
                    // needRemove is true when nothing is selected yet, so the id is simply added.
                    boolean needRemove = ProjectAdapter.this.ids.length == 0;
                    if (needRemove) {
                        ProjectAdapter.this.ids = ArrayHelper.add(ProjectAdapter.this.ids, id);

                        ProjectAdapter.this.notifyItemChanged(position);
                    } else {
                        // Only one project may stay selected: find the previously selected one
                        int firstId = ProjectAdapter.this.ids[0];

                        // Finds the row of the previously selected project. Example: project ids
                        // [4, 8, 2] with ids [2] and a click on 8 at row 1 gives index 2, ids
                        // becomes [8], and rows 1 and 2 are refreshed.
                        int index = 0;
                        for (Project project : projects) {
                            Integer projectId = project.getId();
                            if (projectId == firstId) {
                                break;
                            }
                            index++;
                        }

                        ProjectAdapter.this.ids = new int[0];
                        ProjectAdapter.this.ids = ArrayHelper.add(ProjectAdapter.this.ids, id);

                        ProjectAdapter.this.notifyItemChanged(position);
                        // index equals projects.size() when the earlier id is no longer in the
                        // list. Then there is no earlier row to refresh.
                        if (index < ProjectAdapter.this.projects.size()) {
                            ProjectAdapter.this.notifyItemChanged(index);
                        }
                    }
                }
            } else {
                // With multiSelect false a click toggles the project, so any number of ids can be
                // selected.
                if (ArrayHelper.contains(ids, id)) {
                    ProjectAdapter.this.ids = ArrayHelper.remove(ProjectAdapter.this.ids, id);
                } else {
                    ProjectAdapter.this.ids = ArrayHelper.add(ProjectAdapter.this.ids, id);
                }
                ProjectAdapter.this.notifyItemChanged(position);
            }

            // The listener receives the array ids refers to right now.
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(ids);
            }
        }
    };

    public void clearProjects() {
        projects.clear();
        notifyDataSetChanged();
    }

    /**
     * Null is treated as an empty list; ids and disabledIds are kept, so projects with the same
     * ids come back checked or dimmed.
     */
    public void setProjects(List<Project> output) {
        projects.clear();
        if (output != null) {
            projects.addAll(output);
        }
        notifyDataSetChanged();
    }

    public int[] getSelectedIds() {
        return ids;
    }

    public boolean isEmpty() {
        return projects.isEmpty();
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // Both checked and dimmed state are recomputed from id membership on every bind.
        Project project = projects.get(position);
        int pId = project.getId();

        holder.bind(project, ArrayHelper.contains(ids, pId), color, theme);
        holder.setDimmed(ArrayHelper.contains(disabledIds, pId));
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.export_project_item, parent, false);

        ProjectViewHolder holder = new ProjectViewHolder(v);
        holder.setClickListener(projectClickListener);

        return holder;
    }

    /**
     * Stores the array as given and rebinds all rows so their dimming and right icon update.
     */
    public void setDisabledIds(int[] ids) {
        this.disabledIds = ids;
        notifyDataSetChanged();
    }

    public void setSelectionListener(ProjectSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectedIds(int[] ids) {
        // Walks all projects and passes every row whose selected state changes to
        // notifyItemChanged().
        int index = 0;
        for (Project project : projects) {
            int pId = project.getId();
            if (ArrayHelper.contains(ids, pId) != ArrayHelper.contains(this.ids, pId)) {
                notifyItemChanged(index);
            }
            index++;
        }

        // Set only after the loop, because the loop compares the new ids against the old
        // selection.
        this.ids = ArrayHelper.copy(ids);
    }

    public void setMultiSelect(boolean multiSelect) {
        // Returning early means repeated calls with the same value never trim the selection.
        if (multiSelect == this.multiSelect) return;

        this.multiSelect = multiSelect;
        // Entering single-selection mode keeps only one selected project
        if (this.multiSelect && ids.length > 1) {
            // With no remembered click, the first selected project in list order is kept. Example:
            // project ids [4, 8, 2] with ids [2, 8] keeps 8 and removes 2, refreshing row 2.
            if (lastClicked == -1) {
                boolean firstReached = false;

                int index = 0;
                for (Project project : projects) {
                    Integer pId = project.getId();
                    if (ArrayHelper.contains(ids, pId)) {
                        if (firstReached) {
                            ids = ArrayHelper.remove(ids, pId);
                            notifyItemChanged(index);
                        } else {
                            firstReached = true;
                        }
                    }
                    index++;
                }
            } else {
                // Every listed selected project other than lastClicked is removed, so ids ends up
                // empty of listed projects if lastClicked is not selected; selectionListener is
                // not told of removals made here.
                int index = 0;
                for (Project project : projects) {
                    Integer pId = project.getId();
                    if (ArrayHelper.contains(ids, pId) && pId != lastClicked) {
                        ids = ArrayHelper.remove(ids, pId);
                        notifyItemChanged(index);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * The theme name and icon colour are passed to every row's bind.
     */
    public void setSortInfo(String theme, int color) {
        this.theme = theme;
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    public interface ProjectSelectionListener {
        void onProjectClicked(int projectId);
        void onSelectionChanged(int[] ids);
    }

}
