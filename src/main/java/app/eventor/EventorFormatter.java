/*
 * Builds the readable text for rules that pair a trigger (a pin with a condition, or a time of day
 * with a set of weekdays) with one or more actions, and can color the parts a user is meant to
 * notice. describeRule assembles a whole rule as plain text by calling formatTriggerTime or
 * describeCondition, then styleAction for each action. The public pieces (formatTriggerTime,
 * styleActionSummary, conditionLabel, getConditionValue, formatConditionType, highlightSubstring)
 * return Spannable text. In it, a ForegroundColorSpan covers the first occurrence of the
 * highlighted fragment inside the formatted resource string. All members are static and the only
 * shared state is three constant fields.
 */
package app.eventor;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.other.eventor.Rule;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseMessageAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetProperty;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Changed;
import com.zenbefen.android.model.widget.other.eventor.model.condition.DoubleValueCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringValueCondition;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;

import app.util.FormatUtils;
import app.util.PinPatterns;

/**
 * Stateless helper; every method works only on its arguments and the constant tables below.
 */
public final class EventorFormatter {

    /**
     * Weekday numbers as stored in TriggerTime days; index i here is paired with index i in
     * dayNameResIds, so both arrays must keep the same length and order.
     */
    private static final int[] dayNumbers = new int[] {
            1, 2, 3, 4, 5, 6, 7
    };

    /**
     * Name resources for the day numbers above, in the same order, so dayNumbers[i] is rendered
     * with dayNameResIds[i].
     */
    private static final int[] dayNameResIds = new int[] {
            R.string.monday, //1
            R.string.tuesday, //2
            R.string.wednesday, //3
            R.string.thusday, //4
            R.string.friday, //5
            R.string.saturday, //6
            R.string.sunday //7
    };

    /**
     * Shared number format for condition values, used by both formatDoubleCondition and
     * formatValue so the sentence and the bare value show a number the same way.
     */
    private static final DecimalFormat decimalFormat = FormatUtils.createPatternFormat("#.##");

    /**
     * Produces a one-string, unstyled summary of a rule. It passes Integer.MIN_VALUE as the color
     * everywhere, and appending a Spannable into a StringBuilder keeps only its characters, so no
     * styling survives.
     */
    public static String describeRule(Context context, Rule rule, List<Pin> pins) {
        Resources resources = context.getResources();

        StringBuilder builder = new StringBuilder();

        TriggerTime triggerTime = rule.triggerTime;
        // A rule without a trigger time is treated as pin-triggered: the trigger pin's display
        // name, then its condition sentence; a time-triggered rule shows only the time and no
        // condition.
        if (triggerTime == null) {
            builder.append(resources.getString(R.string.eventor_trigger_format,
                    EventorFormatter.getPinDisplayName(rule.triggerPin, pins)));
            builder.append(' ');

            // A null condition or an unmapped condition type yields an empty string here, leaving
            // just the trailing space after the trigger text.
            builder.append(describeCondition(resources, rule.condition, Integer.MIN_VALUE));
        } else {
            builder.append(formatTriggerTime(context, triggerTime, Integer.MIN_VALUE));
        }

        // With a null action list the result is only the trigger text plus the final period.
        if (rule.actions != null) {
            // One action stays on the same line after a space; any other count, including an empty
            // list, takes the multi-line branch, which adds nothing for zero actions.
            if (rule.actions.size() == 1) {
                builder.append(' ');
                builder.append(styleAction(resources, rule.actions.get(0), Integer.MIN_VALUE, pins));
            } else {
                // Each action is placed into this resource format on its own line, e.g. two
                // actions give trigger, newline, first action, newline, second action, then the
                // period.
                String format = resources.getString(R.string.eventor_multiple_actions_format);

                for (BaseAction action : rule.actions) {
                    builder.append('\n');

                    builder.append(String.format(format, styleAction(resources, action, Integer.MIN_VALUE, pins)));
                }
            }
        }

        // The period is always appended last, after the final action line.
        builder.append('.');

        return builder.toString();
    }

