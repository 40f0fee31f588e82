/*
 * Backs a RecyclerView list of eventor rules that supports swipe-to-dismiss and drag-to-reorder
 * through ItemTouchHelperAdapter. Each bound row and its state label carry their adapter position
 * as a view tag. Two shared click listeners read that tag to find the rule: a row click goes to
 * RuleClickListener, and a state-label click flips the rule's isActive flag. setRules and getRules
 * copy the list in and out. Pins from setHardwareModel are passed to every row on bind.
 */
package app.eventor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.other.eventor.Rule;

import java.util.ArrayList;
import java.util.Collections;

import app.touch.ItemTouchHelperAdapter;

public class EventorRuleAdapter extends RecyclerView.Adapter<EventorRuleViewHolder> implements ItemTouchHelperAdapter {
  private final ItemDismissListener dismissListener;
  private final RuleClickListener ruleClickListener;

  private final ArrayList<Rule> rules = new ArrayList<>();
  private Rule selectedRule;

  private final View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag is the position stored at bind time. The size check ignores clicks on rows whose
      // position no longer exists after a removal.
      Integer pos = (Integer) v.getTag();
      if (pos >= rules.size()) {
        return;
      }

      if (ruleClickListener != null) {
        ruleClickListener.onRuleClick(rules.get(pos), pos);
      }
    }
  };

  private final View.OnClickListener stateClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Integer pos = (Integer) v.getTag();
      if (pos >= rules.size()) {
        return;
      }

      Rule rule = rules.get(pos);
      // Changes the Rule object itself. setSelected then switches the label to the highlight color
      // from the holder's color state list.
      rule.isActive = !rule.isActive;
      ((TextView) v).setText(rule.isActive ? R.string.prompt_rule_active : R.string.prompt_rule_inactive);
      v.setSelected(rule.isActive);
    }
  };

  private ArrayList<Pin> pins = new ArrayList<>();

  public EventorRuleAdapter(ItemDismissListener dismissListener, RuleClickListener ruleClickListener) {
    this.dismissListener = dismissListener;
    this.ruleClickListener = ruleClickListener;
  }

  public void addRule(Rule rule) {
    rules.add(rule);
    notifyItemInserted(rules.size() - 1);
  }

  /**
   * The index must lie within 0 to size−1, or remove throws; the list keeps its size.
   */
  public void replaceRule(Rule newRule, int index) {
    rules.remove(index);
    rules.add(index, newRule);
    notifyItemChanged(index);
  }

  public void setRules(ArrayList<Rule> rules) {
    this.rules.clear();
    if (rules != null && !rules.isEmpty()) {
      this.rules.addAll(rules);
    }
    notifyDataSetChanged();
  }

  public Rule getSelectedRule() {
    return selectedRule;
  }

  public ArrayList<Rule> getRules() {
    return new ArrayList<>(rules);
  }

  public void insertRule(int position, Rule rule) {
    rules.add(position, rule);
    notifyItemInserted(position);
  }

  @Override
  public void onBindViewHolder(EventorRuleViewHolder holder, int position) {
    Rule rule = rules.get(position);
    holder.bind(rule, position, pins);

    holder.itemView.setTag(position);
    holder.ruleState.setTag(position);
  }

  @Override
  public EventorRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.eventor_rule_item, parent, false);


    view.setOnClickListener(itemClickListener);

    EventorRuleViewHolder viewHolder = new EventorRuleViewHolder(view);
    viewHolder.ruleState.setOnClickListener(stateClickListener);

    return viewHolder;
  }

  /**
   * Builds new Pin objects from the model's pins. Nothing is notified here, so rows show the new
   * pins at their next bind.
   */
  public void setHardwareModel(HardwareModel objectFlowDescription) {
    pins.clear();
    if (objectFlowDescription != null) {
      for (Pin pin : objectFlowDescription.getPins()) {
        pins.add(new Pin(pin));
      }
    }
  }

  @Override
  public void onItemDismiss(int position) {
    // The removed rule becomes selectedRule for getSelectedRule. dismissListener is called without
    // a null check, so the adapter must be built with a non-null listener.
    selectedRule = rules.remove(position);
    notifyItemRemoved(position);

    dismissListener.onItemDismissed(position);

    // Rows after the removed one shift up, so they are rebound to refresh their position tags and
    // index labels. For example, removing position 1 from 5 rules leaves 4, so positions 1 to 3
    // are rebound.
    int count = rules.size() - position;
    if (count > 0) {
      notifyItemRangeChanged(position, count);
    }
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    Collections.swap(rules, fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
    // The swap moves two rules, so both rows are rebound to update their tags and index labels
    // along with the move animation.
    notifyItemChanged(toPosition);
    notifyItemChanged(fromPosition);
    return true;
  }

  @Override
  public int getItemCount() {
    return rules.size();
  }

  @Override
  public boolean isItemMoveEnabled() {
    return true;
  }

  public interface ItemDismissListener {
    void onItemDismissed(int fromPosition);
  }

  public interface RuleClickListener {
    void onRuleClick(Rule rule, int pos);
  }

}
