/*
 * Pairs an action type with an optional set-pin sub-type. The second constructor fixes the type to
 * SETPIN, while the first leaves setPinActionType null.
 */
package eventor;

import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

class EventorAction {
    ActionType actionType;
    SetPin.SetPinActionType setPinActionType;

    EventorAction(ActionType actionType) {
        this.actionType = actionType;
    }

    EventorAction(SetPin.SetPinActionType setPinActionType) {
        this.actionType = ActionType.SETPIN;
        this.setPinActionType = setPinActionType;
    }
}
