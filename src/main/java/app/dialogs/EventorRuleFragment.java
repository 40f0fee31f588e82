/*
 * Edits one automation rule as a step-by-step wizard: the rule is a trigger (a device virtual pin
 * or a scheduled time), an optional condition, and a list of actions. An integer state picks the
 * current step, and setState runs the matching show*Step method. Each step refills the lower
 * picker adapter (itemPickerAdapter) and the hint text, or opens a child dialog. Picks from the
 * picker, the dialogs and the rule list write into the upper RuleAdapter, which holds the rule
 * under edit, and then move the state on. State 100 means every action is valid; it is assigned
 * directly, so no step method runs for it. buildRule reads the finished rule back out of the
 * adapter.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.zenbefen.R;
import cc.zenbefen.widget.FlowLayoutManager;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.AnalogAndDigitalPinFilter;
import com.zenbefen.android.model.filter.AnyPinFilter;
import com.zenbefen.android.model.filter.PinFilter;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.eventor.Rule;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseMessageAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.Mail;
import com.zenbefen.android.model.widget.other.eventor.model.action.Notify;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetProperty;
import com.zenbefen.android.model.widget.other.eventor.model.action.Twit;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.EventorSettingsStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialogs.MessageDialog;
import app.decoration.SpacingItemDecoration;
import eventor.EventorAdapter;
import app.touch.BaseTouchCallback;
import app.eventor.RuleAdapter;
import app.ui.picker.PinSelectDialog;
import app.ui.picker.WidgetPropertyDialog;
import export.dialogs.TimeSelectDialog;
import export.dialogs.TimeZoneDialog;
import app.util.DisplayUtils;
import app.util.PinPatterns;

/**
 * Acts as the listener for its own child dialogs. Pin, time, time-zone and property picks come
 * back through the interface callbacks below, and any dismiss triggers a reselect in the rule
 * list.
 */
