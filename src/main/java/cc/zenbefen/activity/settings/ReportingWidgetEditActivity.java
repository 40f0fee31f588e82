/*
 * Edits a reporting widget as groups of data streams, each stream bound to a pin. There is one
 * group per tile template when the project has a device-tiles widget, and a single device group
 * otherwise. Adapter callbacks pass a source id (-1 for the device source, otherwise a template
 * id), which is mapped back to the widget's ReportSource so its stream list is edited in place.
 * Choosing a stream opens a pin dialog, and its answer reaches onPinSelected through the
 * currentStream and currentSource fields saved just before. Font, edge, style and the erase switch
 * write to the widget as they change. Colours are read from their buttons only in applyChanges,
 * which also drops pinless streams and emptied sources. loadWidget uses views built in initViews,
 * so it must run after it.
 */
package cc.zenbefen.activity.settings;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import app.ui.picker.ColorPickerDialog;
import app.ui.picker.PinSelectDialog;

import app.ui.palette.ColorPalette;

import app.reporting.edit.ReportingEditAdapter;

import touch.ReportingTouchCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Edit activity for the Reporting widget.
 *
 */
public class ReportingWidgetEditActivity extends AbstractEditActivity<ReportingWidget> implements PinSelectDialog.PinSelectListener, ColorPickerDialog.ColorListener {

    /**
     * Lists sources and their streams; its StreamListener identifies a source by id, with -1
     * meaning the device source.
     */
    private ReportingEditAdapter sourcesAdapter;
    private PromptTextView noTilesNotice;
    private PromptTextView descriptionText;
    private SwitchTextLayout allowEraseSwitch;

    /**
     * Maps tile template id to board type. It is filled in loadWidget and read by
     * showPinSelectDialog, which falls back to "Generic Board" for an id not present.
     */
    private SparseArray<String> templateBoardTypes = new SparseArray<>();
    /**
     * currentStream and currentSource are the target of the open pin dialog: set in
     * showPinSelectDialog, consumed in onPinSelected, cleared in onDestroy.
     */
    private ReportDataStream currentStream;
    private ReportSource currentSource;

    private FontSizeSwitch fontSizeSwitch;

    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch styleSwitch;
    private ColorButton textColorButton;
    private ColorButton buttonColorButton;
    private ColorPalette textColorPalette;
    private ColorPalette buttonColorPalette;

    /**
     * Writes the font size straight to the widget, skipping the change while no widget is set.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    /**
     * An id of -1 selects the device source; any other id is looked up as a template id. Callers
     * treat null as "no such source yet", and onStreamAdded then creates it.
     */
    private ReportSource findReportSource(int id) {
        ReportSource source;
        if (id == -1) {
            source = widget.getDeviceReportSource();
        } else {
            source = widget.getReportSourceByTemplateId(id);
        }

        return source;
    }

    public void showPinSelectDialog(ReportDataStream stream, ReportSource source) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Any dialog already shown under the same tag is removed in the same transaction that
        // shows the new one, so only one pin dialog exists at a time.
        Fragment prev = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // Saved here because the dialog reports back only the pin, not which stream it was opened
        // for.
        currentStream = stream;
        currentSource = source;

        HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
        HardwareModel hardwareModel;
        PinSelectDialog.Builder builder = new PinSelectDialog.Builder()
                .setFilterForType(getWidgetType())
                .setBusy(false);
        // A template source uses its template's board type, so pins come from that one hardware
        // model and the dialog is limited to it via forModel.
        if (source instanceof TileTemplateReportSource) {
            String boardType = templateBoardTypes.get(
                    ((TileTemplateReportSource) source).getTemplateId(),
                    "Generic Board"
            );

            hardwareModel = hardwareModelsManager.pickFirst(boardType);

            //collecting pins of all but this stream
            ArrayList<Pin> busy = new ArrayList<>();
            // Pins of the source's other streams are passed as busy. The edited stream is skipped
            // by identity so its own pin stays selectable, and streams with a negative pinIndex or
            // null pinType are unbound and add nothing.
            for (ReportDataStream st : source.getDataStreams()) {
                if (st == stream) {
                    continue;
                }
                int pin = st.pinIndex;
                if (pin >= 0) {
                    PinType pinType = st.pinType;
                    if (pinType != null) {
                        busy.add(hardwareModel.getPin(pin, pinType));
                    }
                }
            }

            builder.setSelectedPin(hardwareModel.getPin(stream.pinIndex, stream.pinType))
                    .setWidgetsBusyPins(busy)
                    .forModel(boardType);
        } else {
            // The device source takes the board type of the project's first device, or "Generic
            // Board" when there are none. Here the dialog is offered all project models through
            // forProjectModels instead of a single model.
            String boardType = project.getDevices().isEmpty()
                    ? "Generic Board"
                    : project.getDevices().get(0).getBoardType();
            hardwareModel = hardwareModelsManager.pickFirst(boardType);
            //collecting pins of all but this stream
            ArrayList<Pin> busy = new ArrayList<>();
            for (ReportDataStream st : source.getDataStreams()) {
                if (st == stream) {
                    continue;
                }
                int pin = st.pinIndex;
                if (pin >= 0) {
                    PinType pinType = st.pinType;
                    if (pinType != null) {
                        busy.add(hardwareModel.getPin(pin, pinType));
                    }
                }
            }

            builder.setSelectedPin(hardwareModel.getPin(stream.pinIndex, stream.pinType))
                    .setWidgetsBusyPins(busy)
                    .forProjectModels(project);
        }
        builder.build()
                .show(ft, "pin_select_dialog");
    }

    /**
     * Applies the dialog's pin to the saved stream. An empty pin resets it to index -1 and null
     * type, the unbound state that the busy-pin loop skips.
     */
    @Override
    public void onPinSelected(Pin pin, int pinsMode) {
        if (currentStream == null) {
            return;
        }
        if (Pin.isNotEmptyPin(pin)) {
            currentStream.pinIndex = (byte) pin.getIndex();
            currentStream.pinType = pin.getType();
        } else {
            currentStream.pinIndex = -1;
            currentStream.pinType = null;
        }

        // Tells the adapter which row to refresh: the template id or -1, plus the stream's
        // position in its source. For example, the second stream of template 7 gives (7, 1).
        if (currentSource instanceof TileTemplateReportSource) {
            sourcesAdapter.setStreamPin(
                    ((TileTemplateReportSource) currentSource).getTemplateId(),
                    currentSource.getDataStreams().indexOf(currentStream),
                    pin);
        } else {
            sourcesAdapter.setStreamPin(-1,
                    currentSource.getDataStreams().indexOf(currentStream),
                    pin);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With these cleared, onPinSelected returns at its first check if it is called after
        // destroy.
        currentStream = null;
        currentSource = null;
    }

    /**
     * The switch index is the enum ordinal, so the switch option order must stay in step with
     * Edge's declaration order, which the listener in initViews maps as 0 ROUNDED, 1 SHARP, 2
     * PILL.
     */
    private void applyEdge(StyledButton.Edge edge) {
        widget.setEdge(edge);
        edgeSwitch.setSelectedIndex(edge.ordinal());
    }

    /**
     * Same ordinal coupling as applyEdge: switch option 0 is SOLID and 1 is OUTLINE.
     */
    private void applyButtonStyle(StyledButton.ButtonStyle style) {
        widget.setButtonStyle(style);
        styleSwitch.setSelectedIndex(style.ordinal());
    }

    @Override
    protected void applyChanges() {
        int textColor = textColorButton.getColor();
        widget.setTextColor(textColor);

        int buttonColor = buttonColorButton.getColor();
        widget.setColor(buttonColor);

        // The default-colour flag is true only when the chosen button colour equals the theme's
        // default for REPORT.
        int defaultColor = getAppTheme2().getDefaultColor(WidgetType.REPORT);
        widget.setDefaultColor(buttonColor == defaultColor);

        //filter empty streams
        for (Iterator<ReportSource> i = widget.getSources().iterator(); i.hasNext();) {
            ArrayList<ReportDataStream> streams = i.next().getDataStreams();
            for (Iterator<ReportDataStream> j = streams.iterator(); j.hasNext();) {
                // Iterator.remove allows pruning while iterating. Streams whose pin is empty are
                // discarded, so a source with streams [pin 3, no pin] keeps one stream.
                if (j.next().isPinEmpty()) {
                    j.remove();
                }
            }

            // A source left with no streams is removed too, e.g. a template group whose only
            // stream never got a pin.
            if (streams.isEmpty()) {
                i.remove();
            }
        }
    }

    @Override
    protected void loadWidget(ReportingWidget reportingWidget) {
        super.loadWidget(reportingWidget);

        // With a device-tiles widget, every template's board type is recorded for later pin
        // lookups and the adapter shows one group per template. Without one, only the device group
        // is shown, using the first device's board type or "Generic Board".
        Widget welteRa = project.getWidgetByType(WidgetType.DEVICE_TILES);
        if (welteRa != null) {
            WelteRa dt = (WelteRa) welteRa;
            for (TileTemplate tileTemplate : dt.getTemplates()) {
                templateBoardTypes.put(tileTemplate.getId(), tileTemplate.getBoardType());
            }
            sourcesAdapter.loadTemplates(reportingWidget,
                    dt,
                    getString(R.string.hint_template));
        } else if (project.getDevices().isEmpty()) {
            sourcesAdapter.loadWidgetSources(reportingWidget,
                    "Generic Board",
                    getString(R.string.title_devices_source));
        } else {
            sourcesAdapter.loadWidgetSources(reportingWidget,
                    project.getDevices().get(0).getBoardType(),
                    getString(R.string.title_devices_source));
        }

        // The switch shows the inverse of the widget flag, and the listener writes the inverse
        // back. The listener is attached after setChecked, so the initial value does not pass
        // through it.
        allowEraseSwitch.setChecked(!reportingWidget.isAllowEndUserToDeleteDataOn());
        allowEraseSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                widget.setAllowEndUserToDeleteDataOn(!checked);
            }
        });

        fontSizeSwitch.setFontSize(reportingWidget.getFontSize());

        textColorButton.setColor(reportingWidget.getTextColor());
        buttonColorButton.setColor(reportingWidget.getColor());

        // These calls also move the segmented switches to the loaded values.
        applyEdge(reportingWidget.getEdge());
        applyButtonStyle(reportingWidget.getButtonStyle());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.REPORT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_reporting_widget;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Picks the palette by the clicked view's id: the button-colour view gets
        // buttonColorPalette, any other ColorButton the text palette. Both palettes are built in
        // onThemeApplied.
        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    hideKeyboard();
                    ColorPalette colorPalette = (v.getId() == R.id.button_color)
                            ? buttonColorPalette
                            : textColorPalette;
                    ColorPickerDialog.showForActivityButton(ReportingWidgetEditActivity.this, (ColorButton) v, colorPalette);
                }
            }
        };
        textColorButton = (ColorButton) findViewById(R.id.text_color);
        textColorButton.setOnClickListener(colorClickListener);

        buttonColorButton = (ColorButton) findViewById(R.id.button_color);
        buttonColorButton.setOnClickListener(colorClickListener);

        descriptionText = (PromptTextView) findViewById(R.id.description);
        noTilesNotice = (PromptTextView) findViewById(R.id.no_tiles_notice);

        allowEraseSwitch = (SwitchTextLayout) findViewById(R.id.switch_text_layout);
        allowEraseSwitch.setPromptLeft(R.string.off);
        allowEraseSwitch.setPromptRight(R.string.on);

        TextView allowEraseText = (TextView) findViewById(R.id.switch_block_title);
        allowEraseText.setText(R.string.title_allow_erase);

        RecyclerView sources = (RecyclerView) findViewById(R.id.sources);
        sources.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sources.setNestedScrollingEnabled(false);
        // Every callback resolves the source id through findReportSource and then edits that
        // source's stream list directly.
        sourcesAdapter = new ReportingEditAdapter(new ReportingEditAdapter.StreamListener() {
            @Override
            public void onStreamSelected(int source, int stream) {
                ReportSource reportSource = findReportSource(source);
                if (reportSource == null) {
                    return;
                }
                ArrayList<ReportDataStream> streams = reportSource.getDataStreams();
                // Out-of-range stream indexes are ignored instead of throwing.
                if (stream >= 0 && stream < streams.size()) {
                    ReportDataStream reportDataStream = streams.get(stream);
                    showPinSelectDialog(reportDataStream, reportSource);
                }
            }

            @Override
            public void onStreamRemoved(int source, int stream) {
                ReportSource reportSource = findReportSource(source);
                if (reportSource == null) {
                    return;
                }
                ArrayList<ReportDataStream> streams = reportSource.getDataStreams();
                if (stream >= 0 && stream < streams.size()) {
                    // Removes only from the model; the adapter reported the removal itself.
                    streams.remove(stream);
                }
            }

            @Override
            public void onStreamLabelChanged(int source, int stream, String label) {
                ReportSource reportSource = findReportSource(source);
                if (reportSource == null) {
                    return;
                }
                ArrayList<ReportDataStream> streams = reportSource.getDataStreams();
                if (stream >= 0 && stream < streams.size()) {
                    ReportDataStream reportDataStream = streams.get(stream);
                    reportDataStream.label = label;
                }
            }

            @Override
            public void onStreamAdded(int source) {
                // A missing source is created on the first added stream: a DeviceReportSource for
                // -1, otherwise a TileTemplateReportSource for that template id. It is appended to
                // the widget, and then a blank, unbound stream is added.
                ReportSource reportSource = findReportSource(source);
                if (reportSource == null) {
                    if (source == -1) {
                        reportSource = new DeviceReportSource();
                    } else {
                        reportSource = new TileTemplateReportSource(source);
                    }
                    widget.getSources().add(reportSource);
                }
                reportSource.getDataStreams().add(new ReportDataStream());
            }
        });
        sources.setAdapter(sourcesAdapter);

        // Enables drag and swipe on the sources list, with moves handled by the adapter through
        // ReportingTouchCallback.
        ReportingTouchCallback touchCallback = new ReportingTouchCallback(sourcesAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(sources);

        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        edgeSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_edge);
        edgeSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Positions follow the option order set below: 0 rounded, 1 sharp, 2 pill. Any
                // other position is ignored.
                switch (position) {
                    case 0: {
                        applyEdge(StyledButton.Edge.ROUNDED);
                        break;
                    }
                    case 1: {
                        applyEdge(StyledButton.Edge.SHARP);
                        break;
                    }
                    case 2: {
                        applyEdge(StyledButton.Edge.PILL);
                        break;
                    }
                }
            }
        });
        edgeSwitch.setOptions(new int[]{
                R.string.prompt_rounded,
                R.string.prompt_sharp,
                R.string.prompt_pill
        });

        styleSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_style);
        styleSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Positions 0 and 1 match the solid and outline options set below; any other
                // position is ignored.
                switch (position) {
                    case 0: {
                        applyButtonStyle(StyledButton.ButtonStyle.SOLID);
                        break;
                    }
                    case 1: {
                        applyButtonStyle(StyledButton.ButtonStyle.OUTLINE);
                        break;
                    }
                }
            }
        });
        styleSwitch.setOptions(
                new int[]{
                        R.string.prompt_solid,
                        R.string.prompt_outline,
                }
        );
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();

        noTilesNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, appTheme.getLargeTextSize());
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, appTheme.getSmallTextSize());

        //set up colors
        textColorPalette = new ColorPalette(appTheme, false);
        textColorPalette.setProject(project);

        buttonColorPalette = new ColorPalette(appTheme);
        int defaultButtonColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        buttonColorPalette.setBaseColor(defaultButtonColor);
        buttonColorPalette.setProject(project);
    }

    /**
     * Only the text button's id is matched; any other id updates the button-colour button.
     */
    @Override
    public void onColorChanged(int id, int color) {
        if (id == textColorButton.getId()) {
            textColorButton.setColor(color);
        } else {
            buttonColorButton.setColor(color);
        }
    }
}
