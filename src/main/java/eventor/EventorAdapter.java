/*
 * Feeds a RecyclerView with one of several chip lists for building an event: split pins with an
 * unassigned entry first and a trailing header chip, a fixed condition list, a fixed action list,
 * or a single trigger-time editor. Each set method calls reset, fills one list, installs one
 * listener, sets mode and notifies. getItemCount and getItemViewType read mode, and
 * onCreateViewHolder maps view types to holders. Chip clicks carry the bound position as the view
 * tag, and shared click listeners use it to find the item and call the current listener.
 */
package eventor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class EventorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 0 = empty, 1 = pins, 2 = conditions, 3 = actions, 4 = trigger time, 5 = pins plus a trigger time item
    private int mode = 0;

    /**
     * In mode 5, index 0 always holds the null-pin item added by setSplitPins.
     */
    private ArrayList<SplitPinItem> splitPins = new ArrayList<>();
    private ArrayList<ConditionType> conditions = new ArrayList<>();
    private ArrayList<EventorAction> actions = new ArrayList<>();
    /**
     * reset never clears this list, so the pins from the last setPins call stay in use across mode
     * changes. bind reads them to name split pins.
     */
    private ArrayList<Pin> pins = new ArrayList<>();

    private TriggerTime triggerTime;

    private SplitPinListener pinListener;
    private ConditionListener conditionListener;
    private ActionListener actionListener;
    private TimeCallbacks timeListener;

    /**
     * Every TimeViewHolder gets this single instance, and it forwards to the timeListener field
     * read at call time. After reset or clear nulls that field, clicks on an existing time item do
     * nothing.
     */
    private final TimeCallbacks timeCallbacks = new TimeCallbacks() {
        @Override
        public void onStartClicked() {
            if (timeListener != null) {
                timeListener.onStartClicked();
            }
        }

        @Override
        public void onDaysChanged(Collection<Integer> days) {
            if (timeListener != null) {
                timeListener.onDaysChanged(days);
            }
        }

        @Override
        public void onSetupClicked() {
            if (timeListener != null) {
                timeListener.onSetupClicked();
            }
        }

        @Override
        public void onTimezoneClicked() {
            if (timeListener != null) {
                timeListener.onTimezoneClicked();
            }
        }
    };

    private final View.OnClickListener pinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder. The header chip is never tagged
            // there, so its clicks reach the non-Integer branch and request an add.
            Object tag = v.getTag();
            if (pinListener != null) {
                if (tag instanceof Integer) {
                    Integer index = (Integer) tag;
                    // Example: with two split pins, splitPins has three items. Positions 0 to 2
                    // index into it, and position 3, the header, requests an add.
                    if (index < splitPins.size()) {
                        SplitPinItem item = splitPins.get(index);
                        // A null pin marks the leading unassigned entry.
                        if (item.splitPin == null) {
                            pinListener.onUnassigned();
                        } else {
                            pinListener.onSplitPinSelected(item.splitPin);
                        }
                    } else {
                        pinListener.onAddRequested();
                    }
                } else {
                    pinListener.onAddRequested();
                }
            }
        }
    };

    private final View.OnClickListener conditionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (conditionListener != null && tag instanceof Integer) {
                Integer index = (Integer) tag;
                // The index is used without a bounds check, so the tag must match a position in
                // the current conditions list.
                ConditionType conditionType = conditions.get(index);

                conditionListener.onConditionSelected(conditionType);
            }
        }
    };

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (actionListener != null && tag instanceof Integer) {
                Integer index = (Integer) tag;
                EventorAction action = actions.get(index);

                // setPinActionType is null for every action that is not a set-pin variant.
                actionListener.onActionSelected(action.actionType, action.setPinActionType);
            }
        }
    };

    /**
     * Leaves mode and pins untouched, so each caller sets mode itself afterwards. Because every
     * set method starts here, at most one of the four listeners is non-null at a time.
     */
    private void reset() {
        this.splitPins.clear();
        this.conditions.clear();
        this.actions.clear();

        this.triggerTime = null;

        this.pinListener = null;
        this.conditionListener = null;
        this.actionListener = null;
        this.timeListener = null;
    }

    public void clear() {
        reset();

        this.mode = 0;

        // With mode 0, getItemCount returns 0, so the list shows nothing.
        notifyDataSetChanged();
    }

    public void setPins(HardwareModel hardwareModel) {
        this.pins.clear();
        // A null model leaves the pin table empty. Split pins are then named without any board
        // pins.
        if (hardwareModel != null) {
            for (Pin pin : hardwareModel.getPins()) {
                this.pins.add(new Pin(pin));
            }
        }
    }

    public void setActions(ActionListener listener) {
        reset();

        // Seven actions in a fixed order: the three set-pin variants first, then the four other
        // action types. Positions index this list directly.
        this.actions.addAll(Arrays.asList(
                new EventorAction(SetPin.SetPinActionType.ON),
                new EventorAction(SetPin.SetPinActionType.OFF),
                new EventorAction(SetPin.SetPinActionType.CUSTOM),
                new EventorAction(ActionType.SET_PROP),
                new EventorAction(ActionType.NOTIFY),
                new EventorAction(ActionType.TWIT),
                new EventorAction(ActionType.MAIL)
        ));

        this.mode = 3;
        this.actionListener = listener;

        notifyDataSetChanged();
    }

    public void setConditions(ConditionListener listener) {
        reset();

        // Nine conditions in a fixed order, shown in that order.
        this.conditions.addAll(Arrays.asList(ConditionType.GT, ConditionType.LT, ConditionType.GTE,
                ConditionType.LTE, ConditionType.EQ, ConditionType.NEQ,
                ConditionType.STR_EQUAL, ConditionType.STR_NOT_EQUAL, ConditionType.CHANGED));

        this.mode = 2;
        this.conditionListener = listener;

        notifyDataSetChanged();
    }

    /**
     * TimeViewHolder receives a callback that forwards to the current timeListener, so reused
     * holders reach the listener set here.
     */
    public void setTriggerTime(TriggerTime triggerTime, TimeCallbacks listener) {
        reset();

        // Both fields are set after reset, because reset would clear them.
        this.timeListener = listener;
        this.triggerTime = triggerTime;

        this.mode = 4;

        notifyDataSetChanged();
    }

    public void setSplitPins(ArrayList<SplitPin> splitPins, SplitPinListener listener) {
        reset();

        // The null entry goes first, so the unassigned chip is always at position 0. The splitPins
        // argument must not be null, since it is iterated.
        this.splitPins.add(new SplitPinItem(null));
        for (SplitPin splitPin : splitPins) {
            this.splitPins.add(new SplitPinItem(splitPin));
        }

        // Uses mode 5, not 1, so the item count adds a header. Example: three split pins give four
        // items plus the header, five in all.
        this.mode = 5;
        this.pinListener = listener;

        notifyDataSetChanged();
    }

    public void updateTriggerTime(TriggerTime triggerTime) {
        // Ignored outside the trigger-time mode. Only position 0, the single time item, is
        // rebound.
        if (mode != 4) {
            return;
        }

        this.triggerTime = triggerTime;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        if (mode == 5) {
            return splitPins.size() + 1;
        } else if (mode == 4) {
            return 1;
        } else if (mode == 1) {
            return splitPins.size();
        } else if (mode == 2) {
            return conditions.size();
        } else if (mode == 3) {
            return actions.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 5, positions below splitPins.size() are pin chips of type 1. The one remaining
        // position is the header chip, type 5.
        if (mode == 5) {
            if (position < splitPins.size()) {
                return 1;
            } else {
                return 5;
            }
        } else if (mode == 4) {
            return 4;
        } else if (mode == 1) {
            return 1;
        } else if (mode == 2) {
            return 2;
        } else if (mode == 3) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        // Dispatches on holder class. HeaderViewHolder has no branch because its label is fixed at
        // construction.
        if (holder instanceof PinViewHolder) {
            ((PinViewHolder) holder).bind(splitPins.get(position), this.pins);
            // The tag is rewritten on every bind, so a recycled view reports its new position to
            // the click listeners.
            holder.itemView.findViewById(R.id.tag).setTag(position);
        } else if (holder instanceof ConditionViewHolder) {
            ((ConditionViewHolder) holder).bind(conditions.get(position));
            holder.itemView.findViewById(R.id.tag).setTag(position);
        } else if (holder instanceof ActionViewHolder) {
            ((ActionViewHolder) holder).bind(actions.get(position));
            holder.itemView.findViewById(R.id.tag).setTag(position);
        } else if (holder instanceof TimeViewHolder) {
            ((TimeViewHolder) holder).bind(triggerTime);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Click listeners are attached once, when the view is created, not on each bind. View
        // types 0 and 1 both fall through to the final branch and get a PinViewHolder.
        if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventor_timer_time, parent, false);
            return new TimeViewHolder(itemView, timeCallbacks);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventor_tag_item, parent, false);
            if (viewType == 2) {
                itemView.findViewById(R.id.tag).setOnClickListener(conditionClickListener);
                return new ConditionViewHolder(itemView);
            } else if (viewType == 3) {
                itemView.findViewById(R.id.tag).setOnClickListener(actionClickListener);
                return new ActionViewHolder(itemView);
            } else if (viewType == 5) {
                itemView.findViewById(R.id.tag).setOnClickListener(pinClickListener);
                return new HeaderViewHolder(itemView);
            } else {
                itemView.findViewById(R.id.tag).setOnClickListener(pinClickListener);
                return new PinViewHolder(itemView);
            }
        }
    }

    /**
     * onUnassigned answers the position-0 chip, onSplitPinSelected any other pin chip, and
     * onAddRequested the header or an untagged chip.
     */
    public interface SplitPinListener {
        void onUnassigned();

        void onAddRequested();

        void onSplitPinSelected(SplitPin splitPin);
    }

    public interface ConditionListener {
        void onConditionSelected(ConditionType conditionType);
    }

    public interface ActionListener {
        void onActionSelected(ActionType actionType, SetPin.SetPinActionType setPinActionType);
    }

    public interface TimeCallbacks {
        void onStartClicked();

        void onDaysChanged(Collection<Integer> days);

        void onSetupClicked();

        void onTimezoneClicked();
    }
}
