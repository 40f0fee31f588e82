/*
 * Drives a RecyclerView that edits one eventor rule: row 0 shows the trigger (a split pin or a
 * trigger time), row 1 the condition unless a trigger time is set, and the remaining rows the
 * actions. Adapter positions are derived from an action's index by adding 2, or 1 when a trigger
 * time is present, and every method that notifies rows repeats that offset. The hosting code
 * changes the rule through addAction, setCondition, setSplitPin and setTriggerTime, while swipe
 * dismissal removes only the last row. Text edits and IME Done events from action rows go to the
 * currently selected action through RuleEditorListener, and taps go to RuleCallback.
 */
package app.eventor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppLog;
import app.touch.ItemTouchHelperAdapter;
import app.util.FormatUtils;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.DoubleValueCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringValueCondition;

import java.util.ArrayList;

public class RuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Receives edits from the rows: text changes and Done for the selected action or the
     * condition, and a notice after a row is dismissed or the trigger is reset. A true result from
     * the Done methods hides the soft keyboard.
     */
    public interface RuleEditorListener {
        void onActionTextChanged(BaseAction action, Editable s);

        boolean onActionDone(BaseAction action);

        boolean onConditionDone(BaseCondition action);

        void onConditionRemoved();

        void onActionRemoved();

        void onSelectionReset();
    }

    /**
     * Receives taps on an action's button, on the condition row's tag view and on the tag row's
     * button.
     */
    public interface RuleCallback {
        void onActionClick(BaseAction action);

        void onConditionClick(BaseCondition action);

        void onAddClick();
    }

    /**
     * Handles taps on action buttons; the Integer tag is the action index set in onBindViewHolder,
     * and the bounds check skips an index that no longer fits the list.
     */
    private final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                Object obj = v.getTag();
                if (obj instanceof Integer) {
                    int position = ((Integer) obj);
                    if (position >= 0 && position < actions.size()) {
                        callback.onActionClick(actions.get(position));
                    }
                }
            }
        }
    };

    /**
     * Reports the condition field as it is at tap time, not a value captured when the row was
     * created.
     */
    private final View.OnClickListener conditionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onConditionClick(condition);
            }
        }
    };

    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onAddClick();
            }
        }
    };

    /**
     * Actions in display order; action i sits at adapter position i + 2, or i + 1 with a trigger
     * time.
     */
    private ArrayList<BaseAction> actions = new ArrayList<>();
    private BaseCondition condition;

    /**
     * Index into actions of the highlighted row, -1 for none.
     */
    private int selectedIndex = -1;
    /**
     * Most recently added action; reselect() selects it again, and onItemDismiss removes it and
     * steps back to the action before it.
     */
    private BaseAction lastAction;

    /**
     * Shared with TagViewHolder, which renders it in row 0; the setters keep splitPin and
     * triggerTime mutually exclusive.
     */
    private RuleSelection selection = new RuleSelection();
    /**
     * Copies of the hardware model's pins, passed to the holders to build display names.
     */
    private ArrayList<Pin> pins = new ArrayList<>();

    private boolean editable;
    private RuleEditorListener editorListener;
    private RuleCallback callback;

    public RuleAdapter(RuleEditorListener editorListener) {
        this.editorListener = editorListener;
    }

    /**
     * Refreshes both the newly and the previously highlighted rows so each redraws its selected
     * state; for example, moving from index 0 to 1 without a trigger time notifies positions 3 and
     * 2. A negative index only clears the old row.
     */
    private void updateSelection(int index) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = index;

        if (index >= 0) {
            int changePosition = index;
            if (selection.triggerTime == null) {
                changePosition = 2 + index;
            } else {
                changePosition = 1 + index;
            }

            notifyItemChanged(changePosition);
        }

        if (oldIndex >= 0) {
            int changePosition = oldIndex;
            if (selection.triggerTime == null) {
                changePosition = 2 + oldIndex;
            } else {
                changePosition = 1 + oldIndex;
            }

            notifyItemChanged(changePosition);
        }
    }

    /**
     * Appends an action and makes it lastAction. Without a trigger time the new row goes to 2 +
     * old size and the row just above it is refreshed so its last-item flag is recomputed; for
     * example, with 3 actions row 4 changes and row 5 is inserted. With a trigger time the new
     * row's position is 1 + old size, which equals actions.size() after the add.
     */
    public void addAction(BaseAction action) {
        int size = actions.size();
        lastAction = action;
        actions.add(action);
        if (selection.triggerTime == null) {
            if (size == 0) {
                notifyItemChanged(1);
                notifyItemInserted(2);
            } else {
                notifyItemChanged(1 + size);
                notifyItemInserted(2 + size);
            }
        } else {
            notifyItemInserted(actions.size());
            if (size == 0) {
                notifyItemChanged(0);
            } else {
                notifyItemChanged(1 + size);
            }
        }
    }

    public void clearSelection() {
        updateSelection(-1);
    }

    /**
     * Selects lastAction again; a null lastAction clears the highlight, and one no longer in the
     * list leaves it unchanged.
     */
    public void reselect() {
        selectAction(lastAction);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it send no row
     * notifications.
     */
    public ArrayList<BaseAction> getActions() {
        return actions;
    }

    public BaseCondition getCondition() {
        return condition;
    }

    /**
     * Null when nothing is selected or the index is past the end of the list.
     */
    public BaseAction getSelectedAction() {
        if (this.selectedIndex > -1 && selectedIndex < actions.size()) {
            return actions.get(selectedIndex);
        } else {
            return null;
        }
    }

    public BaseAction getLastAction() {
        return lastAction;
    }

    public SplitPin getSplitPin() {
        return selection.splitPin;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    /**
     * A first condition turns row 0 from the last row into a non-last one and inserts row 1;
     * replacing an existing condition only rebinds row 1.
     */
    public void setCondition(BaseCondition condition) {
        boolean addCondition = this.condition == null;
        this.condition = condition;
        if (addCondition) {
            notifyItemChanged(0);
            notifyItemInserted(1);
        } else {
            notifyItemChanged(1);
        }
    }

    /**
     * Row 1 is the condition row, and only the condition holder's bind applies the editable flag.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyItemChanged(1);
    }

    /**
     * Matches by reference, not equals; an action not found in the list leaves the selection as it
     * was.
     */
    public void selectAction(BaseAction action) {
        if (action == null) {
            updateSelection(-1);
            return;
        }

        int index = 0;
        for (BaseAction action1 : actions) {
            if (action1 == action) {
                updateSelection(index);
                break;
            }
            index++;
        }
    }

    /**
     * Copies each pin through Pin's copy constructor; a null model leaves the list empty. No rows
     * are notified, so new names appear on the next bind.
     */
    public void setHardwareModel(HardwareModel hardwareModel) {
        pins.clear();

        if (hardwareModel != null) {
            for (Pin pin : hardwareModel.getPins()) {
                pins.add(new Pin(pin));
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // only the last item can be removed
        if (position < getItemCount() - 1) {
            return;
        }

        // Only the tag row is left, so dismissing it clears the trigger choice and redraws
        // everything.
        if (position == 0) {
            selection.splitPin = null;
            selection.triggerTime = null;
            notifyDataSetChanged();
            editorListener.onSelectionReset();
            return;
        }

        int index;
        // With a trigger time, action rows start at 1, so index is the dismissed action's list
        // index.
        if (selection.triggerTime != null) {
            if (position >= 0) {
                index = position - 1;
                // ArrayList.remove(Object) drops the first element equal to lastAction.
                actions.remove(lastAction);
                if (index == 0) {
                    actions.clear();
                    notifyItemRemoved(1);
                } else {
                    // The action now in the last row becomes lastAction; for example, dismissing
                    // position 3 gives index 2, and after the removal lastAction is
                    // actions.get(1).
                    lastAction = actions.get(index - 1);
                    notifyItemRemoved(position);
                }
                editorListener.onActionRemoved();
            }
        } else {
            // Row 1 can be the last row only when there are no actions, so dismissing it drops the
            // condition and row 0 becomes the last row again.
            if (position == 1) {
                condition = null;
                notifyItemChanged(0);
                notifyItemRemoved(1);
                editorListener.onConditionRemoved();
            } else if (position >= 2) {
                // Action rows start at 2 here; when the first action goes, row 1 is refreshed
                // because the condition row becomes the last row.
                index = position - 2;
                actions.remove(lastAction);
                if (index == 0) {
                    notifyItemRemoved(2);
                    notifyItemChanged(1);
                } else {
                    lastAction = actions.get(index - 1);
                    notifyItemRemoved(position);
                }
                editorListener.onActionRemoved();
            }
        }
    }

    public void setCallback(RuleCallback callback) {
        this.callback = callback;
    }

    /**
     * Choosing a split pin clears any trigger time, so the condition row is counted again and
     * actions return to offset 2.
     */
    public void setSplitPin(SplitPin selectedSplitPin) {
        this.selection.splitPin = selectedSplitPin;
        selection.triggerTime = null;
        notifyItemChanged(0);
    }

    @Override
    public boolean canDismiss() {
        // Dismissal is allowed when there is a row below the tag, or when the lone tag row has a
        // selection to clear.
        return getItemCount() > 1 || selection.splitPin != null || selection.triggerTime != null;
    }

    /**
     * Setting a trigger time clears the split pin and moves actions from offset 2 to 1, since the
     * condition row is no longer counted.
     */
    public void setTriggerTime(TriggerTime triggerTime) {
        this.selection.triggerTime = triggerTime;
        selection.splitPin = null;
        notifyItemChanged(0);
    }

    /**
     * Rebinds the row of the given action, found by reference; nothing happens if the action is
     * not in the list.
     */
    public void notifyActionChanged(BaseAction action) {
        int index = 0;
        for (BaseAction action1 : actions) {
            if (action1 == action) {
                if (selection.triggerTime == null) {
                    int position = index + 2;
                    notifyItemChanged(position);
                } else {
                    int position = index + 1;
                    notifyItemChanged(position);
                }
                break;
            }
            index++;
        }
    }

    public void notifyConditionChanged() {
        // Row 1 holds the condition whenever no trigger time is set.
        notifyItemChanged(1);
    }

    // Layout: tag at 0, then the condition (only without a trigger time), then the actions
    @Override
    public int getItemCount() {
        // For example, a condition and 3 actions give 5 rows, and with a trigger time the same
        // actions give 4. The tag row stands alone only while there is neither a condition nor an
        // action.
        if (selection.triggerTime == null) {
            if (condition == null && actions.isEmpty()) {
                return 1;
            }
            return 2 + actions.size();
        } else {
            return 1 + actions.size();
        }
    }

    // 0 = tag, 1 = condition, 2 = action
    @Override
    public int getItemViewType(int position) {
        if (selection.triggerTime == null) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // With a trigger time there is no condition row, so every position after 0 is an
            // action.
            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bind(selection, true, pins);
        } else if (holder instanceof ConditionViewHolder) {
            ((ConditionViewHolder) holder).bind(condition, true);
            ((ConditionViewHolder) holder).setEditable(editable);
        } else if (holder instanceof ActionViewHolder) {
            // Converts the adapter position back to the action index; for example, position 4 is
            // action 2 without a trigger time and action 3 with one.
            int actionIndex = position - (selection.triggerTime == null ? 2 : 1);
            ((ActionViewHolder) holder).bind(actions.get(actionIndex), actionIndex == 0, true, pins);
            ((ActionViewHolder) holder).setSelected(selectedIndex == actionIndex);
            ((ActionViewHolder) holder).button.setTag(actionIndex);
            ((ActionViewHolder) holder).button.setOnClickListener(tagClickListener);
        }

        // Every holder is cast to BaseViewHolder, so each one created in onCreateViewHolder must
        // extend it. The last-row flag is set on each bind, which is why inserts and removals also
        // refresh the neighbouring row.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        baseHolder.setLastItem(position == getItemCount() - 1);
    }

    /**
     * Shared by every action row. On Done or Enter it reports the selected action, which need not
     * be the row being edited, and it consumes the event even when nothing is selected. The
     * keyboard is hidden only when the listener returns true.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                BaseAction action = getSelectedAction();
                if (action != null) {
                    boolean closed = editorListener.onActionDone(action);
                    if (closed) {
                        InputMethodManager imm = (InputMethodManager)
                                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by every action row; each finished edit is forwarded for the selected action and
     * dropped when none is selected.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            BaseAction action = getSelectedAction();
            if (action != null) {
                editorListener.onActionTextChanged(action, s);
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Row type 0 uses the tag layout, while conditions and actions share the editable layout.
        View itemView = inflater.inflate(viewType == 0
                ? R.layout.eventor_tag_item
                : R.layout.eventor_editable_item, parent, false);

        if (viewType == 0) {
            View v = itemView.findViewById(R.id.tag);
            // The tag row's button starts the add flow through RuleCallback.onAddClick.
            v.setOnClickListener(addClickListener);
            return new TagViewHolder(itemView);
        } else if (viewType == 1) {
            View v = itemView.findViewById(R.id.tag);
            v.setOnClickListener(conditionClickListener);
            // Condition edits are written straight into the condition: parsed with
            // FormatUtils.parseDouble for a DoubleValueCondition, kept as text for a
            // StringValueCondition, and ignored for any other kind.
            return new ConditionViewHolder(itemView, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Logged and skipped when no condition is set, which the row count allows
                    // whenever actions exist without a condition.
                    if (condition == null) {
                        AppLog.error("RuleAdapter", "afterTextChanged condition", new NullPointerException());
                        return;
                    }

                    String text = s.toString();
                    if (condition instanceof DoubleValueCondition) {
                        ((DoubleValueCondition) condition).value = FormatUtils.parseDouble(text);
                    } else if (condition instanceof StringValueCondition) {
                        ((StringValueCondition) condition).value = text;
                    }
                }
            }, new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        // Returning false when there is no condition leaves the IME action to its
                        // default handling.
                        if (condition == null) {
                            return false;
                        }
                        boolean closed = editorListener.onConditionDone(condition);
                        if (closed) {
                            InputMethodManager imm = (InputMethodManager)
                                    v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Action rows get the shared watcher and Done listener; their button listener and
            // index tag are set in onBindViewHolder.
            return new ActionViewHolder(itemView, textWatcher, editorActionListener);
        }
    }
}