    /**
     * Renders a time trigger as the formatted time, an optional GMT offset, and the day set in
     * parentheses, all wrapped in the when-time resource format, with only the time colored.
     */
    public static CharSequence formatTriggerTime(Context context, TriggerTime model, int color) {
        Resources resources = context.getResources();

        String timeZoneName = model.getTimeZoneName();
        // The 12 or 24 hour style follows the device setting read from the context.
        String formattedTime = FormatUtils.formatTime(model.getBetterTime(), DateFormat.is24HourFormat(context), true);

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(formattedTime);

        // The offset is added only when the trigger's zone ID differs from the device default zone
        // ID, so a rule made in the local zone shows just the time.
        boolean isTimeZoneDefault = TextUtils.equals(TimeZone.getDefault().getID(), timeZoneName);
        if (!isTimeZoneDefault) {
            strBuilder.append(' ');
            strBuilder.append(FormatUtils.formatGmtOffset(timeZoneName));
        }

        strBuilder.append(' ');
        strBuilder.append('(');

        // Day numbers follow dayNumbers: 1 to 7, matching the monday to sunday entries of
        // dayNameResIds.
        ArrayList<Integer> days = model.getDays();
        // A null list or all seven days reads as every day, without listing names.
        if (days == null || days.size() == 7) {
            strBuilder.append(context.getString(R.string.eventor_time_everyday));
        } else if (days.size() == 5) {
            if (!days.contains(6) && !days.contains(7)) {
                strBuilder.append(context.getString(R.string.eventor_time_workingdays));
            } else {
                strBuilder.append(getDayNames(days, resources));
            }
        } else {
            strBuilder.append(getDayNames(days, resources));
        }

        strBuilder.append(')');

        // The whole time and day text is inserted as one argument, so the template decides what
        // surrounds it.
        String formatStr = resources.getString(R.string.eventor_elem_when_time_format, strBuilder.toString());

        // The color goes only on the first occurrence of the time string; passing
        // Integer.MIN_VALUE leaves the text unstyled.
        return EventorFormatter.highlightSubstring(formatStr, formattedTime, color);
    }