public class EventorRuleFragment extends Fragment implements PinSelectDialog.PinSelectListener,
        DialogInterface.OnDismissListener, TimeSelectDialog.TimeSelectListener,
        TimeZoneDialog.TimeZoneListener,
        WidgetPropertyDialog.PropertyListener {

    /**
     * These keys are used both for the creation arguments in newInstance and for the saved
     * instance state, so onViewCreated can read either bundle the same way.
     */
    private static final String PROJECT_ID = "projId";
    private static final String DEVICE_ID = "devId";
    private static final String RULE = "rule";
    private static final String RULE_INDEX = "ruleIdx";

    /**
     * Matched first in highlightPlaceholders; its matches take the low span indexes, before those
     * of valuePattern.
     */
    private final Pattern placeholderPattern = PinPatterns.pinWithSlashPattern();
    private final Pattern valuePattern = PinPatterns.datetimeIsoPattern();

    private int projectId;
    private Project project;
    private int deviceId;

    private View layoutTop;
    private TextView hintView;
    private TextView promptReady;
    private View separator;

    private Rule rule;
    private int ruleIndex;
    private RuleAdapter adapter;
    private EventorAdapter itemPickerAdapter;

    /**
     * Wizard step: 0 trigger, 1 trigger pin, 2 condition, 3 condition value, 4 action choice, 5
     * set-pin pin, 6 set-pin value, 7 push, 8 twitter, 9 email, 10 time trigger, 11 property pin,
     * 12 property, 13 property value, and 100 for ready.
     */
    private int state = 0;
    private int highlightColor;
    /**
     * Reusable highlight spans keyed 0..n-1 in match order. Keys stay contiguous because they are
     * only added at the next index and only removed from the top, so valueAt(k) is the span for
     * key k.
     */
    private SparseArray<ForegroundColorSpan> highlightSpans = new SparseArray<>();

    /**
     * Set only while the rule is time-triggered; it stays null for a pin trigger, and buildRule
     * copies it as is.
     */
    private TriggerTime triggerTime;

    /**
     * Receives edits made inside the rule list and moves the wizard to the matching step.
     */
    private final RuleAdapter.RuleEditorListener actionListener = new RuleAdapter.RuleEditorListener() {
        @Override
        public void onConditionRemoved() {
            setState(2);
            hideKeyboard();
        }

        // Text edits count only while an action's value or message is being entered, or when the
        // rule is ready. In states 5, 11 and 12 the action still needs a pin or property, so edits
        // are ignored. Pin and property values are trimmed, but messages are stored as typed.
        @Override
        public void onActionTextChanged(BaseAction action, Editable editable) {
            switch (state) {
                case 13:
                case 100:
                case 6:
                case 7:
                case 8:
                case 9: {
                    if (action instanceof SetPin) {
                        ((SetPin) action).value = editable.toString().trim();
                        if (isActionsValid()) {
                            showReadyPrompt();
                            // showReadyPrompt sets state 4, so state is overwritten to 100 after
                            // it; later edits and pin picks then treat the rule as complete.
                            state = 100;
                        } else {
                            showHint();
                        }
                    } else if (action instanceof SetProperty) {
                        ((SetProperty) action).value = editable.toString().trim();
                        if (isActionsValid()) {
                            showReadyPrompt();
                            state = 100;
                        } else {
                            showHint();
                        }
                    } else if (action instanceof BaseMessageAction) {
                        ((BaseMessageAction) action).message = editable.toString();
                        if (isActionsValid()) {
                            showReadyPrompt();
                            state = 100;
                        } else {
                            showHint();
                        }

                        // Only message actions get colored placeholders, and they are recolored on
                        // every edit, valid or not.
                        highlightPlaceholders(editable);
                    }
                }
            }
        }

        @Override
        public void onActionRemoved() {
            // With no actions left, the wizard goes back to action choice. Otherwise the remaining
            // actions are assumed complete and the ready prompt is shown without revalidating.
            if (adapter.getActions().isEmpty()) {
                setState(4);
                showHint();
            } else {
                showReadyPrompt();
            }

            hideKeyboard();
        }

        @Override
        public void onSelectionReset() {
            // Dropping the time trigger here makes the next time step create a fresh TriggerTime.
            triggerTime = null;
            setState(0);
        }

        @Override
        public boolean onConditionDone(BaseCondition condition) {
            if (!condition.isEmpty()) {
                setState(4);
                return true;
            }

            return false;
        }

        @Override
        public boolean onActionDone(BaseAction action) {
            if (isActionsValid()) {
                adapter.clearSelection();
                showReadyPrompt();
                return true;
            }

            return false;
        }
    };

    /**
     * Replaces any message dialog already showing under the same tag so that only one is open at a
     * time.
     */
    private void showMessageDialog(String message) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("message_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        final MessageDialog dialog = MessageDialog.newInstance(message);
        dialog.show(ft, "message_dialog");
    }

    /**
     * With active true, the dialog picks a pin for the selected SetPin action. Pins already used
     * by the other SetPin actions are passed as busy, and the selected action's own pin is
     * preselected. With active false, it picks the trigger pin and preselects the adapter's
     * current one. Nothing opens while no project is loaded.
     */
    private void showPinSelectDialog(PinFilter pinFilter, boolean active) {
        if (project == null) {
            return;
        }

        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("pin_select_dialog");
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        ArrayList<Pin> busyPins = new ArrayList<>();
        SplitPin curPin = null;

        if (active) {
            ArrayList<BaseAction> actions = adapter.getActions();

            final BaseAction selectedAction = adapter.getSelectedAction();
            // Walks the actions from last to first. Actions other than SetPin, and SetPin actions
            // with no pin yet, add nothing.
            for (int i = actions.size() - 1; i >= 0; i--) {
                BaseAction action = actions.get(i);

                if (!(action instanceof SetPin)) continue;
                if (((SetPin) action).pin == null) continue;

                if (action == selectedAction) {
                    curPin = ((SetPin) action).pin;
                } else {
                    // A fresh Pin is built from index and type, so the busy list carries only pin
                    // identity.
                    Pin pin = new Pin(((SetPin) action).pin.getPinIndex(), ((SetPin) action).pin.getPinType());
                    busyPins.add(pin);
                }
            }
        } else {
            curPin = adapter.getSplitPin();
        }

        // Tag 0 is the only tag used, and onPinSelected tells pickers apart by the current state
        // instead.
        final PinSelectDialog.Builder pinDialogBuilder = new PinSelectDialog.Builder();
        pinDialogBuilder.setTag(0)
                .withoutEmptyPin()
                .setWidgetType(WidgetType.EVENTOR)
                .setFilter(pinFilter)
                .setSelectedSplitPin(curPin)
                .forTarget(project, deviceId)
                .setBusyPins(busyPins);

        PinSelectDialog pinDialog = pinDialogBuilder.build();
        pinDialog.show(ft, "pin_select_dialog");
    }

    /**
     * Opens the widget-property picker; the choice comes back through onPropertyPicked.
     */
    private void showPropSelectDialog() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("prop_select_dialog");
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        WidgetPropertyDialog dialog = WidgetPropertyDialog.newInstance();
        dialog.show(ft, "prop_select_dialog");
    }

    /**
     * Shows the ready prompt and separator and refreshes the action-choice picker through
     * setState(4); callers that mean "complete" set state to 100 afterwards.
     */
    private void showReadyPrompt() {
        promptReady.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        setState(4);
    }

    /**
     * Needs triggerTime to be non-null. The "time" tag passed here is the one onTimeSelected
     * checks before applying the result.
     */
    private void showTimeSelectDialog() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("time_select_dialog");
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        TimeSelectDialog dialog = TimeSelectDialog
                .newInstance(triggerTime.getBetterTime(), false, "time")
                .setIs24Hour(DateFormat.is24HourFormat(getContext()))
                .setTimeEnabled(true);

        dialog.show(ft, "time_select_dialog");
    }

    /**
     * Preselects the trigger's current time zone; onTimeZoneSelected writes the choice back.
     */
    private void showTimeZoneDialog() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("tz_dialog");
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        TimeZoneDialog dialog = TimeZoneDialog.newInstance(triggerTime.getTimeZoneName());
        dialog.show(ft, "tz_dialog");
    }


    /**
     * Both lists take the same hardware model, so pin choices in the rule view and the picker
     * agree.
     */
    private void setHardwareModel(HardwareModel hardwareModel) {
        adapter.setHardwareModel(hardwareModel);
        itemPickerAdapter.setPins(hardwareModel);
    }

    /**
     * A SETPIN action takes the ON/OFF/custom subtype from the picker, and every other type is
     * created by its ActionType. A new Mail gets a default subject. The action is added and
     * selected, then the state jumps to that type's first input step; SET_PROP starts with a
     * virtual pin pick (11) before the property pick.
     */
    private void addAction(ActionType actionType, SetPin.SetPinActionType subControlType) {
        BaseAction newAction;
        if (actionType == ActionType.SETPIN) {
            newAction = new SetPin(subControlType);
        } else {
            newAction = actionType.create();
            if (newAction instanceof Mail) {
                ((Mail) newAction).subject = getString(R.string.eventor_mail_subject_default);
            }
        }

        adapter.addAction(newAction);
        adapter.selectAction(newAction);

        if (actionType == ActionType.SETPIN) {
            setState(5);
        } else if (actionType == ActionType.TWIT) {
            setState(8);
        } else if (actionType == ActionType.MAIL) {
            setState(9);
        } else if (actionType == ActionType.NOTIFY) {
            setState(7);
        } else if (actionType == ActionType.SET_PROP) {
            setState(11);
        }
        // Hides the ready prompt, because the new action is not yet complete.
        showHint();
    }

    /**
     * Stores the state before dispatching so the step methods and their callbacks see the new
     * value. Unknown values, including 100, change only the field and leave the screen as it is.
     */
    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                showTriggerStep();
                break;
            }
            case 1: {
                showTriggerPinStep();
                break;
            }
            case 2: {
                showConditionStep();
                break;
            }
            case 3: {
                showEnterValueStep();
                break;
            }
            case 4: {
                showActionStep();
                break;
            }
            case 5: {
                showSetPinStep();
                break;
            }
            case 6: {
                showSetValueStep();
                break;
            }
            case 7: {
                showPushStep();
                break;
            }
            case 8: {
                showTwitterStep();
                break;
            }
            case 9: {
                showEmailStep();
                break;
            }
            case 10: {
                showTimeStep();
                break;
            }
            case 11:
                showVirtualPinStep();
                break;
            case 12:
                showPropertyStep();
                break;
            case 13:
                showPropertyValueStep();
                break;
            default:
                break;
        }
    }

    /**
     * Runs before the arguments are read, because it only needs the views and the current theme.
     * highlightColor must be set here before any placeholder is highlighted.
     */
    private void applyTheme() {
        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();

        int bgColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        layoutTop.setBackgroundColor(bgColor);

        hintView.setAllCaps(false);

        final EventorSettingsStyle eventorSettingsStyle = appTheme.widgetSettings.eventor;
        ThemedTextView.applyTextStyle(promptReady, appTheme, appTheme.getTextStyle(eventorSettingsStyle.promptTextStyle));

        highlightColor = appTheme.parseColor(eventorSettingsStyle.highlightColor);
    }

    /**
     * Colors every match of the pin placeholder pattern, then every date-time match, in the
     * message text. Spans are reused by running match index: for example two pin matches and one
     * date match use spans 0, 1 and 2. A span is moved only when its start has changed, so
     * unchanged text is not touched again.
     */
    private void highlightPlaceholders(Editable editable) {
        final String value = editable.toString();

        int i = 0;
        Matcher matcher = placeholderPattern.matcher(value);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ForegroundColorSpan fcs = highlightSpans.get(i);
            if (fcs == null) {
                fcs = new ForegroundColorSpan(highlightColor);
                highlightSpans.put(i, fcs);
            }

            if (editable.getSpanStart(fcs) != start) {
                editable.removeSpan(fcs);
                editable.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i++;
        }

        // The index i keeps counting from the first loop, so date-time spans follow the
        // placeholder spans.
        matcher = valuePattern.matcher(value);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ForegroundColorSpan fcs = highlightSpans.get(i);
            if (fcs == null) {
                fcs = new ForegroundColorSpan(highlightColor);
                highlightSpans.put(i, fcs);
            }

            if (editable.getSpanStart(fcs) != start) {
                editable.removeSpan(fcs);
                editable.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i++;
        }

        // remove unused spans from the end so the remaining indexes stay valid
        int highlightsSize = highlightSpans.size();
        // Spans from index i up were not needed this time; for example, dropping from three
        // matches to one removes spans 2 and then 1.
        for (int index = highlightsSize - 1; index >= i; index--) {
            ForegroundColorSpan fcs = highlightSpans.valueAt(index);
            editable.removeSpan(fcs);
            highlightSpans.removeAt(index);
        }
    }

    /**
     * Hint mode: the ready prompt goes away while the separator and hint are shown.
     */
    private void showHint() {
        promptReady.setVisibility(View.GONE);
        separator.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * The rule is passed as a Parcelable; ruleIndex goes to new TriggerTime objects, and
     * onViewCreated falls back to -1 when it is missing.
     */
    public static EventorRuleFragment newInstance(int projectId, int deviceId, Rule rule, int ruleIndex) {
        Bundle args = new Bundle(4);
        args.putInt(PROJECT_ID, projectId);
        args.putInt(DEVICE_ID, deviceId);
        args.putInt(RULE_INDEX, ruleIndex);
        args.putParcelable(RULE, rule);

        EventorRuleFragment fragment = new EventorRuleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A mail action needs an email widget in the project, so a warning dialog is shown instead
     * when it has none. Without a loaded project the check is skipped and the action is reselected
     * for editing.
     */
    private void showEmailStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_write_message);

        if (project != null && !project.containsWidgetType(WidgetType.EMAIL)) {
            showMessageDialog(getString(R.string.alert_eventor_notify_mail));
        } else {
            if (adapter.getSelectedAction() == null) {
                adapter.reselect();
            }
        }
    }

    /**
     * Same rule as the email step, but it needs a notification widget for push messages.
     */
    private void showPushStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_write_message);
        if (project != null && !project.containsWidgetType(WidgetType.NOTIFICATION)) {
            showMessageDialog(getString(R.string.alert_eventor_notify_push));
        } else {
            if (adapter.getSelectedAction() == null) {
                adapter.reselect();
            }
        }
    }

    /**
     * Falls back to the last action when nothing is selected, as just after addAction. The action
     * is cast to SetPin, so this step must only be entered for SetPin actions. Custom actions may
     * use any pin; ON/OFF actions are limited to analog and digital pins.
     */
    private void showSetPinStep() {
        itemPickerAdapter.clear();
        BaseAction action = adapter.getSelectedAction();
        if (action == null) action = adapter.getLastAction();
        SetPin pin = (SetPin) action;
        if (pin.setPinType == SetPin.SetPinActionType.CUSTOM) {
            showPinSelectDialog(new AnyPinFilter(), true);
        } else {
            showPinSelectDialog(new AnalogAndDigitalPinFilter(), true);
        }
        hintView.setText(R.string.eventor_hint_select_pin);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * The value is typed into the action in the rule list and validated in onActionTextChanged.
     */
    private void showSetValueStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_set_value);
    }

    /**
     * Property actions can only target virtual pins.
     */
    private void showVirtualPinStep() {
        itemPickerAdapter.clear();
        showPinSelectDialog(new VirtualPinFilter(), true);
        hintView.setText(R.string.eventor_hint_select_pin);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen property comes back through onPropertyPicked, which moves on to state 13.
     */
    private void showPropertyStep() {
        itemPickerAdapter.clear();
        showPropSelectDialog();
        hintView.setText(R.string.eventor_hint_select_prop);
        hintView.setVisibility(View.VISIBLE);
    }

    private void showPropertyValueStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_set_value);
    }

    /**
     * Offers the action types in the picker and locks the rule list against editing. The hint
     * changes once at least one action exists.
     */
    private void showActionStep() {
        itemPickerAdapter.setActions(new EventorAdapter.ActionListener() {
            @Override
            public void onActionSelected(ActionType actionType, SetPin.SetPinActionType subControlType) {
                addAction(actionType, subControlType);
            }
        });
        adapter.setEditable(false);
        // Refreshes the condition item, since editability has just been turned off.
        adapter.notifyConditionChanged();

        boolean emptyActions = adapter.getActions().isEmpty();
        hintView.setText(emptyActions ?
                R.string.eventor_hint_action :
                R.string.eventor_hint_add_more_actions);
        hintView.setVisibility(View.VISIBLE);
    }

    private void showTwitterStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_write_message);
        if (project != null && !project.containsWidgetType(WidgetType.TWITTER)) {
            showMessageDialog(getString(R.string.alert_eventor_notify_twit));
        } else {
            if (adapter.getSelectedAction() == null) {
                adapter.reselect();
            }
        }
    }

    /**
     * A CHANGED condition needs no comparison value, so it goes straight to actions; every other
     * condition type goes to value entry first.
     */
    private void showConditionStep() {
        itemPickerAdapter.setConditions(new EventorAdapter.ConditionListener() {
            @Override
            public void onConditionSelected(ConditionType conditionType) {
                adapter.setCondition(conditionType.create());

                if (conditionType == ConditionType.CHANGED) {
                    setState(4);
                } else {
                    setState(3);
                }
            }
        });
        hintView.setText(R.string.eventor_hint_condition);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlocks the rule list so the condition value can be typed there; onConditionDone later
     * accepts it only when it is non-empty.
     */
    private void showEnterValueStep() {
        itemPickerAdapter.clear();
        hintView.setText(R.string.eventor_hint_enter_value);
        hintView.setVisibility(View.VISIBLE);
        adapter.setEditable(true);
    }

    /**
     * Opened after onUnassigned: any virtual pin of the device can trigger, even without a widget,
     * and the result is handled by the state-1 branch of onPinSelected.
     */
    private void showTriggerPinStep() {
        hintView.setText(R.string.eventor_hint_select_pin);
        hintView.setVisibility(View.VISIBLE);
        showPinSelectDialog(new VirtualPinFilter(), false);
    }

    /**
     * Offers as triggers the virtual pins of widgets bound to this device. Pin-transparent widgets
     * and tables are skipped. Candidates go through a HashSet, so pins that SplitPin equality
     * treats as equal appear once. The picker can also ask for an unassigned pin (state 1) or a
     * time trigger (state 10).
     */
    private void showTriggerStep() {
        if (project == null) {
            return;
        }

        SparseArray<Widget> widgets = project.getWidgets();

        Collection<SplitPin> splitPins = new HashSet<>();

        int wCount = widgets.size();
        for (int i = 0; i < wCount; i++) {
            Widget widget = widgets.valueAt(i);

            if (widget.isPinTransparent() || widget.getType() == WidgetType.TABLE) {
                continue;
            }

            if (widget instanceof OnePinWidget) {
                OnePinWidget onePinWidget = (OnePinWidget) widget;
                // A one-pin widget counts only if it targets this device and its pin is virtual.
                if (onePinWidget.getTargetId() == deviceId && onePinWidget.getPinType() == PinType.VIRTUAL) {
                    SplitPin splitPin = new SplitPin();
                    splitPin.setLabel(onePinWidget.getLabel());
                    splitPin.setPin(onePinWidget);
                    splitPins.add(splitPin);
                }
            } else if (widget instanceof MultiPinWidget) {
                MultiPinWidget multiWidget = (MultiPinWidget) widget;
                if (multiWidget.getTargetId() == deviceId) {
                    int pinsCount = multiWidget.getPinsCount();
                    for (int j = 0; j < pinsCount; j++) {
                        if (multiWidget.getPinType(j) == PinType.VIRTUAL) {
                            SplitPin splitPin = multiWidget.getPin(j);
                            // Multi-pin entries are copied so the picker does not share the
                            // widget's own SplitPin objects.
                            splitPins.add(new SplitPin(splitPin));
                            // A widget that is not split offers only its first virtual pin; a
                            // split widget offers each virtual pin.
                            if (!multiWidget.isSplit()) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        itemPickerAdapter.setSplitPins(new ArrayList<>(splitPins), new EventorAdapter.SplitPinListener() {
            @Override
            public void onSplitPinSelected(SplitPin splitPin) {
                adapter.setSplitPin(splitPin);
                setState(2);
            }

            @Override
            public void onUnassigned() {
                setState(1);
            }

            @Override
            public void onAddRequested() {
                setState(10);
            }
        });

        hintView.setText(R.string.eventor_hint_trigger);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the TriggerTime on first entry and attaches it to the loaded rule, so the rule and
     * the fragment edit the same object. The hint is made invisible rather than gone, so the
     * layout keeps its space.
     */
    private void showTimeStep() {
        hintView.setVisibility(View.INVISIBLE);

        if (triggerTime == null) {
            triggerTime = new TriggerTime(ruleIndex);
            if (rule != null) {
                rule.triggerTime = triggerTime;
            }
        }

        adapter.setTriggerTime(triggerTime);

        itemPickerAdapter.setTriggerTime(triggerTime, new EventorAdapter.TimeCallbacks() {
            @Override
            public void onSetupClicked() {
                // Confirming the schedule goes straight to ready when actions already exist (for
                // example when switching an existing rule to a time trigger); otherwise it
                // continues to action choice.
                adapter.setTriggerTime(triggerTime);

                if (adapter.hasActions()) {
                    itemPickerAdapter.clear();

                    showReadyPrompt();
                    state = 100;
                } else {
                    setState(4);
                }
            }

            @Override
            public void onDaysChanged(Collection<Integer> days) {
                if (triggerTime != null) {
                    // The day list is edited in place, so anything already holding getDays() sees
                    // the new days.
                    ArrayList<Integer> oldDays = triggerTime.getDays();
                    oldDays.clear();
                    oldDays.addAll(days);

                    adapter.setTriggerTime(triggerTime);
                }
            }

            @Override
            public void onStartClicked() {
                showTimeSelectDialog();
            }

            @Override
            public void onTimezoneClicked() {
                showTimeZoneDialog();
            }
        });
    }

    @Override
    public void onPropertyPicked(WidgetProperty property) {
        SetProperty selectedAction = (SetProperty) adapter.getSelectedAction();
        if (selectedAction == null) {
            return;
        }

        selectedAction.property = property;
        adapter.notifyActionChanged(selectedAction);

        setState(13);
    }

    /**
     * True only when there is at least one action and every action passes its check. A SetPin
     * needs a pin and a value; for non-virtual pins the value, with all '-' removed, must be
     * non-empty digits: "-5" passes, while "-" and "1.5" fail. A message action needs non-empty
     * text. A SetProperty needs a pin, a property and a value. Other action types do not affect
     * the result, and the loop stops at the first failure.
     */
    public boolean isActionsValid() {
        boolean actionsValid = false;

        if (adapter != null && adapter.hasActions()) {
            Collection<BaseAction> actions = adapter.getActions();
            actionsValid = true;
            for (BaseAction action : actions) {
                if (action instanceof SetPin) {
                    SetPin setPin = (SetPin) action;
                    actionsValid = (setPin.pin != null
                            && !TextUtils.isEmpty(setPin.value) && (
                            setPin.pin.getPinType() == PinType.VIRTUAL ||
                                    (!TextUtils.isEmpty(setPin.value.replace("-", ""))
                                            && TextUtils.isDigitsOnly(setPin.value.replace("-", "")))));
                } else if (action instanceof BaseMessageAction) {
                    actionsValid = !TextUtils.isEmpty(((BaseMessageAction) action).message);
                } else if (action instanceof SetProperty) {
                    SetProperty setProperty = (SetProperty) action;
                    actionsValid = (setProperty.pin != null
                            && setProperty.property != null && !TextUtils.isEmpty(setProperty.value));
                }

                if (!actionsValid) {
                    break;
                }
            }
        }

        return actionsValid;
    }

    @Override
    public void onPinSelected(Pin pin, int tag) {
        if (this.state == 1) {
            // Cancelling the trigger pin pick returns to the trigger list.
            if (pin == null) {
                setState(0);
            } else {
                SplitPin splitPin = new SplitPin();
                splitPin.setUiPin(pin);

                if (project != null) {
                    // The label comes from the widget bound to that pin on this device, if any;
                    // otherwise the pin is left without a label.
                    Widget widget = project.findWidgetByPinAndTargetId(this.deviceId, pin.getType(), pin.getIndex());
                    if (widget != null) {
                        splitPin.setLabel(widget.getLabel());
                    }
                }

                adapter.setSplitPin(splitPin);

                // With actions already present, for example when the trigger is changed on an
                // existing rule, the condition step is skipped.
                if (adapter.hasActions()) {
                    setState(4);
                } else {
                    setState(2);
                }
            }
        } else if (this.state == 5 || this.state == 11 || this.state == 4 || this.state == 100
                || this.state == 6 || this.state == 7 || this.state == 8 || this.state == 9
                || this.state == 12 || this.state == 13) {
            // A null pick or a missing selection leaves the action untouched.
            if (pin == null) {
                return;
            }

            SplitPin splitPin = new SplitPin();
            splitPin.setUiPin(pin);

            if (project != null) {
                Widget widget = project.findWidgetByPinAndTargetId(this.deviceId, pin.getType(), pin.getIndex());
                if (widget != null) {
                    splitPin.setLabel(widget.getLabel());
                }
            }

            BaseAction selectedAction = adapter.getSelectedAction();
            if (selectedAction == null) {
                return;
            }

            if (selectedAction instanceof SetPin) {
                SetPin setPin = (SetPin) selectedAction;
                setPin.pin = splitPin;
                adapter.notifyActionChanged(selectedAction);
                // Custom actions continue to value entry. ON/OFF actions get their value filled in
                // and the rule becomes ready at once.
                if (setPin.setPinType == SetPin.SetPinActionType.CUSTOM) {
                    setState(6);
                } else {
                    // A PWM pin uses the board's PWM range, so ON takes getPwmMax() and OFF takes
                    // getPwmMin(). If no hardware model is found, the value is left as it was.
                    if (project != null && pin.isPWM()) {
                        HardwareModelsManager manager = HardwareModelsManager.getInstance();
                        HardwareModel hardwareModel = manager.getModelByTargetId(project, deviceId);
                        if (hardwareModel != null) {
                            switch (setPin.setPinType) {
                                case ON: {
                                    setPin.value = String.valueOf(hardwareModel.getPwmMax());
                                    break;
                                }
                                case OFF: {
                                    setPin.value = String.valueOf(hardwareModel.getPwmMin());
                                    break;
                                }
                            }
                        }
                    } else {
                        // Non-PWM pins use "1" for ON and "0" for OFF; for example, ON on a
                        // digital pin stores "1".
                        switch (setPin.setPinType) {
                            case ON: {
                                setPin.value = "1";
                                break;
                            }
                            case OFF: {
                                setPin.value = "0";
                                break;
                            }
                        }
                    }

                    showReadyPrompt();
                    state = 100;
                }
            } else if (selectedAction instanceof SetProperty) {
                ((SetProperty) selectedAction).pin = splitPin;
                adapter.notifyActionChanged(selectedAction);
                // A property action gets its pin first, then the property pick opens.
                setState(12);
            }
        }
    }

    /**
     * Builds a new Rule from the adapter, with its own copy of the action list; triggerTime and
     * triggerPin are copied as they are, so one of them may be null.
     */
    public Rule buildRule() {
        Rule rule = new Rule();
        rule.triggerTime = triggerTime;
        rule.triggerPin = adapter.getSplitPin();
        rule.condition = adapter.getCondition();
        rule.actions = new ArrayList<>();
        rule.actions.addAll(adapter.getActions());
        return rule;
    }

    protected void hideKeyboard() {
        // Skipped when no view has been created yet; the window token is taken from the hint view.
        if (hintView == null) return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(hintView.getWindowToken(), 0);
        }
    }

    @Override
    public void onTimeSelected(Time time, String tag) {
        // Results are only accepted while a time trigger exists and only for the "time" tag this
        // fragment set. Both lists are updated so they show the same time.
        if (triggerTime != null && "time".equals(tag)) {
            triggerTime.setTime(time);
            itemPickerAdapter.updateTriggerTime(triggerTime);

            adapter.setTriggerTime(triggerTime);
        }
    }

    @Override
    public void onTimeZoneSelected(String timezoneID) {
        // Assumes triggerTime is non-null, since the time-zone dialog is opened only from the time
        // step.
        triggerTime.setTimeZoneName(timezoneID);
        itemPickerAdapter.updateTriggerTime(triggerTime);

        adapter.setTriggerTime(triggerTime);
    }

    // Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rule list and the picker both use FlowLayoutManager with 4dp spacing.
        View view = inflater.inflate(R.layout.fr_edit_eventor_rule, container, false);

        //region Paddings
        final int ruleItemSpace = DisplayUtils.dpToPx(4, inflater.getContext());
        RecyclerView recyclerRule = (RecyclerView) view.findViewById(R.id.recycler_rule);
        RecyclerView.ItemAnimator animator = recyclerRule.getItemAnimator();
        // Turning off change animations makes notifyActionChanged rebind items in place instead of
        // cross-fading them.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerRule.addItemDecoration(new SpacingItemDecoration(ruleItemSpace));
        //endregion

        adapter = new RuleAdapter(actionListener);
        adapter.setCallback(new RuleAdapter.RuleCallback() {
            @Override
            public void onConditionClick(BaseCondition condition) {
                // When actions already exist, tapping the condition always reopens value entry.
                // Before that, it is honored only from the condition, value or action steps.
                if (adapter == null) {
                    return;
                }

                if (adapter.hasActions()) {
                    setState(3);
                } else {
                    if (state == 2 || state == 3 || state == 4) {
                        setState(3);
                    }
                }
            }

            @Override
            public void onAddClick() {
                if (adapter == null) {
                    return;
                }
                BaseCondition condition = adapter.getCondition();
                BaseAction lastAction = adapter.getLastAction();

                // With no condition and no action, the trigger step in progress (pin pick or time)
                // is re-entered, and from other states nothing happens. With no condition, adding
                // leads to the time step; with a condition, it leads to the trigger pin pick.
                if (condition == null && lastAction == null) {
                    if (state == 1) {
                        setState(1);
                    } else if (state == 10) {
                        setState(10);
                    }
                } else if (condition == null) {
                    setState(10);
                } else {
                    setState(1);
                }
            }

            @Override
            public void onActionClick(BaseAction action) {
                // Selects the tapped action and reopens the first step it still lacks: its pin,
                // its property, or its value or message.
                adapter.selectAction(action);
                if (action instanceof SetPin) {
                    SetPin pin = (SetPin) action;
                    if (pin.setPinType == SetPin.SetPinActionType.CUSTOM) {
                        if (pin.pin == null) {
                            showPinSelectDialog(new AnyPinFilter(), true);
                        } else {
                            setState(6);
                        }
                    } else {
                        // ON/OFF pin actions always reopen the pin pick, since their value comes
                        // from the pin.
                        showPinSelectDialog(new AnalogAndDigitalPinFilter(), true);
                    }
                } else if (action instanceof Notify) {
                    setState(7);
                } else if (action instanceof Twit) {
                    setState(8);
                } else if (action instanceof Mail) {
                    setState(9);
                } else if (action instanceof SetProperty) {
                    SetProperty setProp = (SetProperty) action;
                    if (setProp.pin == null) {
                        showPinSelectDialog(new VirtualPinFilter(), true);
                    } else if (setProp.property == null) {
                        showPropSelectDialog();
                    } else {
                        setState(13);
                    }
                }
            }
        });
        recyclerRule.setAdapter(adapter);
        recyclerRule.setLayoutManager(new FlowLayoutManager());

        // Touch gestures on the rule list are handled by BaseTouchCallback against the rule
        // adapter.
        BaseTouchCallback callback = new BaseTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerRule);

        RecyclerView recyclerSelect = (RecyclerView) view.findViewById(R.id.recycler_select);
        itemPickerAdapter = new EventorAdapter();
        recyclerSelect.setAdapter(itemPickerAdapter);
        recyclerSelect.setLayoutManager(new FlowLayoutManager());
        recyclerSelect.addItemDecoration(new SpacingItemDecoration(ruleItemSpace) {
            @Override
            protected boolean shouldDecorate(RecyclerView parent, View child) {
                // ViewGroups implement ViewParent, so only leaf views in the picker get spacing,
                // not nested containers.
                return !(child instanceof ViewParent);
            }
        });

        separator = view.findViewById(R.id.separator);
        hintView = (TextView) view.findViewById(R.id.hint);
        promptReady = (TextView) view.findViewById(R.id.prompt_ready);
        layoutTop = view.findViewById(R.id.layout_top);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The project, rule and time trigger are dropped with the view and loaded again in
        // onViewCreated.
        project = null;
        rule = null;
        triggerTime = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        hideKeyboard();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any child dialog closing restores the rule list's selection.
        adapter.reselect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PROJECT_ID, projectId);
        outState.putInt(RULE_INDEX, ruleIndex);
        outState.putInt(DEVICE_ID, deviceId);
        // The saved rule is the loaded one, not a buildRule result, and the state number is not
        // saved.
        outState.putParcelable(RULE, rule);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyTheme();

        // Saved state takes priority over the creation arguments, and both use the same keys.
        Bundle arguments = savedInstanceState;
        if (arguments == null) {
            arguments = getArguments();
        }

        if (arguments != null) {
            projectId = arguments.getInt(PROJECT_ID);
            deviceId = arguments.getInt(DEVICE_ID, 0);
            rule = arguments.getParcelable(RULE);
            ruleIndex = arguments.getInt(RULE_INDEX, -1);
        }

        // The hardware model is only set when the project is found; with no project, the pin
        // dialogs and the trigger step do nothing.
        project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
            HardwareModel hardwareModel = hardwareModelsManager.getModelByTargetId(project, deviceId);
            setHardwareModel(hardwareModel);
        }

        // A new rule starts at the trigger step. An existing rule is put back into the adapter,
        // with a time trigger taking priority over a pin trigger.
        if (rule == null) {
            setState(0);
        } else {
            if (rule.triggerTime != null) {
                triggerTime = rule.triggerTime;
                adapter.setTriggerTime(triggerTime);
            } else {
                adapter.setSplitPin(rule.triggerPin);
            }
            adapter.setCondition(rule.condition);

            // A rule without actions resumes at action choice. Otherwise its actions are added to
            // the list, which is locked, and the ready prompt is shown. State ends at 4 here, not
            // 100.
            if (rule.actions == null || rule.actions.isEmpty()) {
                setState(4);
            } else {
                for (BaseAction action : rule.actions) {
                    adapter.addAction(action);
                }
                adapter.setEditable(false);
                showReadyPrompt();
            }
        }
    }
}
