/*
 * Feeds a RecyclerView with a title row, a separator row and one checkbox row per report data
 * stream, keeping each stream's label and selected state by list index. Tapping a checkbox row
 * flips that index in the selection map, redraws the row and reports the new state through
 * ReportStreamListener. A TitleBlock of type 2 raises onAddClick instead.
 */
package app.selection;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.widget.block.TitleBlock;

import java.util.ArrayList;

import app.resources.LayoutIds;
import app.resources.StringIds;

public class ReportStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<String> labels = new ArrayList<>();
    /**
     * Maps a stream index, not an adapter position, to its checked state, and a missing key reads
     * as unchecked.
     */
    private final SparseBooleanArray selection = new SparseBooleanArray();
    private ReportStreamListener listener;
    //----------Listeners------

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TitleBlock) {
                if (((TitleBlock) v).getType() == 2) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                } else {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int pos = ((Integer) tag);

                        // The tag is the stream index, so the adapter position is the index plus
                        // the two header rows. For example, stream 0 redraws row 2.
                        boolean selected = !selection.get(pos, false);
                        selection.put(pos, selected);
                        notifyItemChanged(pos + 2);
                        if (listener != null) {
                            listener.onStreamToggled(pos, selected);
                        }
                    }
                }
            }
        }
    };

    public ReportStreamAdapter(ReportStreamListener listener) {
        this.listener = listener;
    }

    public void setStreams(ArrayList<ReportDataStream> streams, String defaultTitle) {
        labels.clear();
        labels.ensureCapacity(streams.size());

        // The selection is rebuilt from each stream's isSelected, which drops any toggles made on
        // the previous list.
        selection.clear();

        String label;
        for (ReportDataStream stream : streams) {
            label = stream.label;
            if (TextUtils.isEmpty(label)) {
                label = defaultTitle;
            }
            labels.add(label);
            // labels.size() - 1 is the index just added, which keeps the selection keys in line
            // with labels.
            selection.put(labels.size() - 1, stream.isSelected);
        }
    }

    @Override
    public int getItemCount() {
        // This counts the two header rows plus one row per stream, so with no streams only the
        // title and the separator show.
        return labels.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckBoxTitleViewHolder) {
            // the first two rows are the title and the separator
            int localPos = position - 2;
            CheckBoxTitleViewHolder viewHolder = ((CheckBoxTitleViewHolder) holder);
            viewHolder.bind(labels.get(localPos), selection.get(localPos, false));
            // Tagging the row with its stream index lets the shared click listener find which
            // entry to toggle.
            viewHolder.itemView.setTag(localPos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            View view = inflater.inflate(LayoutIds.titleBlockItem, parent, false);

            TitleViewHolder result = new TitleViewHolder(view,
                    StringIds.streamAdapterTitle);
            // The title row uses the same listener so that its type-2 check can raise onAddClick.
            result.itemView.setOnClickListener(itemClickListener);
            return result;
        } else if (viewType == 1) {
            View view = inflater.inflate(LayoutIds.separatorLabelItem, parent, false);

            return new SeparatorViewHolder(view,
                    StringIds.streamAdapterSeparatorLabel);
        } else {
            View view = inflater.inflate(LayoutIds.checkBoxTitleBlockItem, parent, false);

            CheckBoxTitleViewHolder result = new CheckBoxTitleViewHolder(view);
            result.itemView.setOnClickListener(itemClickListener);
            return result;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;  //TitleBlock
        } else if (position == 1) {
            return 1; //separator
        } else {
            return 2; //CheckBox
        }
    }

    public interface ReportStreamListener {

        void onStreamToggled(int position, boolean checked);

        void onAddClick();

    }

}