    /**
     * Lists the chosen days, separated by single spaces, always in Monday-to-Sunday order, because
     * it walks dayNumbers and only checks membership in days. For example days [5, 1, 3] give the
     * names for 1, 3 and 5 in that order. Numbers outside 1 to 7 are ignored, and an empty list
     * gives an empty string.
     */
    private static String getDayNames(ArrayList<Integer> days, Resources resources) {
        int len = dayNumbers.length;
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int day = dayNumbers[i];
            if (days.contains(day)) {
                if (strBuilder.length() > 0) {
                    strBuilder.append(' ');
                }
                strBuilder.append(resources.getString(dayNameResIds[i]));
            }
        }
        return strBuilder.toString();
    }

    /**
     * Short styled text for an action in an editor-style summary. Unlike styleAction, a missing
     * pin or property shows invalidMessage, the set value is left out by passing an empty value
     * argument, and message actions show a fixed template instead of the message. A null or
     * unrecognised action gives a single space.
     */
    public static CharSequence styleActionSummary(Resources resources, BaseAction action, String invalidMessage, int color, boolean isCollapsed, List<Pin> pins) {
        if (action == null) {
            return " ";
        }

        if (action instanceof SetPin) {
            SetPin setPin = (SetPin) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // A null pin is replaced by invalidMessage; a non-null pin that is empty or absent
            // from pins becomes the text UNKNOWN via getPinName.
            String pinName = setPin.pin == null ? invalidMessage : getPinName(setPin.pin, pins);

            SetPin.SetPinActionType setPinActionType = setPin.setPinType;
            if (setPinActionType == SetPin.SetPinActionType.ON) {
                String text = resources.getString(R.string.eventor_action_turn_on, pinName);
                builder.append(text);

                // The span covers the first place the pin name occurs in the formatted sentence.
                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (setPinActionType == SetPin.SetPinActionType.OFF) {
                String text = resources.getString(R.string.eventor_action_turn_off, pinName);
                builder.append(text);

                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The value argument is an empty string, so only the pin part of the set-pin
                // sentence is filled in.
                String text = resources.getString(R.string.eventor_action_setpin, pinName, "");
                builder.append(text);

                // When both pin and value are missing, pinName already equals invalidMessage, so
                // the span is located by searching for invalidMessage directly.
                if (setPin.pin == null && TextUtils.isEmpty(setPin.value)) {
                    int pinIndex = text.indexOf(invalidMessage);
                    builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + invalidMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int pinIndex = text.indexOf(pinName);
                    builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        }

        if (action instanceof SetProperty) {
            SetProperty setProperty = (SetProperty) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String pinName = setProperty.pin == null ? invalidMessage : getPinName(setProperty.pin, pins);
            // The property part uses the property's label, or invalidMessage when no property is
            // chosen; the value argument below is again left empty.
            String propertyName = setProperty.property == null ? invalidMessage : setProperty.property.label;

            String text = resources.getString(R.string.eventor_action_setproperty, pinName, propertyName, "");
            builder.append(text);

            if (setProperty.pin == null) {
                int pinIndex = text.indexOf(invalidMessage);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + invalidMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Pin and property are highlighted separately; if both fall back to invalidMessage,
            // both indexOf calls find the same first occurrence, so the same range gets two spans.
            if (propertyName == null) {
                int propertyNameIndex = text.indexOf(invalidMessage);
                builder.setSpan(new ForegroundColorSpan(color), propertyNameIndex, propertyNameIndex + invalidMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int propertyNameIndex = text.indexOf(propertyName);
                builder.setSpan(new ForegroundColorSpan(color), propertyNameIndex, propertyNameIndex + propertyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return builder;
        }

        // Notify, tweet and mail actions share this branch; the action type selects which resource
        // strings are used.
        if (action instanceof BaseMessageAction) {
            BaseMessageAction baseMessageAction = (BaseMessageAction) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String text;

            ActionType type = action.type;
            // Collapsed mode uses a short fixed text; expanded mode uses the full template filled
            // with a newline instead of the message.
            if (isCollapsed) {
                text = getCollapsedMessage(type, resources);
            } else {
                text = getMessageTemplate(type, resources);
            }

            String highlightMessage = getHighlightText(type, resources);
            builder.append(text);

            // The type-specific highlight phrase must occur inside the chosen text, since its
            // first occurrence marks the span.
            int index = text.indexOf(highlightMessage);
            builder.setSpan(new ForegroundColorSpan(color), index, index + highlightMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The pin and ISO date-time patterns are matched against text, the template built
            // above, so any match must come from the resource string itself; this scan runs only
            // when expanded and a message is set.
            if (!isCollapsed && baseMessageAction.message != null) {
                Matcher matcher = PinPatterns.pinWithSlashPattern().matcher(text);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();

                    builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                matcher = PinPatterns.datetimeIsoPattern().matcher(text);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();

                    builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        }

        return " ";
    }

    /**
     * Builds the condition sentence for describeRule by picking the template from the condition
     * type and the value from the condition subclass. A null condition, an unmapped type or an
     * unknown subclass gives an empty string.
     */
    private static CharSequence describeCondition(Resources resources, BaseCondition condition, int color) {
        if (condition == null) {
            return "";
        }

        // Every type reaches getConditionResId first, so a type without a template is rejected
        // before any subclass handling.
        int conditionResId = getConditionResId(condition.type);
        if (conditionResId == -1) {
            return "";
        }

        // A changed-condition has no operand, so its template is used without arguments.
        if (condition instanceof Changed) {
            return resources.getString(conditionResId);
        }

        if (condition instanceof DoubleValueCondition) {
            // A null value goes to the empty fallback, giving the template with an empty operand.
            Double value = ((DoubleValueCondition) condition).value;
            //value == null can still be processed!
            return formatDoubleCondition(resources, conditionResId, value, "", color);
        }

        // Non-empty text values are wrapped in double quotes, e.g. on becomes "on". An empty
        // string is passed through unquoted, and null is replaced by the empty fallback.
        if (condition instanceof StringValueCondition) {
            String value = ((StringValueCondition) condition).value;
            if (!TextUtils.isEmpty(value)) {
                value = String.format("\"%s\"", value);
            }

            return formatWithFallback(resources, conditionResId, value, "", color);
        }

        return "";
    }

    /**
     * Maps each supported condition type to its sentence template; -1 is the marker callers check
     * for a type with no template.
     */
    private static int getConditionResId(ConditionType type) {
        switch (type) {
            case EQ:
                return R.string.eventor_condition_eq;
            case NEQ:
                return R.string.eventor_condition_neq;
            case LT:
                return R.string.eventor_condition_lt;
            case LTE:
                return R.string.eventor_condition_lte;
            case GT:
                return R.string.eventor_condition_gt;
            case GTE:
                return R.string.eventor_condition_gte;
            case STR_EQUAL:
                return R.string.eventor_condition_str_eq;
            case STR_NOT_EQUAL:
                return R.string.eventor_condition_str_neq;
            case CHANGED:
                return R.string.eventor_condition_changed;
        }

        // Reached for any enum value not listed above.
        return -1;
    }

    /**
     * Returns the operator wording alone by filling the condition template with an empty operand.
     * It gives a single space for a null condition and an empty string for an unmapped type.
     */
    public static CharSequence conditionLabel(Resources resources, BaseCondition condition) {
        if (condition == null) {
            return " ";
        }

        int resId = getConditionResId(condition.type);
        if (resId == -1) {
            return "";
        }

        // For the changed template, which takes no operand, the extra argument is simply not used.
        return resources.getString(resId, "");
    }

    /**
     * Returns the operand alone, the value counterpart of conditionLabel. Numbers go through the
     * shared decimal format and text values are returned as stored, without the quotes
     * describeCondition adds. Other condition kinds give an empty string.
     */
    public static String getConditionValue(BaseCondition condition) {
        if (condition == null) {
            return "";
        }

        if (condition instanceof DoubleValueCondition) {
            return formatValue(((DoubleValueCondition) condition).value);
        } else if (condition instanceof StringValueCondition) {
            return ((StringValueCondition) condition).value;
        }

        return "";
    }

    /**
     * Fills the template for the given type with label and colors that label. The changed type is
     * returned uncolored because it has no operand slot, and an unmatched type gives a single
     * space.
     */
    public static CharSequence formatConditionType(Resources resources, ConditionType conditionType, String label, int color) {
        switch (conditionType) {
            case EQ:
                return formatWithHighlight(resources, R.string.eventor_condition_eq, label, color);
            case NEQ:
                return formatWithHighlight(resources, R.string.eventor_condition_neq, label, color);
            case LT:
                return formatWithHighlight(resources, R.string.eventor_condition_lt, label, color);
            case LTE:
                return formatWithHighlight(resources, R.string.eventor_condition_lte, label, color);
            case GT:
                return formatWithHighlight(resources, R.string.eventor_condition_gt, label, color);
            case GTE:
                return formatWithHighlight(resources, R.string.eventor_condition_gte, label, color);
            case STR_EQUAL:
                return formatWithHighlight(resources, R.string.eventor_condition_str_eq, label, color);
            case STR_NOT_EQUAL:
                return formatWithHighlight(resources, R.string.eventor_condition_str_neq, label, color);
            // The label is not used for this type.
            case CHANGED:
                return resources.getString(R.string.eventor_condition_changed);
        }

        return " ";
    }

    /**
     * Number variant of formatWithFallback: the value is formatted with the shared decimal format,
     * and the colored range is that formatted text, not the raw double.
     */
    private static CharSequence formatDoubleCondition(Resources resources, int resId, Double value, String fallback, int color) {
        if (value == null) {
            return formatWithHighlight(resources, resId, fallback, color);
        }

        String strValue = decimalFormat.format(value);
        String formatStr = resources.getString(resId, strValue);

        return EventorFormatter.highlightSubstring(formatStr, strValue, color);
    }

    /**
     * The value is both the template argument and the text searched for the span, so the highlight
     * lands on the first place that text appears in the result.
     */
    public static CharSequence formatWithHighlight(Resources resources, int resId, String value, int color) {
        String formatStr = resources.getString(resId, value);

        return EventorFormatter.highlightSubstring(formatStr, value, color);
    }

    /**
     * Same as formatWithHighlight, but a null value is replaced by fallback before formatting.
     */
    private static CharSequence formatWithFallback(Resources resources, int resId, String value, String fallback, int color) {
        if (value == null) {
            return formatWithHighlight(resources, resId, fallback, color);
        }

        String formatStr = resources.getString(resId, value);
        return EventorFormatter.highlightSubstring(formatStr, value, color);
    }

    /**
     * Copies string into a Spannable and colors the first occurrence of substring.
     * Integer.MIN_VALUE is the no-color marker throughout this class, so with that color the
     * result is plain text in a Spannable.
     */
    public static CharSequence highlightSubstring(String string, String substring, int color) {
        SpannableStringBuilder styledBuilder = new SpannableStringBuilder();

        // An empty substring matches at index 0, giving a zero-length range.
        int start = string.indexOf(substring);
        int end = start + substring.length();

        styledBuilder.append(string);

        if (color != Integer.MIN_VALUE) {
            styledBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return styledBuilder;
    }

    /**
     * Short collapsed texts for the three message action types; any other type gives a single
     * space.
     */
    private static String getCollapsedMessage(ActionType type, Resources resources) {
        switch (type) {
            case NOTIFY:
                return resources.getString(R.string.eventor_action_notify_collapsed);
            case TWIT:
                return resources.getString(R.string.eventor_action_twit_collapsed);
            case MAIL:
                return resources.getString(R.string.eventor_action_mail_collapsed);
        }

        return " ";
    }

    /**
     * Phrase colored inside both the collapsed and the full message texts, chosen by action type;
     * any other type gives a single space.
     */
    private static String getHighlightText(ActionType type, Resources resources) {
        switch (type) {
            case NOTIFY:
                return resources.getString(R.string.eventor_action_notify_highlight);
            case TWIT:
                return resources.getString(R.string.eventor_action_twit_highlight);
            case MAIL:
                return resources.getString(R.string.eventor_action_mail_highlight);
        }

        return " ";
    }

    /**
     * Full message sentence for styleAction: the message goes into the type's template after two
     * newlines and in double quotes, e.g. hi becomes a blank line and then "hi".
     */
    private static String getMessageText(ActionType type, Resources resources, String message) {
        switch (type) {
            case NOTIFY:
                return resources.getString(R.string.eventor_action_notify, String.format("\n\n\"%s\"", message));
            case TWIT:
                return resources.getString(R.string.eventor_action_twit, String.format("\n\n\"%s\"", message));
            case MAIL:
                return resources.getString(R.string.eventor_action_mail, String.format("\n\n\"%s\"", message));
        }

        return " ";
    }

    /**
     * Same templates as getMessageText, but filled with a single newline in place of the message,
     * used for the expanded summary.
     */
    private static String getMessageTemplate(ActionType type, Resources resources) {
        switch (type) {
            case NOTIFY:
                return resources.getString(R.string.eventor_action_notify, "\n");
            case TWIT:
                return resources.getString(R.string.eventor_action_twit, "\n");
            case MAIL:
                return resources.getString(R.string.eventor_action_mail, "\n");
        }

        return " ";
    }

    /**
     * Styled text for an action inside a full rule description. Missing pin, value or property
     * become empty strings rather than placeholder text, and the chosen value and message text are
     * included. A null or unrecognised action gives a single space.
     */
    private static CharSequence styleAction(Resources resources, BaseAction action, int color, List<Pin> pins) {
        if (action == null) {
            return " ";
        }

        if (action instanceof SetPin) {
            SetPin setPin = (SetPin) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Empty strings stand in for a missing pin or value, so the later indexOf calls on
            // them return 0 and produce zero-length spans at the start.
            String pinName = setPin.pin == null ? "" : getPinName(setPin.pin, pins);
            // TextUtils.isEmpty treats null and empty alike, so a null value is never passed to
            // the format.
            String value = TextUtils.isEmpty(setPin.value) ? "" : setPin.value;

            SetPin.SetPinActionType setPinActionType = setPin.setPinType;
            if (setPinActionType == SetPin.SetPinActionType.ON) {
                String text = resources.getString(R.string.eventor_action_turn_on, pinName);
                builder.append(text);

                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (setPinActionType == SetPin.SetPinActionType.OFF) {
                String text = resources.getString(R.string.eventor_action_turn_off, pinName);
                builder.append(text);

                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Set-pin sentence with both the pin name and the value; each gets its own span at
                // its first occurrence.
                String text = resources.getString(R.string.eventor_action_setpin, pinName, value);
                builder.append(text);

                // pin and value are both empty: only zero-length spans
                if (setPin.pin == null && TextUtils.isEmpty(setPin.value)) {
                    int pinIndex = text.indexOf("");
                    builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int valueIndex = text.indexOf(pinName, pinIndex + 0);
                    builder.setSpan(new ForegroundColorSpan(color), valueIndex, valueIndex + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int pinIndex = text.indexOf(pinName);
                    builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int valueIndex = text.indexOf(value);
                    builder.setSpan(new ForegroundColorSpan(color), valueIndex, valueIndex + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        }

        if (action instanceof SetProperty) {
            SetProperty setProperty = (SetProperty) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String pinName = setProperty.pin == null ? "" : getPinName(setProperty.pin, pins);
            String value = TextUtils.isEmpty(setProperty.value) ? "" : setProperty.value;
            String propertyName = setProperty.property == null ? "" : setProperty.property.label;

            String text = resources.getString(R.string.eventor_action_setproperty, pinName, propertyName, value);
            builder.append(text);

            // pin and value are both empty: only zero-length spans
            if (setProperty.pin == null && TextUtils.isEmpty(setProperty.value)) {
                int pinIndex = text.indexOf("");
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int valueIndex = text.indexOf(pinName, pinIndex + 0);
                builder.setSpan(new ForegroundColorSpan(color), valueIndex, valueIndex + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int pinIndex = text.indexOf(pinName);
                builder.setSpan(new ForegroundColorSpan(color), pinIndex, pinIndex + pinName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // lastIndexOf takes the final copy of the value text, so when the value repeats
                // text that appears earlier, for example pin name and value both 1, the span lands
                // on the later copy.
                int valueIndex = text.lastIndexOf(value);
                builder.setSpan(new ForegroundColorSpan(color), valueIndex, valueIndex + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The property label is colored only when there is one; an empty label would only add
            // a zero-length span.
            if (!TextUtils.isEmpty(propertyName)) {
                int propertyIndex = text.indexOf(propertyName);
                builder.setSpan(new ForegroundColorSpan(color), propertyIndex, propertyIndex + propertyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return builder;
        }

        if (action instanceof BaseMessageAction) {
            BaseMessageAction baseMessageAction = (BaseMessageAction) action;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // A null message is formatted as an empty quoted string, so the sentence still ends
            // with a blank line and two quote marks.
            String text = getMessageText(action.type, resources, baseMessageAction.message == null ? "" : baseMessageAction.message);
            String highlightText = getHighlightText(action.type, resources);

            builder.append(text);

            // The type's highlight phrase is colored at its first occurrence in the full sentence.
            int index = text.indexOf(highlightText);
            builder.setSpan(new ForegroundColorSpan(color), index, index + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Here the scan runs over the filled sentence, so pin references and ISO date-times
            // written inside the message are colored too.
            if (baseMessageAction.message != null) {
                Matcher matcher = PinPatterns.pinWithSlashPattern().matcher(text);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();

                    builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                matcher = PinPatterns.datetimeIsoPattern().matcher(text);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();

                    builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        }

        return " ";
    }

    /**
     * Looks the split pin up in the given pins list and returns that pin's name, or the text
     * UNKNOWN when the split pin counts as empty or no matching pin is found.
     */
    public static String getPinName(SplitPin splitPin, List<Pin> pins) {
        if (SplitPin.isEmpty(splitPin)) {
            return "UNKNOWN";
        }

        Pin pin = HardwareModel.getPin(splitPin, pins);
        if (pin == null) {
            return "UNKNOWN";
        } else {
            return pin.getName();
        }
    }

    /**
     * Name for a trigger pin: the split pin's label followed by its resolved pin name, or just the
     * pin name when there is no label. A null split pin or a null pin type gives UNKNOWN without
     * looking anything up.
     */
    public static String getPinDisplayName(SplitPin splitPin, List<Pin> pins) {
        if (splitPin == null || splitPin.getPinType() == null) {
            return "UNKNOWN";
        }

        if (TextUtils.isEmpty(splitPin.getLabel())) {
            return getPinName(splitPin, pins);
        } else {
            // With label Lamp and a resolved name X this gives Lamp X; the pin name part can still
            // be UNKNOWN when the lookup fails.
            return String.format("%s %s", splitPin.getLabel(), getPinName(splitPin, pins));
        }
    }

    /**
     * Bare number text for getConditionValue, with an empty string for a null value so callers
     * never see the word null.
     */
    private static String formatValue(Double value) {
        if (value == null) {
            return "";
        }

        return decimalFormat.format(value);
    }

}
