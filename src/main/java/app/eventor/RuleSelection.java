/*
 * Holds the rule's trigger choice: a split pin or a trigger time.
 */
package app.eventor;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;

class RuleSelection {
    SplitPin splitPin;
    TriggerTime triggerTime;
}
