/*
 * Edits one GraphDataStream of a graph widget in place. bindStream stores the stream, project,
 * flags and board model. Once the fragment is added, it pushes every value into the controls; if
 * the view does not exist yet, onViewCreated applies the theme and then replays bindStream from
 * the stored fields. Control listeners write straight back to the stream through small apply and
 * clamp methods, which return early once onDestroyView has cleared the stream. Pin, aggregation,
 * fraction and color pickers run as dialogs and report back through the listener methods this
 * fragment implements. Changing the graph type shows or hides whole sections by setting or
 * animating their heights and alphas.
 */
package app.graph.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import cc.zenbefen.R;
import cc.zenbefen.widget.block.TargetBlock;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.AnyPinFilter;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.SegmentedIconSwitch;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.picker.AggregationPickerDialog;
import app.ui.picker.ColorPickerDialog;
import app.ui.picker.FractionPickerDialog;
import app.ui.picker.PinSelectDialog;
import app.util.PinPatterns;
import app.util.ViewAnimations;
import app.ui.palette.ColorPalette;

/**
 * Receives the results of the pin, aggregation, fraction and color pickers through the four
 * listener interfaces, and hands delete and target clicks to the hosting activity through
 * DataStreamActionListener.
 */
public class GraphDataStreamEditFragment extends Fragment implements PinSelectDialog.PinSelectListener,
        AggregationPickerDialog.AggregationListener, FractionPickerDialog.FractionListener,
        ColorPickerDialog.ColorListener {

    /**
     * Segment order must match YAxisScale ordinals, because bindStream selects the segment by
     * ordinal and the selection listener maps 0 to AUTO, 1 to MINMAX, 2 to HEIGHT and 3 to DELTA;
     * updateGraphTypeUi also hides segments 1 and 3 by index for binary graphs.
     */
    private static final int[] scaleLabels = new int[] {R.string.prompt_auto, R.string.prompt_minmax,
            R.string.prompt_height, R.string.prompt_delta};
    /**
     * Icon order must agree with graphTypeFromIndex and indexFromGraphType: 0 line, 1 filled line,
     * 2 bar, 3 binary.
     */
    private static final int[] graphTypeIcons = new int[] {R.drawable.icn_linechart, R.drawable.icn_areachart,
                                                           R.drawable.icn_barchart, R.drawable.icn_boolean};
    /**
     * Controls only whether the delete separator and button are visible after binding.
     */
    private boolean editable;
    /**
     * When null or empty, the source is resolved from the project by the stream's target id and
     * the target section is shown; when set, pins come from that named model and the target
     * section is hidden.
     */
    private String boardModel;

    /**
     * Inflated root; also searched for the focused view when hiding the keyboard.
     */
    private ScrollView scrollRoot;

    private ColorButton colorButton;
    /**
     * The color picker uses binaryPalette when no stream is bound or the graph type is BINARY, and
     * linePalette otherwise; both are rebuilt by applyTheme.
     */
    private ColorPalette linePalette;
    private ColorPalette binaryPalette;
    private TextView titleGraphType;
    private SegmentedIconSwitch graphTypeSwitch;

    private View layoutTarget;
    private View separatorTarget;

    private TargetBlock targetBlock;

    private View devicePinLayout;
    private PinButton devicePinButton;
    private View tagPinLayout;
    private PinButton tagPinButton;

    private PickerButton formulaButton;

    /**
     * Faded in and out together with the binary min, max and flip edits when the graph type enters
     * or leaves BINARY.
     */
    private TextView labelPinMix;
    private TextView labelPinMax;
    private TextView labelFlip;

    private NumberEditText binaryMinEdit;
    private NumberEditText binaryMaxEdit;
    private NumberEditText binaryFlipEdit;
    /**
     * Holds the stream's math formula; each edit is written back, and a ColorSpanWatcher colors
     * the first pin reference in it.
     */
    private ThemedEditText mathEdit;
    //Y Axis -----------------
    private SegmentedTextSwitch yAxisOptionsSwitch;
    private PromptTextView scaleDescription;
    private View layoutScaleMinmax;
    private NumberEditText scaleMinEdit;
    private NumberEditText scaleMaxEdit;
    private View layoutScaleHeight;
    private NumberEditText heightBottomEdit;
    private NumberEditText heightTopEdit;
    private View layoutScaleDelta;
    private NumberEditText deltaEdit;

    private View separatorSuffix;
    private View layoutSuffix;
    private ThemedEditText suffixEdit;

    private View separatorBinaryLabels;
    private View layoutBinaryLabels;
    private ThemedEditText lowEdit;
    private ThemedEditText highEdit;

    private View separatorSmoothing;
    private View layoutSwitchSmoothing;
    private SwitchTextLayout smoothingSwitch;

    private View separatorMissingPoints;
    private View layoutSwitchMissingPoints;
    private SwitchTextLayout missingPointsSwitch;

    private SwitchTextLayout showYAxisSwitch;

    private SwitchTextLayout userDeltaSwitch;

    private IconButton deleteButton;
    private View separatorDelete;

    private View separatorFraction;
    private View layoutFraction;
    private PickerButton fractionButton;

    /**
     * One listener serves all number edits and dispatches by view identity. The height edits go
     * through the 0 to 100 clamps, and the delta edit goes through applyDelta, which replaces
     * non-positive values.
     */
    private final NumberEditText.OnValueChangedListener valueListener = new NumberEditText.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberEditText view, float value) {
            if (view == binaryMinEdit) {
                applySplitPinMin(value);
            } else if (view == binaryMaxEdit) {
                applySplitPinMax(value);
            } else if (view == binaryFlipEdit) {
                applyFlip(value);
            } else if (view == scaleMinEdit) {
                applyYAxisMinValue(value);
            } else if (view == scaleMaxEdit) {
                applyYAxisMaxValue(value);
            } else if (view == deltaEdit) {
                applyDelta(value);
            } else if (view == heightBottomEdit) {
                clampYAxisMin(value);
            } else if (view == heightTopEdit) {
                clampYAxisMax(value);
            }
        }
    };
    /**
     * The callback receives the inner SwitchButton, so the switch is identified by comparing its
     * direct parent with the SwitchTextLayout fields; a button nested deeper would match none of
     * them and change nothing.
     */
    private final SwitchButton.SwitchCheckedListener switchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
            if (stream == null) {
                return;
            }

            ViewParent parent = switchButton.getParent();
            if (parent == missingPointsSwitch) {
                stream.setConnectMissingPointsEnabled(isChecked);
                // Passes the value read back from the stream rather than isChecked, so the hook
                // sees what the stream actually stored.
                onConnectMissingPointsChanged(stream.isConnectMissingPointsEnabled());
            } else if (parent == smoothingSwitch) {
                stream.setCubicSmoothingEnabled(isChecked);
            } else if (parent == showYAxisSwitch) {
                stream.setShowYAxis(isChecked);
            } else if (parent == userDeltaSwitch) {
                stream.setUserDeltaModifyAllowed(isChecked);
            }
        }
    };

    /**
     * Cleared in onDestroyView, so after the view is torn down every listener returns early until
     * bindStream is called again.
     */
    private GraphDataStream stream;
    private Project project;

    private View layoutYAxis;
    private View separatorYAxis;
    /**
     * Defaults to true, so the Y axis section stays visible unless a bindStream call turns it off.
     */
    private boolean yAxisEnabled = true;

    /**
     * Kept so that a new graph-type change cancels the running section animation before starting
     * its own; otherwise two sets would animate the same heights at once.
     */
    private AnimatorSet animatorSet;
    /**
     * Kept so applyTheme can detach the previous watcher before adding one with the new primary
     * color; without that, watchers would pile up on mathEdit.
     */
    private ColorSpanWatcher colorWatcher;

    /**
     * Palettes take the project field as it is when this runs; in the shown code that is only in
     * onViewCreated, before the stored stream is rebound.
     */
    private void applyTheme(AppTheme appTheme) {
        linePalette = new ColorPalette(appTheme);
        linePalette.setProject(project);
        binaryPalette = new ColorPalette(appTheme, false);
        binaryPalette.setProject(project);

        int bodyColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());

        scrollRoot.setBackgroundColor(bodyColor);

        //formula view related-----------------------------------------------------
        if (colorWatcher != null) {
            mathEdit.removeTextChangedListener(colorWatcher);
        }
        mathEdit.addTextChangedListener(colorWatcher = new ColorSpanWatcher(new ForegroundColorSpan(
                appTheme.getPrimaryColor())));
    }

    /**
     * Acts only when the input method is currently accepting text and some view under scrollRoot
     * has focus; that view's window token identifies the window whose keyboard is closed.
     */
    protected void hideKeyboard() {
        Activity activity = getActivity();

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null && imm.isAcceptingText()) {
            View currentFocus = scrollRoot.findFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Refreshes both pin buttons and the binary min and max from the split pin. The Y axis min and
     * max edits are re-derived from the pin only while the MINMAX scale is active, so HEIGHT and
     * DELTA inputs keep their values.
     */
    protected void updateSplitPinUi(Pin pin) {
        setPinOnButtons(pin);

        SplitPin splitPin = stream.getSplitPin();
        binaryMinEdit.setValue(splitPin.getMin());
        binaryMaxEdit.setValue(splitPin.getMax());

        if (stream.getYAxisScale() == YAxisScale.MINMAX) {
            scaleMinEdit.updateFromPin(pin);
            scaleMaxEdit.updateFromPin(pin);
        }
    }

    /**
     * Tag 0 is the only request handled, and showPinSelectDialog always uses it. A real pin is
     * stored as the UI pin and opens the fraction section only for virtual pins; an empty pin
     * clears the UI pin and collapses the section. Stored and live values are then cleared so no
     * points from the previous pin stay on the stream.
     */
    @Override
    public void onPinSelected(Pin pin, int currentButtonTag) {
        switch (currentButtonTag) {
            case 0: {
                SplitPin splitPin = stream.getSplitPin();
                if (Pin.isNotEmptyPin(pin)) {
                    splitPin.setUiPin(pin);
                    animateFractionSection(pin.getType() == PinType.VIRTUAL);
                } else {
                    splitPin.setUiPin(null);
                    animateFractionSection(false);
                }

                stream.getValues().clear();
                stream.getLiveValues().clear();

                updateSplitPinUi(pin);
            }
        }
    }

    /**
     * The button text is updated before the stream, so the label follows the choice even though
     * the stream keeps the function object itself.
     */
    @Override
    public void onAggregationSelected(AggregationFunction function) {
        formulaButton.setText(function.toString());
        stream.setFunction(function);
    }

    /**
     * Maps a segment index to a graph type; for example, index 3 gives BINARY, and any index
     * outside 1 to 3 falls back to LINE.
     */
    private static GraphType graphTypeFromIndex(int index) {
        GraphType graphType;
        switch (index) {
            case 1:
                graphType = GraphType.FILLED_LINE;
                break;
            case 2:
                graphType = GraphType.BAR;
                break;
            case 3:
                graphType = GraphType.BINARY;
                break;
            case 0:
            default:
                graphType = GraphType.LINE;
        }
        return graphType;
    }

    /**
     * Inverse of graphTypeFromIndex; for example, BAR gives 2, and LINE or any unlisted type gives
     * 0.
     */
    private static int indexFromGraphType(GraphType graphType) {
        int index;
        switch (graphType) {
            case FILLED_LINE:
                index = 1;
                break;
            case BAR:
                index = 2;
                break;
            case BINARY:
                index = 3;
                break;
            case LINE:
            default:
                index = 0;
        }
        return index;
    }

    /**
     * Fields are stored before the isAdded check, so a call made before the view exists is
     * replayed by onViewCreated with the same arguments. updateGraphTypeUi runs before the Y axis
     * block, because for binary graphs it may reset the scale to AUTO, and the segment selected
     * below must reflect that reset.
     */
    public void bindStream(GraphDataStream stream, Project project, boolean editable, String boardModel,
            boolean yAxisEnabled) {
        this.stream = stream;
        this.project = project;
        this.editable = editable;
        this.boardModel = boardModel;
        this.yAxisEnabled = yAxisEnabled;

        if (!isAdded()) {
            return;
        }

        //bind
        GraphType graphType = stream.getGraphType();

        colorButton.setColor(stream.getColor());
        graphTypeSwitch.setSelectedColor(stream.getColor());

        updateGraphTypeUi(graphType);
        // A null previous type with no animation sets section heights and alphas directly to the
        // final state for this graph type.
        updateGraphTypeLayout(graphType, null, false);

        SplitPin splitPin = stream.getSplitPin();
        // Without a board model, the hardware model is looked up from the project by target id;
        // with one, the first model registered under that name is used.
        HardwareModel model;
        if (boardModel == null) {
            model = HardwareModelsManager.getInstance().getModelByTargetId(project, stream.getTargetId());
        } else {
            model = HardwareModelsManager.getInstance().pickFirst(boardModel);
        }
        // The fraction section is collapsed to height 0 without animation when no model is found
        // or the pin is not virtual; animateFractionSection later reads this height to decide
        // whether to animate.
        if (model != null) {
            Pin pin = model.getPin(splitPin);
            setPinOnButtons(pin);
            if (pin == null || pin.getType() != PinType.VIRTUAL) {
                separatorFraction.setVisibility(View.GONE);
                layoutFraction.getLayoutParams().height = 0;
                layoutFraction.requestLayout();
            }
        } else {
            separatorFraction.setVisibility(View.GONE);
            layoutFraction.getLayoutParams().height = 0;
            layoutFraction.requestLayout();
        }

        // Writes the stream's own fraction digits back through the picker callback, which also
        // sets the fraction button's text.
        onFractionSelected(stream.getMaximumFractionDigits());

        binaryMinEdit.setValue(splitPin.getMin());
        binaryMaxEdit.setValue(splitPin.getMax());
        binaryFlipEdit.setValue(stream.getFlip());

        scaleMinEdit.bindSplitPin(splitPin);
        scaleMaxEdit.bindSplitPin(splitPin);
        scaleMinEdit.setValue(stream.getYAxisMin());
        scaleMaxEdit.setValue(stream.getYAxisMax());

        // The height edits show the stored bounds limited to 0 to 100; for example, a Y axis min
        // of -20 shows as 0 and a max of 150 shows as 100, while the stream keeps its values until
        // the user edits them.
        heightBottomEdit.lockViewMode();
        heightTopEdit.lockViewMode();
        heightBottomEdit.setValue(Math.max(stream.getYAxisMin(), 0F));
        heightTopEdit.setValue(Math.min(stream.getYAxisMax(), 100F));

        deltaEdit.bindSplitPin(splitPin);
        deltaEdit.setValue(stream.getDelta());

        // The segment index is the scale's ordinal, which matches the order of scaleLabels.
        if (yAxisEnabled) {
            updateYAxisScale(stream.getYAxisScale());
            yAxisOptionsSwitch.setSelectedIndex(stream.getYAxisScale().ordinal());
            separatorYAxis.setVisibility(View.VISIBLE);
            layoutYAxis.setVisibility(View.VISIBLE);
        } else {
            separatorYAxis.setVisibility(View.GONE);
            layoutYAxis.setVisibility(View.GONE);
        }

        //update formula button
        if (stream.getFunction() == null) {
            formulaButton.setText(AggregationFunction.SUM.toString());
        } else {
            formulaButton.setText(stream.getFunction().toString());
        }

        // setText fires the formula watchers, so binding also writes the same formula back through
        // applyMathFormula; the suffix and label edits below do the same.
        mathEdit.setText(stream.getMathFormula());

        lowEdit.setText(stream.getLow());
        highEdit.setText(stream.getHigh());

        suffixEdit.setText(stream.getSuffix());

        // Each switch's listener is detached while its saved state is set, so binding does not
        // call back into switchListener; the listener is reattached afterwards for user changes.
        smoothingSwitch.setOnCheckedChangeListener(null);
        smoothingSwitch.setChecked(stream.isCubicSmoothingEnabled());
        smoothingSwitch.setOnCheckedChangeListener(switchListener);

        missingPointsSwitch.setOnCheckedChangeListener(null);
        missingPointsSwitch.setChecked(stream.isConnectMissingPointsEnabled());
        missingPointsSwitch.setOnCheckedChangeListener(switchListener);

        showYAxisSwitch.setOnCheckedChangeListener(null);
        showYAxisSwitch.setChecked(stream.isShowYAxis());
        showYAxisSwitch.setOnCheckedChangeListener(switchListener);

        userDeltaSwitch.setOnCheckedChangeListener(null);
        userDeltaSwitch.setChecked(stream.isUserDeltaModifyAllowed());
        userDeltaSwitch.setOnCheckedChangeListener(switchListener);

        // With no board model, updateTargetBlock decides between the tag and device pin layouts
        // from the target id; with a board model, the device pin layout is always used.
        if (TextUtils.isEmpty(boardModel)) {
            updateTargetBlock();
            layoutTarget.setVisibility(View.VISIBLE);
            separatorTarget.setVisibility(View.VISIBLE);
        } else {
            layoutTarget.setVisibility(View.GONE);
            separatorTarget.setVisibility(View.GONE);
            tagPinLayout.setVisibility(View.GONE);
            devicePinLayout.setVisibility(View.VISIBLE);
        }

        if (editable) {
            separatorDelete.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            separatorDelete.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the hosting activity; the delete and target clicks are delegated only when
     * the activity implements it and a stream is bound.
     */
    public interface DataStreamActionListener {

        /**
         * Fires when user clicks on the delete button
         */
        void onDeleteStream(GraphDataStream stream);

        /**
         * Fires when user clicks on the target layout
         */
        void onTargetClick(GraphDataStream stream);

    }

    /**
     * Finds every control and attaches its listener, but reads no stream values; those arrive
     * through bindStream, either directly or replayed from onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollRoot = (ScrollView)inflater.inflate(R.layout.fr_edit_graph_datastream, container, false);

        colorButton = (ColorButton)scrollRoot.findViewById(R.id.button_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Binary graphs, and the case with no stream bound, use binaryPalette; every other
                // graph type uses linePalette.
                ColorPalette colorPalette = stream == null
                        || stream.getGraphType() == GraphType.BINARY ? binaryPalette : linePalette;
                ColorPickerDialog.showForFragmentButton(GraphDataStreamEditFragment.this, colorButton, colorPalette);
            }
        });

        titleGraphType = (TextView)scrollRoot.findViewById(R.id.title_graph_type);
        graphTypeSwitch = (SegmentedIconSwitch)scrollRoot.findViewById(R.id.layout_switch);
        // The layout is updated with the stream's old graph type before the new one is stored, so
        // updateGraphTypeLayout can tell which sections change and animate only those.
        graphTypeSwitch.setOnSelectionChangedListener(new SegmentedIconSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                GraphType graphType = graphTypeFromIndex(selectedIndex);

                if (stream != null) {
                    updateGraphTypeUi(graphType);
                    updateGraphTypeLayout(graphType, stream.getGraphType(), true);
                    stream.setGraphType(graphType);
                }
            }
        });
        graphTypeSwitch.setIcons(graphTypeIcons);

        layoutTarget = scrollRoot.findViewById(R.id.layout_target);
        separatorTarget = scrollRoot.findViewById(R.id.separator_target);
        layoutTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stream == null) {
                    return;
                }

                // A null or non-implementing activity fails the instanceof test, so the click is
                // ignored.
                if (getActivity() instanceof DataStreamActionListener) {
                    ((DataStreamActionListener)getActivity()).onTargetClick(stream);
                }
            }
        });
        TextView targetTitle = (TextView)layoutTarget.findViewById(R.id.title_target);
        targetTitle.setText(R.string.prompt_source);
        targetBlock = (TargetBlock)layoutTarget.findViewById(R.id.block_target);

        // Both pin buttons open the same dialog; only one of their layouts is visible at a time,
        // depending on the target type.
        View.OnClickListener pinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinSelectDialog();
            }
        };

        devicePinLayout = scrollRoot.findViewById(R.id.layout_select_device_pin);
        devicePinButton = (PinButton)devicePinLayout.findViewById(R.id.button_pin);
        devicePinButton.setOnClickListener(pinClickListener);

        tagPinLayout = scrollRoot.findViewById(R.id.layout_select_tag_pin);
        tagPinButton = (PinButton)tagPinLayout.findViewById(R.id.button_pin_tag);
        tagPinButton.setOnClickListener(pinClickListener);

        // The aggregation button lives inside the tag pin layout, so it is reachable only while a
        // tag target is shown.
        formulaButton = (PickerButton)tagPinLayout.findViewById(R.id.action_formula);
        formulaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionDialog();
            }
        });

        labelPinMix = (TextView)scrollRoot.findViewById(R.id.label_pin_min);
        labelPinMax = (TextView)scrollRoot.findViewById(R.id.label_pin_max);

        labelFlip = (TextView)scrollRoot.findViewById(R.id.label_flip);

        // The binary min, max and flip edits share valueListener; they are faded out and disabled
        // unless the graph type is BINARY.
        binaryMinEdit = (NumberEditText)scrollRoot.findViewById(R.id.edit_binary_min);
        binaryMinEdit.setOnValueChangedListener(valueListener);
        binaryMaxEdit = (NumberEditText)scrollRoot.findViewById(R.id.edit_binary_max);
        binaryMaxEdit.setOnValueChangedListener(valueListener);
        binaryFlipEdit = (NumberEditText)scrollRoot.findViewById(R.id.edit_binary_flip);
        binaryFlipEdit.setOnValueChangedListener(valueListener);

        binaryMinEdit.lockViewMode();
        binaryFlipEdit.lockViewMode();
        binaryMaxEdit.lockViewMode();

        //formula view Related -------------------------------------------------------------
        mathEdit = (ThemedEditText)scrollRoot.findViewById(R.id.edit_math);
        // Every edit stores the whole current text as the formula; nothing is written when no
        // stream is bound.
        mathEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applyMathFormula(s.toString());
            }
        });

        //yAxis Options
        separatorYAxis = scrollRoot.findViewById(R.id.separator_y_axis);
        layoutYAxis = scrollRoot.findViewById(R.id.layout_y_axis);
        yAxisOptionsSwitch = (SegmentedTextSwitch)scrollRoot.findViewById(R.id.segmented_y_axis_options);
        yAxisOptionsSwitch.setTitles(scaleLabels);
        // Each branch updates the visible inputs before storing the scale; indices outside 0 to 3
        // change nothing.
        yAxisOptionsSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                if (stream == null) {
                    return;
                }
                switch (selectedIndex) {
                    case 1: {
                        updateYAxisScale(YAxisScale.MINMAX);
                        stream.setYAxisScale(YAxisScale.MINMAX);
                        break;
                    }
                    case 2: {
                        updateYAxisScale(YAxisScale.HEIGHT);
                        stream.setYAxisScale(YAxisScale.HEIGHT);
                        break;
                    }
                    case 3: {
                        updateYAxisScale(YAxisScale.DELTA);
                        stream.setYAxisScale(YAxisScale.DELTA);
                        break;
                    }
                    case 0: {
                        updateYAxisScale(YAxisScale.AUTO);
                        stream.setYAxisScale(YAxisScale.AUTO);
                        break;
                    }
                }
            }
        });
        // Only one of the three scale input layouts is shown at a time, as chosen by
        // updateYAxisScale.
        scaleDescription = (PromptTextView)scrollRoot.findViewById(R.id.prompt_scale_description);
        layoutScaleMinmax = scrollRoot.findViewById(R.id.layout_scale_minmax);
        scaleMinEdit = (NumberEditText)layoutScaleMinmax.findViewById(R.id.edit_min);
        scaleMinEdit.setOnValueChangedListener(valueListener);
        scaleMaxEdit = (NumberEditText)layoutScaleMinmax.findViewById(R.id.edit_max);
        scaleMaxEdit.setOnValueChangedListener(valueListener);
        layoutScaleHeight = scrollRoot.findViewById(R.id.layout_scale_height);
        heightBottomEdit = (NumberEditText)layoutScaleHeight.findViewById(R.id.edit_bottom);
        heightBottomEdit.setOnValueChangedListener(valueListener);
        heightTopEdit = (NumberEditText)layoutScaleHeight.findViewById(R.id.edit_top);
        heightTopEdit.setOnValueChangedListener(valueListener);
        layoutScaleDelta = scrollRoot.findViewById(R.id.layout_scale_delta);
        deltaEdit = (NumberEditText)layoutScaleDelta.findViewById(R.id.edit_delta);
        deltaEdit.setOnValueChangedListener(valueListener);

        separatorSuffix = scrollRoot.findViewById(R.id.separator_suffix);
        layoutSuffix = scrollRoot.findViewById(R.id.layout_suffix);
        suffixEdit = (ThemedEditText)layoutSuffix.findViewById(R.id.edit_suffix);
        // Each change stores the full suffix text; the suffix section is collapsed while the graph
        // type is BINARY.
        suffixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applySuffix(s.toString());
            }
        });

        separatorBinaryLabels = scrollRoot.findViewById(R.id.separator_binary_labels);
        layoutBinaryLabels = scrollRoot.findViewById(R.id.layout_binary_labels);
        lowEdit = (ThemedEditText)layoutBinaryLabels.findViewById(R.id.edit_low);
        // The low and high edits store the labels for the two states of a binary graph; their
        // section is shown only for BINARY.
        lowEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applyLowLabel(s.toString());
            }
        });
        highEdit = (ThemedEditText)layoutBinaryLabels.findViewById(R.id.edit_high);
        highEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applyHighLabel(s.toString());
            }
        });

        separatorSmoothing = scrollRoot.findViewById(R.id.separator_smoothing);
        layoutSwitchSmoothing = scrollRoot.findViewById(R.id.layout_switch_smoothing);
        smoothingSwitch = (SwitchTextLayout)layoutSwitchSmoothing.findViewById(R.id.switch_text_layout);
        smoothingSwitch.setPromptLeft(R.string.off);
        smoothingSwitch.setPromptRight(R.string.on);
        TextView titleView = (TextView)layoutSwitchSmoothing.findViewById(R.id.switch_block_title);
        // The title view is looked up inside the included block and is set only when that block
        // has one.
        if (titleView != null) {
            titleView.setText(R.string.prompt_smoothing);
        }
        smoothingSwitch.setOnCheckedChangeListener(switchListener);

        separatorMissingPoints = scrollRoot.findViewById(R.id.separator_missing_points);
        layoutSwitchMissingPoints = scrollRoot.findViewById(R.id.layout_switch_missing_points);
        missingPointsSwitch = (SwitchTextLayout)layoutSwitchMissingPoints.findViewById(R.id.switch_text_layout);
        missingPointsSwitch.setPromptLeft(R.string.off);
        missingPointsSwitch.setPromptRight(R.string.on);
        titleView = (TextView)layoutSwitchMissingPoints.findViewById(R.id.switch_block_title);
        if (titleView != null) {
            titleView.setText(R.string.prompt_connect_missing);
        }
        missingPointsSwitch.setOnCheckedChangeListener(switchListener);

        // Unlike the two blocks above, this title is set without a null check, so this layout must
        // contain a switch_block_title view.
        View layoutSwitchYValues = scrollRoot.findViewById(R.id.layout_switch_y_values);
        ((TextView)layoutSwitchYValues.findViewById(R.id.switch_block_title)).setText(R.string.prompt_y_values);
        showYAxisSwitch = (SwitchTextLayout)layoutSwitchYValues.findViewById(R.id.switch_text_layout);
        showYAxisSwitch.setOnCheckedChangeListener(switchListener);
        showYAxisSwitch.setPromptLeft(R.string.prompt_hide);
        showYAxisSwitch.setPromptRight(R.string.prompt_show);

        //USER/APP DELTA
        userDeltaSwitch = (SwitchTextLayout)scrollRoot.findViewById(R.id.switch_user_delta);
        userDeltaSwitch.setOnCheckedChangeListener(switchListener);
        userDeltaSwitch.setPromptLeft(R.string.off);
        userDeltaSwitch.setPromptRight(R.string.on);

        //DELETE
        separatorDelete = scrollRoot.findViewById(R.id.separator_delete);
        deleteButton = (IconButton)scrollRoot.findViewById(R.id.button_delete);
        // Asks the hosting activity to delete the bound stream; the fragment itself removes
        // nothing.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stream == null) {
                    return;
                }

                if (getActivity() instanceof DataStreamActionListener) {
                    ((DataStreamActionListener)getActivity()).onDeleteStream(stream);
                }
            }
        });

        //FRACTION
        separatorFraction = scrollRoot.findViewById(R.id.separator_fraction);
        layoutFraction = scrollRoot.findViewById(R.id.layout_fraction);
        fractionButton = (PickerButton)layoutFraction.findViewById(R.id.button_fraction);
        // Opens the fraction picker, whose result comes back through onFractionSelected.
        fractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFractionDialog();
            }
        });

        return scrollRoot;
    }

    /**
     * Dropping stream and project makes late callbacks from the old views return early. A
     * recreated view is not rebound until bindStream runs again, because onViewCreated sees a null
     * stream.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.stream = null;
        this.project = null;
    }

    /**
     * The theme is applied before rebinding, because bindStream and the color button rely on the
     * palettes and formula watcher that applyTheme creates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());

        if (stream != null) {
            bindStream(stream, project, editable, boardModel, yAxisEnabled);
        }
    }

    /**
     * The request code is not used, since there is only one color button. The graph type switch
     * takes the same color so its selected segment matches the stream.
     */
    @Override
    public void onColorChanged(int requestCode, int color) {
        colorButton.setColor(color);

        if (stream != null) {
            stream.setColor(color);
        }

        if (graphTypeSwitch != null) {
            graphTypeSwitch.setSelectedColor(color);
        }
    }

    private void onDefaultColorSet(int color) {
    }

    private void onConnectMissingPointsChanged(boolean isConnectMissingPointsEnabled) {
    }

    /**
     * For BINARY, the MINMAX and DELTA segments are hidden, and a stream on either scale is
     * switched to AUTO in the stream, the inputs and the switch. Other types show both segments
     * again but restore no earlier scale. The stream is read without a null check, so callers must
     * have one bound.
     */
    private void updateGraphTypeUi(GraphType graphType) {
        graphTypeSwitch.setSelectedIndex(indexFromGraphType(graphType));
        titleGraphType.setText(getString(R.string.format_style, getString(graphType.getTitleResId())));

        if (graphType == GraphType.BINARY) {
            yAxisOptionsSwitch.hideSegment(1);
            yAxisOptionsSwitch.hideSegment(3);
            if (stream.getYAxisScale() == YAxisScale.DELTA || stream.getYAxisScale() == YAxisScale.MINMAX) {
                stream.setYAxisScale(YAxisScale.AUTO);
                updateYAxisScale(YAxisScale.AUTO);
                yAxisOptionsSwitch.setSelectedIndex(0);
            }
        } else {
            yAxisOptionsSwitch.showSegment(1);
            yAxisOptionsSwitch.showSegment(3);
        }

    }

    /**
     * Switching to BINARY while the target is a tag moves the stream to target 0, then re-resolves
     * its split pin against the model for target 0 so the pin buttons show a device pin.
     */
    private void updateGraphTypeLayout(GraphType graphType, GraphType previousGraphType, boolean animate) {

        if (graphType == GraphType.BINARY && project.containsTag(stream.getTargetId())) {
            stream.setTargetId(0);

            //update UI
            updateTargetBlock();

            SplitPin splitPin = stream.getSplitPin();
            if (SplitPin.isNotEmpty(splitPin)) {
                HardwareModelsManager manager = HardwareModelsManager.getInstance();
                HardwareModel hardwareModel = manager.getModelByTargetId(project, 0);
                if (hardwareModel != null) {
                    Pin pin = hardwareModel.getPin(splitPin.getPinIndex(), splitPin.getPinType());
                    updateSplitPinUi(pin);
                }
            }

            tagPinLayout.setVisibility(View.GONE);
            devicePinLayout.setVisibility(View.VISIBLE);
        }

        Context context = getContext();
        Resources resources = context.getResources();
        int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        int blockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        // Missing-points controls are shown for LINE, FILLED_LINE and BINARY and hidden for BAR;
        // binary labels are shown only for BINARY, and the suffix only when the type is not
        // BINARY.
        boolean mpVisible = (graphType == GraphType.LINE || graphType == GraphType.FILLED_LINE);
        boolean binaryLabelsVisible = (graphType == GraphType.BINARY);
        boolean scaleVisible = mpVisible || binaryLabelsVisible;

        // A null previous type counts as no section visible. For example, going from LINE to BAR
        // changes only the missing-points visibility, while going from BAR to BINARY expands
        // missing points and binary labels and collapses the suffix.
        boolean wasMPVisible = (previousGraphType == GraphType.LINE || previousGraphType == GraphType.FILLED_LINE);
        boolean wasBinaryLabelsVisible = (previousGraphType == GraphType.BINARY);
        boolean wasScaleVisible = wasMPVisible || wasBinaryLabelsVisible;

        // Only sections whose visibility actually changes get animators, so an unchanged section
        // keeps its current height; the set is cancelled and replaced on every animated change.
        if (animate) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();

            List<Animator> animators = new LinkedList<>();

            if (wasScaleVisible != scaleVisible) {
                animators.add(ViewAnimations.createHeightAnimator(separatorMissingPoints,
                                                                  scaleVisible ? 0 : separatorHeight,
                                                                  scaleVisible ? separatorHeight : 0));
                animators.add(ViewAnimations.createHeightAnimator(layoutSwitchMissingPoints,
                                                                  scaleVisible ? 0 : blockHeight,
                                                                  scaleVisible ? blockHeight : 0));
            }

            if (wasBinaryLabelsVisible != binaryLabelsVisible) {

                animators.add(ViewAnimations.createHeightAnimator(separatorBinaryLabels, binaryLabelsVisible
                        ? 0 : separatorHeight, binaryLabelsVisible ? separatorHeight : 0));
                animators.add(ViewAnimations.createHeightAnimator(layoutBinaryLabels, binaryLabelsVisible
                        ? 0 : blockHeight, binaryLabelsVisible ? blockHeight : 0));

                // The suffix section animates the opposite way to the binary labels, so the two
                // swap places.
                animators.add(ViewAnimations.createHeightAnimator(separatorSuffix, binaryLabelsVisible
                        ? separatorHeight : 0, binaryLabelsVisible ? 0 : separatorHeight));
                animators.add(ViewAnimations.createHeightAnimator(layoutSuffix, binaryLabelsVisible
                        ? blockHeight : 0, binaryLabelsVisible ? 0 : blockHeight));

                animators.add(ObjectAnimator.ofFloat(binaryMinEdit, "alpha", binaryLabelsVisible ? 1 : 0));
                animators.add(ObjectAnimator.ofFloat(binaryFlipEdit, "alpha", binaryLabelsVisible ? 1 : 0));
                animators.add(ObjectAnimator.ofFloat(binaryMaxEdit, "alpha", binaryLabelsVisible ? 1 : 0));

                animators.add(ObjectAnimator.ofFloat(labelPinMix, "alpha", binaryLabelsVisible ? 1 : 0));
                animators.add(ObjectAnimator.ofFloat(labelPinMax, "alpha", binaryLabelsVisible ? 1 : 0));
                animators.add(ObjectAnimator.ofFloat(labelFlip, "alpha", binaryLabelsVisible ? 1 : 0));
            }

            animatorSet.playTogether(animators);
            animatorSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.start();
        } else {
            // Without animation, heights are set directly; the binary labels layout takes its
            // unconstrained measured height, whereas the animated path uses the fixed settings
            // block height.
            separatorMissingPoints.getLayoutParams().height = scaleVisible ? separatorHeight : 0;
            layoutSwitchMissingPoints.getLayoutParams().height = scaleVisible ? blockHeight : 0;

            separatorBinaryLabels.getLayoutParams().height = binaryLabelsVisible ? separatorHeight : 0;
            layoutBinaryLabels.measure(0, 0);
            layoutBinaryLabels.getLayoutParams().height = binaryLabelsVisible ?
                    layoutBinaryLabels.getMeasuredHeight() : 0;

            separatorSuffix.getLayoutParams().height = binaryLabelsVisible ? 0 : separatorHeight;
            layoutSuffix.getLayoutParams().height = binaryLabelsVisible ? 0 : blockHeight;

            binaryMinEdit.setAlpha(binaryLabelsVisible ? 1 : 0);
            binaryMaxEdit.setAlpha(binaryLabelsVisible ? 1 : 0);
            binaryFlipEdit.setAlpha(binaryLabelsVisible ? 1 : 0);

            labelPinMix.setAlpha(binaryLabelsVisible ? 1 : 0);
            labelPinMax.setAlpha(binaryLabelsVisible ? 1 : 0);
            labelFlip.setAlpha(binaryLabelsVisible ? 1 : 0);
        }

        // Enabled state follows the final graph type at once, even while the fade is still
        // running, so the faded-out edits stop taking input immediately.
        binaryMinEdit.setEnabled(binaryLabelsVisible);
        binaryMaxEdit.setEnabled(binaryLabelsVisible);
        binaryFlipEdit.setEnabled(binaryLabelsVisible);

        // Entering BINARY with a gradient color replaces it with the theme's default color for the
        // enhanced graph widget, in both the stream and the color button.
        if (binaryLabelsVisible && !wasBinaryLabelsVisible) {

            int currentColor = stream.getColor();
            if (Color.isGradient(currentColor)) {
                ThemeManager themeManager = ThemeManager.getInstance();
                AppTheme currentTheme = themeManager.getCurrentAppTheme();
                int defaultColor = currentTheme.getDefaultColor(WidgetType.ENHANCED_GRAPH);
                stream.setColor(defaultColor);
                colorButton.setColor(defaultColor);
                onDefaultColorSet(defaultColor);
            }
        }
    }

    /**
     * Both buttons are updated because which of them is visible depends on whether the target is a
     * tag or a device.
     */
    private void setPinOnButtons(Pin pin) {
        devicePinButton.setPin(pin);
        tagPinButton.setPin(pin);
    }

    /**
     * Requires both a stream and a project; the value is written to the split pin, not to the
     * stream.
     */
    private void applySplitPinMin(float min) {
        if (this.stream == null || project == null) {
            return;
        }

        SplitPin splitPin = this.stream.getSplitPin();
        splitPin.setMin(min);
    }

    /**
     * Same guard as applySplitPinMin; only the split pin's max is changed.
     */
    private void applySplitPinMax(float max) {
        if (this.stream == null || project == null) {
            return;
        }

        SplitPin splitPin = this.stream.getSplitPin();
        splitPin.setMax(max);
    }

    /**
     * Stores the formula exactly as typed; an empty text is stored as an empty string.
     */
    private void applyMathFormula(String formula) {
        if (this.stream == null) {
            return;
        }
        this.stream.setMathFormula(formula);
    }

    /**
     * The float is truncated when stored; for example, 2.7 becomes 2 and -1.5 becomes -1.
     */
    private void applyFlip(float flip) {
        if (this.stream == null || project == null) {
            return;
        }
        this.stream.setFlip((int)flip);
    }

    /**
     * Stores the low label text exactly as typed.
     */
    private void applyLowLabel(String lowLabel) {
        if (this.stream == null) {
            return;
        }
        this.stream.setLow(lowLabel);
    }

    private void applyHighLabel(String highLabel) {
        if (this.stream == null) {
            return;
        }
        this.stream.setHigh(highLabel);
    }

    private void applySuffix(String suffix) {
        if (this.stream == null) {
            return;
        }
        this.stream.setSuffix(suffix);
    }

    /**
     * AUTO hides all three input layouts, and every other scale shows exactly its own; the
     * description text always follows the scale.
     */
    private void updateYAxisScale(YAxisScale yAxisScale) {
        scaleDescription.setText(yAxisScale.getScaleDescription());
        switch (yAxisScale) {
            case AUTO: {
                layoutScaleMinmax.setVisibility(View.GONE);
                layoutScaleHeight.setVisibility(View.GONE);
                layoutScaleDelta.setVisibility(View.GONE);
                break;
            }
            case MINMAX: {
                layoutScaleMinmax.setVisibility(View.VISIBLE);
                layoutScaleHeight.setVisibility(View.GONE);
                layoutScaleDelta.setVisibility(View.GONE);
                break;
            }
            case HEIGHT: {
                layoutScaleMinmax.setVisibility(View.GONE);
                layoutScaleHeight.setVisibility(View.VISIBLE);
                layoutScaleDelta.setVisibility(View.GONE);
                break;
            }
            case DELTA: {
                layoutScaleMinmax.setVisibility(View.GONE);
                layoutScaleHeight.setVisibility(View.GONE);
                layoutScaleDelta.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Stores the min exactly as entered, with no limits; only the HEIGHT inputs are clamped.
     */
    private void applyYAxisMinValue(float min) {
        if (this.stream == null) {
            return;
        }
        stream.setYAxisMin(min);
    }

    /**
     * Stores the max exactly as entered, with no limits; only the HEIGHT inputs are clamped.
     */
    private void applyYAxisMaxValue(float max) {
        if (this.stream == null) {
            return;
        }
        stream.setYAxisMax(max);
    }

    /**
     * Values outside 0 to 100 become 100, not the nearest bound; for example, 120 becomes 100 and
     * -5 becomes 100. Float.compare ranks NaN above 100, so NaN also becomes 100. The edit field
     * keeps showing what was typed.
     */
    private void clampYAxisMax(float value) {
        if (stream == null) {
            return;
        }

        if (Float.compare(value, 100F) > 0 || Float.compare(value, 0F) < 0) {
            value = 100F;
        }
        stream.setYAxisMax(value);
    }

    /**
     * Values outside 0 to 100 become 0; for example, 150 becomes 0 and -5 becomes 0, while 30 is
     * stored as is.
     */
    private void clampYAxisMin(float value) {
        if (stream == null) {
            return;
        }

        if (Float.compare(value, 100F) > 0 || Float.compare(value, 0F) < 0) {
            value = 0F;
        }
        stream.setYAxisMin(value);
    }

    /**
     * Only positive deltas are kept; 0 or any negative value is stored as 100, for example -3
     * becomes 100 while 2.5 is stored as 2.5.
     */
    private void applyDelta(float delta) {
        if (stream == null) {
            return;
        }
        if (Float.compare(delta, 0F) > 0) {
            stream.setDelta(delta);
        } else {
            stream.setDelta(100F);
        }
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction as the new
     * one is shown, so at most one fraction picker stays open; the current digits preselect the
     * picker.
     */
    private void showFractionDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("fraction_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        FractionPickerDialog.newInstance(stream.getMaximumFractionDigits()).show(ft, "fraction_dialog");
    }

    /**
     * Opens the aggregation picker with the current function preselected, again replacing any
     * previous instance under the same tag.
     */
    private void showFunctionDialog() {
        if (this.stream == null || project == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("func_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        AggregationPickerDialog.newInstance(stream.getFunction()).show(ft, "func_select_dialog");
    }

    /**
     * The builder uses tag 0, which is the only tag onPinSelected handles, and preselects the
     * stream's split pin. Any pin is allowed by default; with a board model named Generic Board,
     * case-insensitively, the filter is narrowed to virtual pins.
     */
    private void showPinSelectDialog() {
        if (this.stream == null || project == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        builder.setTag(0).setWidgetType(WidgetType.ENHANCED_GRAPH).setFilter(new AnyPinFilter())
                .setSelectedSplitPin(stream.getSplitPin());

        if (TextUtils.isEmpty(boardModel)) {
            builder.forTarget(project, stream.getTargetId());
        } else {
            builder.forModel(boardModel);
            if ("Generic Board".equalsIgnoreCase(boardModel)) {
                builder.setFilter(new VirtualPinFilter());
            }
        }
        builder.build().show(ft, "pin_select_dialog");
    }

    /**
     * For example, 200005 is looked up as a device selector widget and cast; 150000 shows the tag
     * pin layout; 42 with no such device shows the choose-device placeholder. Missing selectors or
     * tags leave the block as it was but still switch the pin layouts.
     */
    private void updateTargetBlock() {
        int targetId = stream.getTargetId();

        // target ids from 200000 are device selector widgets, from 100000 tags, below that devices
        if (targetId >= 200000) {
            DeviceSelector deviceSelector = (DeviceSelector)project.getWidget(targetId);
            if (deviceSelector != null) {
                targetBlock.setDeviceSelector(deviceSelector);
            }
            tagPinLayout.setVisibility(View.GONE);
            devicePinLayout.setVisibility(View.VISIBLE);
        } else if (targetId >= 100000) {
            if (project.containsTag(targetId)) {
                Tag tag = project.getTag(targetId);
                targetBlock.setTag(tag);
            }
            tagPinLayout.setVisibility(View.VISIBLE);
            devicePinLayout.setVisibility(View.GONE);
        } else {
            if (project.containsDevice(targetId)) {
                Device device = project.getDevice(targetId);
                targetBlock.setDevice(device);
            } else {
                targetBlock.setIcon(R.drawable.icn_default_device_new);
                targetBlock.setTitle(R.string.action_choose_device);
                targetBlock.hideSubtitle();
            }

            tagPinLayout.setVisibility(View.GONE);
            devicePinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without animating when the layout already has the target height, so repeated
     * selections do not restart it. Any other current height, such as the one from inflation, is
     * animated from 0 or from the full block height.
     */
    private void animateFractionSection(boolean visible) {
        Resources resources = getResources();
        int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        int blockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        if (visible && layoutFraction.getLayoutParams().height == blockHeight) {
            return;
        } else if (!visible && layoutFraction.getLayoutParams().height == 0) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ViewAnimations.createHeightAnimator(separatorFraction, visible ? 0 : separatorHeight,
                                                                     visible ? separatorHeight : 0),
                                 ViewAnimations.createHeightAnimator(layoutFraction, visible ? 0 : blockHeight,
                                                                     visible ? blockHeight : 0));
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();
    }

    /**
     * Stores the digits first, then builds the button label: -1 means automatic, 0 gives "#", 1
     * gives "#.#" and 3 gives "#.###". Values below -1 fall through to the pattern branch and give
     * "#".
     */
    @Override
    public void onFractionSelected(int fraction) {
        stream.setMaximumFractionDigits(fraction);
        if (fraction == -1) {
            fractionButton.setText(R.string.prompt_auto);
        } else {
            StringBuilder builder = new StringBuilder("#");
            for (int i = 0; i < fraction; i++) {
                if (i == 0) {
                    builder.append('.');
                }

                builder.append("#");
            }
            fractionButton.setText(builder.toString());
        }
    }

    /**
     * Colors the first pin reference in the formula text with a single span object; a new watcher
     * with a new span is created whenever the theme is applied.
     */
    private static final class ColorSpanWatcher implements TextWatcher {

        /**
         * Pin pattern shared with the rest of the app; only its first match is colored.
         */
        final Pattern pattern = PinPatterns.anyPinPattern();

        private ForegroundColorSpan colorSpan;

        ColorSpanWatcher(ForegroundColorSpan initialColorSpan) {
            this.colorSpan = initialColorSpan;
        }

        /**
         * The span is re-set whenever its start or end differs from the match bounds, so text
         * typed at either edge that extends the inclusive span is trimmed back to the match. When
         * nothing matches, the span is removed.
         */
        private void highlightMatches(Spannable text, Pattern pattern, ForegroundColorSpan colorSpan) {
            // Only the first match is used, because find runs once. A span that is not attached
            // reports -1 as its start, so the first call always attaches it.
            String postText = text.toString();

            Matcher matcher = pattern.matcher(postText);
            boolean containsMatch = matcher.find();
            if (containsMatch) {
                int matchStart = matcher.start(0);
                int matchEnd = matcher.end(0);

                int spanStart = text.getSpanStart(colorSpan);

                if (spanStart != matchStart || text.getSpanEnd(colorSpan) != matchEnd) {
                    text.removeSpan(colorSpan);
                    text.setSpan(colorSpan, matchStart, matchEnd,
                                 Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                text.removeSpan(colorSpan);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Highlighting runs after every edit on the live Editable, so the span follows the
            // match as the user types.
            highlightMatches(s, pattern, colorSpan);
        }
    }
}
