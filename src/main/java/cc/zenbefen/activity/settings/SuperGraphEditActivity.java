/*
 * Edits a SuperGraph widget held in the base class's `widget` field. Listeners on the switches,
 * font size, alignment, period selector and stacking dialog write straight into `widget`.
 * loadWidget copies the widget's state into the views, and applyChanges makes the period and
 * stream values consistent. Each stream's settings open in a separate activity under request code
 * 200, and an OK result reloads the widget from UserProfile. Removing a changed stream goes
 * through a confirm dialog whose tag carries the stream's index; `pendingDeleteIndex` keeps that
 * index across instance-state saves, and the add controls hide once four streams exist.
 */
package cc.zenbefen.activity.settings;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import cc.zenbefen.R;
import cc.zenbefen.widget.AlignmentSwitch;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.Stacking;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.selector.SelectorView;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.base.ConfirmRemoveDialog;
import app.graph.streams.GraphStreamAdapter;
import app.graph.streams.StreamTouchCallback;
import app.ui.picker.StackingSelectDialog;
import app.resources.ProjectRepository;
import app.selection.SelectorGroupBuilder;
import app.util.NumberParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as the listener for the stacking dialog and for cancelled confirm-remove dialogs; the
 * confirmation itself arrives through the overridden onRemoveConfirmed.
 */
