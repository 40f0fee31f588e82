/*
 * Shows report data streams as a flat RecyclerView list made of groups. Each group has one header
 * row, one row per stream and one footer row, so a group with n streams takes n + 2 positions.
 * loadTemplates builds one group per tile template and turns edit mode on; loadWidgetSources
 * builds a single group with id -1 and turns it off. Each position-based method walks the groups
 * in order, subtracting each group's row count until the target falls inside one. Footer taps add
 * streams, swipes remove them, and pin taps and label edits reach the StreamListener as a group id
 * and stream index.
 */
package app.reporting.edit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;

import java.util.ArrayList;

import app.util.RandomUtils;

import swipe.SwipeAdapter;

public class ReportingEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeAdapter {

    //region swipe
    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
        if (listener != null) {
            int index = position;
            SourceGroup g = null;
            // Subtracts whole groups of n + 2 rows. For example, with groups of 2 and 1 streams,
            // position 5 passes the first group's 4 rows and becomes index 1 of the second group,
            // which is its first stream.
            for (SourceGroup group : groups) {
                int count = group.streams.size() + GROUP_ITEMS_COUNT;
                if (index < count) {
                    g = group;
                    break;
                } else {
                    index -= count;
                }
            }
            if (g != null) {
                // Index 0 inside a group is its header, so the stream index is one less.
                int streamIndex = index - 1;
                g.streams.remove(streamIndex);
                listener.onStreamRemoved(g.id, streamIndex);
            }
        }
    }
    //endregion

    private static final int STREAM_HEADER = 0;
    private static final int STREAM_ITEM = 1;
    private static final int STREAM_FOOTER = 2;

    /**
     * The header and footer rows that each group adds to its stream count.
     */
    private static final int GROUP_ITEMS_COUNT = 2;

    /**
     * Set to true by loadTemplates and false by loadWidgetSources. It decides whether callbacks
     * find their group by template id or use the single group with id -1.
     */
    private boolean editMode = true;

    private final StreamListener listener;
    /**
     * Groups in display order; every position calculation depends on this order and on each
     * group's stream count.
     */
    private final ArrayList<SourceGroup> groups = new ArrayList<>();

    /**
     * Takes edits from a stream row's text field, stores the new label, then forwards it.
     */
    private final StreamViewHolder.LabelListener streamListener = new StreamViewHolder.LabelListener() {
        @Override
        public void onLabelEdited(String label, String templateId, int index) {
            SourceGroup group = null;
            if (editMode) {
                group = findGroupByTemplateId(templateId);
            } else {
                group = findDefaultGroup();
            }

            if (group != null) {
                // The index comes from the last bind, so it is range-checked against the current
                // list before the label is written.
                if (index >= 0 && index < group.streams.size()) {
                    group.streams.get(index).label = label;
                }
                if (listener != null) {
                    listener.onStreamLabelChanged(group.id, index, label);
                }
            }
        }
    };

    private final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editMode) {
                // The template id and stream index are tags that StreamViewHolder.bind put on the
                // pin button.
                Object templateId = v.getTag(R.id.tag_tmpl_id);
                Object index = v.getTag(R.id.tag_index);
                if (templateId == null || index == null) {
                    return;
                }

                SourceGroup g = findGroupByTemplateId(templateId.toString());
                int streamIndex = (int) index;
                if (g != null && listener != null) {
                    listener.onStreamSelected(g.id, streamIndex);
                }
            } else {
                Object index = v.getTag(R.id.tag_index);
                if (index == null) {
                    return;
                }

                SourceGroup g = findDefaultGroup();
                int streamIndex = (int) index;
                if (g != null && listener != null) {
                    // In widget mode the reported group id is -1, the id of the only group.
                    listener.onStreamSelected(-1, streamIndex);
                }
            }
        }
    };

    private final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editMode) {
                Object tmplId = v.getTag(R.id.tag_tmpl_id);
                if (tmplId == null) {
                    return;
                }

                String templateId = tmplId.toString();
                // Finds the adapter position of the new row: the n + 2 rows of each earlier group,
                // plus this group's header and existing streams. For example, a first group with 3
                // streams gets its new stream at position 4, just before the footer.
                int pos = 0;
                for (SourceGroup group : groups) {
                    if (TextUtils.equals(group.templateId, templateId)) {
                        pos += group.streams.size() + 1;
                        StreamItem streamItem = new StreamItem();
                        // newId picks an id not yet used in this group, so the stable item ids
                        // within the group stay distinct.
                        streamItem.id = group.newId();
                        group.streams.add(streamItem);
                        if (listener != null) {
                            listener.onStreamAdded(group.id);
                        }
                        notifyItemInserted(pos);
                    } else {
                        pos += group.streams.size() + GROUP_ITEMS_COUNT;
                    }
                }
            } else {
                int pos = 0;
                for (SourceGroup group : groups) {
                    // Same steps as the edit branch, but the target is the group with id -1 that
                    // loadWidgetSources builds.
                    if (group.id == -1) {
                        pos += group.streams.size() + 1;
                        StreamItem streamItem = new StreamItem();
                        streamItem.id = group.newId();
                        group.streams.add(streamItem);
                        if (listener != null) {
                            listener.onStreamAdded(group.id);
                        }
                        notifyItemInserted(pos);
                    } else {
                        pos += group.streams.size() + GROUP_ITEMS_COUNT;
                    }
                }
            }
        }
    };

    public ReportingEditAdapter(StreamListener listener) {
        // Stable ids come from getItemId, which combines the group id with each stream's id.
        setHasStableIds(true);

        this.listener = listener;
    }

    //region templates
    private SourceGroup findGroupByTemplateId(String templateId) {
        for (SourceGroup group : groups) {
            if (TextUtils.equals(group.templateId, templateId)) {
                return group;
            }
        }
        return null;
    }

    private SourceGroup findDefaultGroup() {
        for (SourceGroup group : groups) {
            if (group.id == -1) {
                return group;
            }
        }
        return null;
    }

    /**
     * Replaces all groups with one group of id -1 titled with the widget label. Streams come only
     * from the first DeviceReportSource; other source types add none.
     */
    public void loadWidgetSources(ReportingWidget reportingWidget, String boardType, String widgetLabel) {
        editMode = false;

        groups.clear();
        SourceGroup group = new SourceGroup(-1, null, widgetLabel, null);

        for (ReportSource source : reportingWidget.getSources()) {
            if (source instanceof DeviceReportSource) {
                HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
                HardwareModel hardwareModel = hardwareModelsManager.pickFirst(boardType);

                for (ReportDataStream dataStream : source.getDataStreams()) {
                    // A stream whose pin the hardware model returns as null gets an empty pin, so
                    // its row can still bind.
                    Pin pin = hardwareModel.getPin(dataStream.pinIndex, dataStream.pinType);
                    if (pin == null) {
                        pin = Pin.createEmptyPin();
                    }
                    StreamItem streamItem = new StreamItem(pin, dataStream.label);
                    streamItem.id = group.newId();
                    group.streams.add(streamItem);
                }
                break;
            }
        }

        // The group is added even when it has no streams, so its header and footer still show.
        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * Replaces all groups with one group per tile template, in template order. A template with no
     * matching report source or no data streams gets an empty group.
     */
    public void loadTemplates(ReportingWidget reportingWidget, WelteRa welteRa, String widgetLabel) {
        editMode = true;
        groups.clear();
        for (TileTemplate tileTemplate : welteRa.getTemplates()) {
            String label = tileTemplate.getName();
            // A template with an empty name takes the widget label as its title.
            if (TextUtils.isEmpty(label)) {
                label = widgetLabel;
            }
            SourceGroup group = new SourceGroup(tileTemplate.getId(), tileTemplate.getTemplateId(), label, tileTemplate.getIconName());

            ReportSource reportSource = reportingWidget.getReportSourceByTemplateId(tileTemplate.getId());
            if (reportSource != null && reportSource.getDataStreams() != null) {
                HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
                // The hardware model is picked from each template's own board type, so pins are
                // looked up on that board.
                HardwareModel hardwareModel = hardwareModelsManager.pickFirst(tileTemplate.getBoardType());

                for (ReportDataStream dataStream : reportSource.getDataStreams()) {
                    Pin pin = hardwareModel.getPin(dataStream.pinIndex, dataStream.pinType);
                    if (pin == null) {
                        pin = Pin.createEmptyPin();
                    }
                    StreamItem streamItem = new StreamItem(pin, dataStream.label);
                    streamItem.id = group.newId();
                    group.streams.add(streamItem);
                }
            }

            groups.add(group);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces one stream's pin and refreshes only that row. pos counts the rows of earlier groups
     * plus this group's header. For example, stream 0 of a second group that follows a group of 2
     * streams gives 4 + 1 = position 5.
     */
    public void setStreamPin(int groupId, int streamIndex, Pin pin) {
        int pos = 0;
        for (SourceGroup group : groups) {
            if (group.id == groupId) {
                pos++;
                if (streamIndex >= 0 && streamIndex < group.streams.size()) {
                    StreamItem streamItem = group.streams.get(streamIndex);
                    streamItem.pin = pin;
                    notifyItemChanged(pos + streamIndex);
                }
                // we found the item
                break;
            } else {
                pos += group.streams.size() + GROUP_ITEMS_COUNT;
            }
        }
    }

    //endregion

    //region RecyclerView.Adapter overrides
    @Override
    public int getItemCount() {
        // Two fixed rows per group, plus every stream.
        int count = groups.size() * (GROUP_ITEMS_COUNT);
        for (SourceGroup group : groups) {
            count += group.streams.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks each group's header, then its streams, then its footer. For one group with 2
        // streams, position 0 is the header, 1 and 2 are items, and 3 is the footer.
        int pos = position;
        for (SourceGroup group : groups) {
            if (pos == 0) {
                return STREAM_HEADER;
            } else {
                pos--;
            }

            int streamsCount = group.streams.size();
            if (pos < streamsCount) {
                return STREAM_ITEM;
            }
            pos -= streamsCount;

            if (pos == 0) {
                return STREAM_FOOTER;
            } else {
                pos--;
            }
        }

        // Positions past the last group fall back to the footer type.
        return STREAM_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        int pos = position;
        for (SourceGroup group : groups) {
            if (pos == 0) {
                // Headers use the group id, footers its negation, and streams the group id times
                // 1000 plus the stream id. For example, stream 17 in group 4 gives 4017.
                return group.id;
            } else {
                pos--;
            }

            int streamsCount = group.streams.size();
            if (pos < streamsCount) {
                return group.id * 1000 + group.streams.get(pos).id;
            }
            pos -= streamsCount;

            if (pos == 0) {
                return -group.id;
            } else {
                pos--;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        // The holder's class, chosen in onCreateViewHolder from the view type, decides which
        // lookup runs.
        if (holder instanceof TemplateHeaderViewHolder) {
            TemplateHeaderViewHolder headerViewHolder = (TemplateHeaderViewHolder) holder;

            SourceGroup bindGroup = null;
            // A header sits at the start of its group, so subtracting whole groups until pos
            // reaches 0 finds it.
            for (SourceGroup group : groups) {
                if (pos == 0) {
                    bindGroup = group;
                    break;
                } else {
                    int count = group.streams.size() + GROUP_ITEMS_COUNT;
                    pos -= count;
                }
            }

            if (bindGroup != null) {
                headerViewHolder.bind(bindGroup.templateId, bindGroup.title, bindGroup.iconName);
            }
        } else if (holder instanceof StreamViewHolder) {
            StreamViewHolder streamViewHolder = (StreamViewHolder) holder;

            SourceGroup bindGroup = null;
            StreamItem item = null;
            for (SourceGroup group : groups) {
                int count = group.streams.size() + GROUP_ITEMS_COUNT;
                if (pos < count) {
                    // Subtracting one skips the group's header row.
                    int streamIndex = pos - 1;
                    item = group.streams.get(streamIndex);
                    bindGroup = group;
                    break;
                } else {
                    pos -= count;
                }
            }

            if (bindGroup != null && item != null) {
                streamViewHolder.bind(item.pin, item.label, bindGroup.templateId,
                        pos - 1);
            }
        } else if (holder instanceof TitleViewHolder) {
            if (editMode) {
                String templateId = null;
                for (SourceGroup group : groups) {
                    int count = group.streams.size() + GROUP_ITEMS_COUNT;
                    if (pos < count) {
                        templateId = group.templateId;
                        break;
                    } else {
                        pos -= count;
                    }
                }

                // The footer click listener reads this tag to know which template group gets the
                // new stream.
                holder.itemView.setTag(R.id.tag_tmpl_id, templateId);
            } else {
                holder.itemView.setTag(R.id.tag_tmpl_id, -1);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Header and footer have their own layouts; every other type, here STREAM_ITEM, gets a
        // stream row.
        switch (viewType) {
            case STREAM_HEADER: {
                return new TemplateHeaderViewHolder(layoutInflater.inflate(R.layout.reporting_edit_header, parent, false));
            }
            case STREAM_FOOTER: {
                TitleViewHolder holder = new TitleViewHolder(layoutInflater.inflate(R.layout.reporting_edit_footer, parent, false));
                // All footers share one listener; the tag set in onBindViewHolder tells them
                // apart.
                holder.itemView.setOnClickListener(footerClickListener);
                return holder;
            }
        }

        StreamViewHolder streamViewHolder = new StreamViewHolder(layoutInflater.inflate(R.layout.reporting_edit_stream, parent, false), streamListener);
        streamViewHolder.pinButton.setOnClickListener(tagClickListener);

        return streamViewHolder;
    }
    //endregion

    //region Data holder
    private static final class StreamItem {
        int id;
        Pin pin;
        String label;

        /**
         * A stream added from a footer starts with an empty pin and no label.
         */
        StreamItem() {
            this.pin = Pin.createEmptyPin();
        }

        StreamItem(Pin pin, String label) {
            this.pin = pin;
            this.label = label;
        }
    }

    private static final class SourceGroup {
        /**
         * The template's id for template groups, or -1 for the single widget-sources group; it is
         * also the base of the stable ids.
         */
        final int id;
        final String templateId;
        final String title;
        final String iconName;
        final ArrayList<StreamItem> streams = new ArrayList<>();

        SourceGroup(int id, String templateId, String title, String iconName) {
            this.id = id;
            this.templateId = templateId;
            this.title = title;
            this.iconName = iconName;
        }

        /**
         * Draws a random id. If an existing stream already has it, the method recurses and draws
         * again until the id is unused in this group.
         */
        public int newId() {
            int id = RandomUtils.randomInRange(0, 999);
            for (StreamItem item : streams) {
                if (item.id == id) {
                    id = newId();
                    break;
                }
            }
            return id;
        }
    }
    //endregion

    public interface StreamListener {
        /**
         * Called when a stream's pin button is tapped; in widget mode groupId is -1.
         */
        void onStreamSelected(int groupId, int streamIndex);

        void onStreamRemoved(int groupId, int streamIndex);

        void onStreamLabelChanged(int groupId, int streamIndex, String label);

        void onStreamAdded(int groupId);
    }

}