public final class SuperGraphEditActivity
        extends AbstractEditActivity<SuperGraph>
        implements StackingSelectDialog.StackingSelectListener,
        ConfirmRemoveDialog.CancelListener {

    /**
     * Bundle key under which onSaveInstanceState stores pendingDeleteIndex and onCreate reads it
     * back.
     */
    private static final String KEY_SAVED_PENDING_DELETE_INDEX = "delete";

    private GraphStreamAdapter streamAdapter;
    private SwitchTextLayout titleSwitch;
    private SwitchTextLayout legendSwitch;
    private SwitchTextLayout xValuesSwitch;
    private SwitchTextLayout fullScreenSwitch;
    private SwitchTextLayout overrideSwitch;

    private SelectorView periodPicker;

    private TextView addStreamText;
    private ImageView addStreamIcon;
    private PickerButton stackingButton;

    private FontSizeSwitch fontSizeSwitch;
    private AlignmentSwitch alignmentSwitch;

    /**
     * Stream picked for removal while a confirm dialog may be open; when it is non-null,
     * onDialogCancelled rebinds the adapter, and removeStream clears it.
     */
    private GraphDataStream selectedStream;
    /**
     * Index of the stream waiting for confirmed removal, or -1 when none is waiting; it survives
     * recreation through the saved bundle and lets replaceWidget find the stream again.
     */
    private int pendingDeleteIndex = -1;
    /**
     * Set when the stream editor is launched so a second tap cannot start another one; onResume
     * clears it.
     */
    private boolean streamEditorOpen = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_super_graph;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ENHANCED_GRAPH;
    }

    @Override
    protected void initViews() {
        super.initViews();
        fontSizeSwitch = findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
        alignmentSwitch = findViewById(R.id.switch_alignment);
        alignmentSwitch.setOnAlignmentChangedListener(alignmentListener);

        RecyclerView streamRecycler = findViewById(R.id.recycler_streams);
        // Vertical list with items in normal order, one row per data stream.
        streamRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        streamRecycler.setNestedScrollingEnabled(false);

        streamAdapter = new GraphStreamAdapter(R.string.hint_datastream_name,
                new GraphStreamAdapter.RemoveClickListener() {
                    @Override
                    public void onRemoveClick(int position) {
                        // The stream is remembered before asking, so a cancelled confirmation can
                        // hand it back to streamAdapter in onDialogCancelled.
                        ArrayList<GraphDataStream> streams = widget.getDataStreams();
                        // Positions outside the list leave selectedStream unchanged;
                        // requestRemoveStream ignores them through the same bounds check.
                        if (position >= 0 && position < streams.size()) {
                            selectedStream = streams.get(position);
                        }
                        requestRemoveStream(position);
                    }
                }, new GraphStreamAdapter.SettingsClickListener() {
            @Override
            public void onSettingsClick(int position) {
                openStreamEditor(position);
            }
        });
        streamRecycler.setAdapter(streamAdapter);
        // Drag and swipe gestures on the list are routed through StreamTouchCallback, which works
        // on the same adapter the rows come from.
        StreamTouchCallback callback = new StreamTouchCallback(streamAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(streamRecycler);

        addStreamText = findViewById(R.id.text_add_stream);
        addStreamIcon = findViewById(R.id.icon_add_stream);

        // The text and the icon both add a stream, and onThemeApplied styles the two as one
        // control.
        addStreamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDataStream();
            }
        });
        addStreamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDataStream();
            }
        });

        stackingButton = findViewById(R.id.action_stacking);
        stackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStackingDialog();
            }
        });

        // Each settings block uses the same inner ids for its title and switch, so each lookup
        // goes through its own block; switchListener later tells the blocks apart by the block's
        // id.
        View layoutSwitch;

        layoutSwitch = findViewById(R.id.layout_switch_title);
        TextView title2 = (TextView) layoutSwitch.findViewById(R.id.switch_block_title);
        title2.setText(R.string.prompt_title);
        titleSwitch = (SwitchTextLayout) layoutSwitch.findViewById(R.id.switch_text_layout);
        titleSwitch.setOnCheckedChangeListener(switchListener);
        titleSwitch.setPromptLeft(R.string.prompt_hide);
        titleSwitch.setPromptRight(R.string.prompt_show);

        layoutSwitch = findViewById(R.id.layout_switch_legend);
        TextView title = (TextView) layoutSwitch.findViewById(R.id.switch_block_title);
        title.setText(R.string.prompt_legend);
        legendSwitch = (SwitchTextLayout) layoutSwitch.findViewById(R.id.switch_text_layout);
        legendSwitch.setOnCheckedChangeListener(switchListener);
        legendSwitch.setPromptLeft(R.string.prompt_hide);
        legendSwitch.setPromptRight(R.string.prompt_show);

        layoutSwitch = findViewById(R.id.layout_switch_x_values);
        TextView title3 = (TextView) layoutSwitch.findViewById(R.id.switch_block_title);
        title3.setText(R.string.prompt_x_values);
        xValuesSwitch = (SwitchTextLayout) layoutSwitch.findViewById(R.id.switch_text_layout);
        xValuesSwitch.setOnCheckedChangeListener(switchListener);
        xValuesSwitch.setPromptLeft(R.string.off);
        xValuesSwitch.setPromptRight(R.string.on);

        layoutSwitch = findViewById(R.id.layout_switch_fullscreen);
        TextView title4 = (TextView) layoutSwitch.findViewById(R.id.switch_block_title);
        title4.setText(R.string.prompt_allow_fullscreen);
        fullScreenSwitch = (SwitchTextLayout) layoutSwitch.findViewById(R.id.switch_text_layout);
        fullScreenSwitch.setOnCheckedChangeListener(switchListener);
        fullScreenSwitch.setPromptLeft(R.string.off);
        fullScreenSwitch.setPromptRight(R.string.on);

        layoutSwitch = findViewById(R.id.layout_switch_override);
        TextView overrideTitle = (TextView) layoutSwitch.findViewById(R.id.switch_block_title);
        overrideTitle.setText(R.string.title_override_auto_scale);
        overrideSwitch = (SwitchTextLayout) layoutSwitch.findViewById(R.id.switch_text_layout);
        overrideSwitch.setOnCheckedChangeListener(switchListener);
        overrideSwitch.setPromptLeft(R.string.off);
        overrideSwitch.setPromptRight(R.string.on);

        periodPicker = findViewById(R.id.period_picker);
        periodPicker.setOnSelectionChangedListener(new SelectorView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int index, boolean selected) {
                // The selector can fire before loadWidget has supplied a widget, and then nothing
                // is written.
                if (widget == null) {
                    return;
                }
                GraphPeriod[] periods = GraphPeriod.SUPER_GRAPH_PERIODS;
                GraphPeriod[] allSelectedPeriods = widget.getSelectedPeriods();

                // The index counts positions in SUPER_GRAPH_PERIODS, the same order used to build
                // the labels below.
                GraphPeriod period = periods[index];
                GraphPeriod[] newPeriods;
                if (selected) {
                    // ArrayUtils.add returns a new array, and sorting it keeps the selected
                    // periods in enum ordinal order no matter which order they were tapped in.
                    newPeriods = ArrayUtils.add(allSelectedPeriods, period);
                    Arrays.sort(newPeriods);
                } else {
                    // removeElement returns a new array without the first matching period; the
                    // array is unchanged if the period was not selected.
                    newPeriods = ArrayUtils.removeElement(allSelectedPeriods, period);
                }
                widget.setSelectedPeriods(newPeriods);
            }
        });
        GraphPeriod[] periods = GraphPeriod.SUPER_GRAPH_PERIODS;
        // Splits period positions by resolution. For periods [A default, B high, C default] the
        // loop gives default [0, 2] and high [1]; each ArrayUtils.add call builds a new array.
        int[] highResolutionIndexes = new int[]{};
        int[] defaultResolutionIndexes = new int[]{};
        ArrayList<String> periodLabels = new ArrayList<>(periods.length);
        int index = 0;
        for (GraphPeriod period : periods) {
            periodLabels.add(getString(period.getLabelResId()));
            if (period.isHighResolution()) {
                highResolutionIndexes = ArrayUtils.add(highResolutionIndexes, index);
            } else {
                defaultResolutionIndexes = ArrayUtils.add(defaultResolutionIndexes, index);
            }
            index++;
        }

        // Maps a period's position to the position of its counterpart period. The result is -1
        // when the period has no counterpart, and ArrayUtils.indexOf also gives -1 when the
        // counterpart is not in SUPER_GRAPH_PERIODS.
        SelectorGroupBuilder.SelectorCounterpartProvider provider = new SelectorGroupBuilder.SelectorCounterpartProvider() {
            @Override
            public int getCounterpartIndex(int index) {
                GraphPeriod[] periods = GraphPeriod.SUPER_GRAPH_PERIODS;
                GraphPeriod graphPeriod = periods[index].getCounterpart();
                if (graphPeriod == null) {
                    return -1;
                }

                return ArrayUtils.indexOf(periods, graphPeriod);
            }
        };
        // Groups are added default first, then high resolution, over the index arrays built above.
        provider.addGroup(R.string.title_default_resolution, defaultResolutionIndexes);
        provider.addGroup(R.string.title_high_resolution, highResolutionIndexes);

        periodPicker.setItems(periodLabels, provider);
        // No more than seven periods can be selected at once.
        periodPicker.setMaxSelection(7);
    }

    /**
     * Builds a new stream from the current app theme and adds it to the widget's list and to the
     * adapter, so applyChanges can pair adapter titles with streams by position.
     */
    private void addDataStream() {
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        GraphDataStream dataStream;
        // With a board type the stream gets -1 and the model found for that board; without one it
        // gets 0 and the project's model for target id 0.
        if (!TextUtils.isEmpty(boardType)) {
            HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
            dataStream = widget.createDataStream(theme, -1, hardwareModelsManager.find(boardType));
        } else {
            dataStream = widget.createDataStream(theme, 0, HardwareModelsManager.getInstance().getModelByTargetId(project, 0));
        }

        ArrayList<GraphDataStream> streams = widget.getDataStreams();
        streams.add(dataStream);

        streamAdapter.addStream(dataStream);

        // The add controls are hidden at four streams, and addDataStream itself has no other limit
        // check.
        if (streams.size() >= 4) {
            addStreamText.setVisibility(View.GONE);
            addStreamIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the selected periods into their positions in SUPER_GRAPH_PERIODS, in the same order,
     * for the selector.
     */
    private void updatePeriodSelection(GraphPeriod[] periods) {
        int[] positions = new int[periods.length];
        int i = 0;
        int index;
        for (GraphPeriod period : periods) {
            index = GraphPeriod.find(GraphPeriod.SUPER_GRAPH_PERIODS, period);
            positions[i++] = index;
        }

        periodPicker.setSelection(positions);
    }

    /**
     * Any earlier "stacking" dialog is removed in the same transaction that shows the new one, so
     * at most one is attached; the choice comes back through onStackingSelected.
     */
    private void showStackingDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("stacking");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // The dialog starts on the widget's current stacking.
        StackingSelectDialog dialog = StackingSelectDialog.newInstance(widget.getStacking());
        dialog.show(fragmentTransaction, "stacking");
    }

    /**
     * Closes the keyboard before leaving; invalid positions and a repeat launch while the flag is
     * set both return without starting anything.
     */
    private void openStreamEditor(int position) {
        hideKeyboard();

        ArrayList<GraphDataStream> streams = widget.getDataStreams();
        if (position < 0 || position >= streams.size()) {
            return;
        }

        if (streamEditorOpen) return;
        streamEditorOpen = true;

        // Request code 200 is the one onActivityResult handles; the stream's position goes into
        // the intent and comes back through getStreamId.
        startActivityForResult(SuperGraphStreamEditActivity.newIntent(getBaseContext(), projectId, widgetId, position, boardType), 200);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Streams whose isChanged(project) is true need confirmation before removal; others are
     * removed at once.
     */
    private void requestRemoveStream(int position) {
        ArrayList<GraphDataStream> streams = widget.getDataStreams();
        if (position >= streams.size() || position < 0) {
            return;
        }

        GraphDataStream dataStream = streams.get(position);
        if (dataStream.isChanged(project)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            String message = getString(R.string.alert_default_confirm);
            // The index is kept in the field and also in the dialog tag, for example "tab_2" for
            // position 2, and onRemoveConfirmed parses the tag back to the index.
            pendingDeleteIndex = position;
            ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance("tab_" + position, message);
            dialog.show(fragmentTransaction, "confirm_remove_dialog");
        } else {
            removeStream(position);

            if (streams.size() < 4) {
                addStreamText.setVisibility(View.VISIBLE);
                addStreamIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the stream from the widget's list. Even when the position is out of range, the rest
     * still runs: the add controls are shown again, one back-stack entry is popped, the pending
     * state is reset and the title is restored.
     */
    private void removeStream(int position) {
        ArrayList<GraphDataStream> streams = widget.getDataStreams();
        if (position >= 0 && position < streams.size()) {
            streams.remove(position);
        }

        // Going back below four streams makes adding possible again.
        if (streams.size() < 4) {
            addStreamText.setVisibility(View.VISIBLE);
            addStreamIcon.setVisibility(View.VISIBLE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only pops when there is an entry, and hides the keyboard first.
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            hideKeyboard();
            fragmentManager.popBackStack();
        }
        selectedStream = null;
        pendingDeleteIndex = -1;

        // Sets the screen title back to the widget-settings title for the enhanced graph type.
        setTitle(getString(R.string.format_title_widget_settings,
                getString(WidgetType.ENHANCED_GRAPH.getTitleResId())));
    }

    /**
     * Keeps the current period among the selected periods. If nothing is selected, the defaults
     * are restored. If the current period is not in the selection, the first selected period
     * becomes current; for example, selection [X, Y] with period Z gives period X.
     */
    @Override
    protected void applyChanges() {
        SuperGraph superGraph = widget;

        GraphPeriod graphPeriod = superGraph.getPeriod();
        GraphPeriod[] periods = superGraph.getSelectedPeriods();

        boolean valueFound = false;
        for (GraphPeriod p : periods) {
            if (p == graphPeriod) {
                valueFound = true;
                break;
            }
        }

        if (!valueFound) {
            if (periods.length == 0) {
                periods = SuperGraph.DEFAULT_PERIODS;
                superGraph.setSelectedPeriods(periods);

                graphPeriod = SuperGraph.DEFAULT_PERIOD;
                superGraph.setPeriod(graphPeriod);
                // The repository is given the new period as well as the widget, so both hold the
                // same value.
                ProjectRepository.getInstance().updatePeriod(projectId, superGraph.getId(), graphPeriod);
            } else {
                superGraph.setPeriod(periods[0]);
                ProjectRepository.getInstance().updatePeriod(projectId, superGraph.getId(), periods[0]);
            }
        }

        // Invalidated after any period change above, and also when nothing changed.
        ProjectRepository.getInstance().invalidateWidget(projectId, superGraph.getId());

        // Titles are taken from the adapter and applied to the streams by position; the loop stops
        // at whichever list is shorter.
        ArrayList<String> titles = streamAdapter.getTitles();
        int i = 0;
        ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
        for (String title : titles) {
            if (i >= dataStreams.size()) break;

            GraphDataStream stream = dataStreams.get(i++);
            stream.setTitle(title);

            // Under HEIGHT scaling a reversed range is swapped, so min 10 and max 2 become min 2
            // and max 10.
            if (stream.getYAxisScale() == YAxisScale.HEIGHT) {
                if (stream.getYAxisMin() > stream.getYAxisMax()) { //swaps values
                    float min = stream.getYAxisMin();
                    stream.setYAxisMin(stream.getYAxisMax());
                    stream.setYAxisMax(min);
                }
            }

            if (stream.getGraphType() == GraphType.BINARY) {
                stream.verifyFlip();
            }
        }
    }

    /**
     * After the base class swaps in a new widget object, selectedStream is pointed at the same
     * index in the new widget, so a cancel still finds a non-null stream while a removal is
     * pending.
     */
    @Override
    protected void replaceWidget(SuperGraph superGraph) {
        super.replaceWidget(superGraph);
        if (pendingDeleteIndex >= 0 && pendingDeleteIndex < superGraph.getDataStreams().size()) {
            selectedStream = superGraph.getDataStreams().get(pendingDeleteIndex);
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        // The add-stream text takes the theme's create text style, and the icon is tinted with
        // that style's colour using SRC_IN.
        AppTheme theme = getAppTheme2();
        streamAdapter.setThemeName(theme.getName());

        TextStyle textStyle = theme.getTextStyle(theme.devices.getCreateTextStyle());
        int textColor = theme.parseColor(textStyle.getColor());

        ThemedTextView.applyTextStyle(addStreamText, theme, textStyle);
        addStreamIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void loadWidget(SuperGraph superGraph) {
        super.loadWidget(superGraph);

        // Font size and alignment are set first; their listeners only write into widget.
        fontSizeSwitch.setFontSize(superGraph.getFontSize());
        alignmentSwitch.setAlignment(superGraph.getTextAlignment());

        streamAdapter.setStreams(superGraph.getDataStreams());
        // A widget loaded with four or more streams starts with the add controls hidden.
        if (superGraph.getDataStreams().size() >= 4) {
            addStreamText.setVisibility(View.GONE);
            addStreamIcon.setVisibility(View.GONE);
        }

        // Each listener is detached while the switch is set and then attached again, so loading
        // does not write the same values back into the widget.
        titleSwitch.setOnCheckedChangeListener(null);
        titleSwitch.setChecked(superGraph.isShowTitle());
        titleSwitch.setOnCheckedChangeListener(switchListener);

        legendSwitch.setOnCheckedChangeListener(null);
        legendSwitch.setChecked(superGraph.isShowLegend());
        legendSwitch.setOnCheckedChangeListener(switchListener);

        xValuesSwitch.setOnCheckedChangeListener(null);
        xValuesSwitch.setChecked(superGraph.isXAxisValues());
        xValuesSwitch.setOnCheckedChangeListener(switchListener);

        fullScreenSwitch.setOnCheckedChangeListener(null);
        fullScreenSwitch.setChecked(superGraph.isAllowFullScreen());
        fullScreenSwitch.setOnCheckedChangeListener(switchListener);

        overrideSwitch.setOnCheckedChangeListener(null);
        overrideSwitch.setChecked(superGraph.isOverrideYAxis());
        overrideSwitch.setOnCheckedChangeListener(switchListener);

        // Reuses the dialog callback to label the button; it also writes the same stacking back
        // into the widget.
        onStackingSelected(superGraph.getStacking());

        updatePeriodSelection(superGraph.getSelectedPeriods());
    }

    /**
     * The button sits inside SwitchTextLayout, which sits inside a block; the block's id selects
     * the setting, and any other id changes nothing.
     */
    private final SwitchButton.SwitchCheckedListener switchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            // the switch block layout that holds the button identifies the setting
            ViewParent vp = buttonView.getParent().getParent();
            View view = (View) vp;

            switch (view.getId()) {
                case R.id.layout_switch_fullscreen:
                    widget.setAllowFullScreen(isChecked);
                    break;
                case R.id.layout_switch_x_values:
                    widget.setXAxisValues(isChecked);
                    break;
                case R.id.layout_switch_legend:
                    widget.setShowLegend(isChecked);
                    break;
                case R.id.layout_switch_title:
                    widget.setShowTitle(isChecked);
                    break;
                case R.id.layout_switch_override:
                    widget.setOverrideYAxis(isChecked);
                    break;
            }
        }
    };

    /**
     * The confirm dialog tag has the form "tab_<index>".
     */
    @Override
    public void onRemoveConfirmed(String tag) {
        super.onRemoveConfirmed(tag);

        // dialog tag carries the index of the stream to remove
        if (tag.startsWith("tab_")) {
            // substring(4) drops the "tab_" prefix; text that does not parse gives the fallback
            // -1.
            int position = NumberParser.parseInt(tag.substring(4), -1);
            removeStream(position);
        }
    }

    /**
     * Rebinds the adapter to the widget's stream list so it matches the widget again, and clears
     * the stream remembered in onRemoveClick.
     */
    @Override
    public void onDialogCancelled(String tag) {
        if (tag.startsWith("tab_")) {
            if (selectedStream != null) {
                streamAdapter.setStreams(widget.getDataStreams());
                selectedStream = null;
            }
        }
    }

    /**
     * Handles the result of the stream editor started under request code 200.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (data != null) {
                    // The editor returns the position of the stream it edited.
                    int position = SuperGraphStreamEditActivity.getStreamId(data);
                    if (resultCode == RESULT_OK) {
                        // RESULT_OK reloads the widget from UserProfile and rebinds the adapter;
                        // if the project or widget is missing, or the widget is not a SuperGraph,
                        // the current widget stays.
                        Project project = UserProfile.INSTANCE.getProjectById(projectId);
                        if (project != null) {
                            Widget w = project.getWidget(widgetId);
                            if (w instanceof SuperGraph) {
                                widget = (SuperGraph) w;
                                streamAdapter.setStreams(widget.getDataStreams());
                            }
                        }
                    } else if (resultCode == 2) {
                        // Result code 2 removes the adapter row at the returned position.
                        streamAdapter.removeAt(position);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Brings back the pending removal index, so replaceWidget can find the stream and a
            // confirmation that arrives after recreation still knows it.
            pendingDeleteIndex = savedInstanceState.getInt(KEY_SAVED_PENDING_DELETE_INDEX, -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedStream = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen allows the stream editor to open again.
        streamEditorOpen = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the pending removal survives activity recreation.
        outState.putInt(KEY_SAVED_PENDING_DELETE_INDEX, pendingDeleteIndex);
    }

    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            // Changes made before a widget is loaded are ignored.
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    private AlignmentSwitch.OnAlignmentChangedListener alignmentListener = new AlignmentSwitch.OnAlignmentChangedListener() {
        @Override
        public void onAlignmentChanged(TextAlignment alignment) {
            if (widget != null) {
                widget.setTextAlignment(alignment);
            }
        }
    };

    @Override
    public void onStackingSelected(Stacking stacking) {
        // The widget must already be loaded, because this runs from loadWidget and from the
        // dialog callback.
        widget.setStacking(stacking);
        // The button shows the title of the chosen stacking.
        stackingButton.setText(stacking.getTitleResId());
    }
}
