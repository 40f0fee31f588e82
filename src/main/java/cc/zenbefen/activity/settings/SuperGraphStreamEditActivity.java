/*
 * Edits one data stream of a SuperGraph widget, located through the project id, widget id and
 * stream index passed as intent extras. onCreate resolves the project, widget and stream,
 * finishing early if one is missing, then binds the stream to a GraphDataStreamEditFragment placed
 * in layout_fr. The fragment calls back here for target selection, which goes to
 * SelectTargetActivity with request code 100 and returns through onActivityResult, and for
 * deletion, which goes through a ConfirmRemoveDialog tagged "stream_". A widget callback rebinds
 * the fragment when a newer copy of the graph arrives. Leaving by back or by a confirmed delete
 * finishes with the stream index in the result, using RESULT_OK or 2 respectively.
 */
package cc.zenbefen.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.R;
import cc.zenbefen.activity.SelectTargetActivity;

import app.graph.edit.GraphDataStreamEditFragment;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;

/**
 * Activity that allows to edit stream of the graph.
 */
public final class SuperGraphStreamEditActivity extends BaseActivity
        implements ConfirmRemoveDialog.ConfirmRemoveListener, GraphDataStreamEditFragment.DataStreamActionListener {
    /**
     * All three default to -1 until onCreate reads the extras; streamId is a position in the
     * graph's data stream list.
     */
    private int projectId = -1;
    private int widgetId = -1;
    private int streamId = -1;
    /**
     * Passed unchanged to every bindStream call and may be null.
     */
    private String forced;
    /**
     * Replaced by the widget callback, so onConfirmRemove removes from the most recently delivered
     * graph.
     */
    private SuperGraph superGraph;
    /**
     * The object the fragment edits; the widget callback calls copy with it instead of reassigning
     * the field, so the fragment keeps the same instance.
     */
    private GraphDataStream dataStream;
    private GraphDataStreamEditFragment editorFragment;
    /**
     * True when the graph does not override its Y axis; recomputed before each bind in onCreate
     * and in the widget callback.
     */
    private boolean autoYAxis;

    /**
     * Extra keys must match those read in onCreate and getStreamId.
     */
    public static Intent newIntent(Context context, int projectId, int widgetId, int streamId, String forced) {
        Intent intent = new Intent(context, SuperGraphStreamEditActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("streamId", streamId);
        intent.putExtra("forced", forced);
        return intent;
    }

    /**
     * Yields -1 when the result carries no index.
     */
    public static int getStreamId(Intent data) {
        return data.getIntExtra("streamId", -1);
    }

    @Override
    public void onTargetClick(GraphDataStream dataStream) {
        int selectedId = dataStream.getTargetId();
        Intent intent = SelectTargetActivity.createIntentWithTagGroup(this, WidgetType.ENHANCED_GRAPH, projectId, selectedId, dataStream.getGraphType() != GraphType.BINARY);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();

        // The top bar takes the background of the theme's widget-settings body.
        int topBackgroundColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        findViewById(R.id.layout_top).setBackgroundColor(topBackgroundColor);
    }

    @Override
    public void onConfirmRemove(String tag) {
        // Only the stream deletion dialog uses this tag; other tags are ignored.
        if (tag.startsWith("stream_")) {
            ArrayList<GraphDataStream> streams = superGraph.getDataStreams();
            // The removal and server update happen only for an index inside the list, but the
            // activity still finishes with code 2 either way, so the caller can tell a delete from
            // a normal back.
            if (streamId >= 0 && streamId < streams.size()) {
                streams.remove(streamId);
                sendServerAction(new UpdateWidgetAction(projectId, superGraph));
            }

            Intent data = new Intent();
            data.putExtra("streamId", streamId);
            setResult(2, data);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public void onDeleteStream(GraphDataStream dataStream) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // The dialog is shown only when the project exists.
        if (project == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Removing any dialog left under the same tag keeps a single confirmation on screen.
        Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstanceWithMessage("stream_", getString(R.string.alert_default_confirm));
        dialog.show(ft, "confirm_remove_dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // The local superGraph below is fetched again from the project and shadows the field.
            int selectedId = SelectTargetActivity.getSelectedId(data);

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (dataStream == null || project == null) {
                return;
            }

            SuperGraph superGraph = (SuperGraph) project.getWidget(widgetId);
            if (superGraph == null) {
                return;
            }

            HardwareModelsManager manager = HardwareModelsManager.getInstance();
            // The old model must be looked up before setTargetId overwrites the target.
            HardwareModel oldModel = manager.getModelByTargetId(project, dataStream.getTargetId());

            if (selectedId != dataStream.getTargetId()) {
                //clear values on target change
                dataStream.getValues().clear();
                dataStream.getLiveValues().clear();
            }
            // The target is stored even when unchanged; values are cleared only on a real change.
            dataStream.setTargetId(selectedId);

            HardwareModel newModel = HardwareModelsManager.getInstance().getModelByTargetId(project, selectedId);
            // The range is replaced only while it still equals the old model's defaults, e.g. a
            // stream still at the old defaults gets the new model's defaults, while a user range
            // such as 10 to 50 that differs from them is kept.
            if (newModel != null && oldModel != null) {
                SplitPin splitPin = dataStream.getSplitPin();

                float oldMin = WidgetType.ENHANCED_GRAPH.getDefaultMinValue(oldModel);
                float oldMax = WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(oldModel);

                if (splitPin.getMin() == oldMin && splitPin.getMax() == oldMax) {
                    splitPin.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(newModel));
                    splitPin.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(newModel));
                }
            }

            // Half-open range: 150000 gets SUM, 200000 keeps its current function.
            if (selectedId >= 100_000 && selectedId < 200_000) {
                dataStream.setFunction(AggregationFunction.SUM);
            }

            // The third argument is true only when the graph holds more than one stream.
            editorFragment.bindStream(dataStream, project, superGraph.getDataStreams().size() > 1, forced, autoYAxis);
        }
    }

    @Override
    public void onBackPressed() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            SuperGraph superGraph = (SuperGraph) project.getWidget(widgetId);
            if (superGraph != null) {
                // Cubic smoothing cannot stay on once connecting missing points is off.
                if (!dataStream.isConnectMissingPointsEnabled()) {
                    dataStream.setCubicSmoothingEnabled(false);
                }
                // A zero-width Y range is widened: 0 to 0 becomes 0 to 100, and 5 to 5 becomes 0
                // to 5.
                if (Float.compare(dataStream.getYAxisMin(), dataStream.getYAxisMax()) == 0) {
                    if (Float.compare(dataStream.getYAxisMin(), 0) == 0) {
                        dataStream.setYAxisMax(100);
                    } else {
                        dataStream.setYAxisMin(0);
                    }
                }

                sendServerAction(new UpdateWidgetAction(projectId, superGraph));
            }
        }

        // hideSoftInputFromWindow needs a window token, taken from the focused view or, with no
        // focus, from the fragment container.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.hideSoftInputFromWindow(findViewById(R.id.layout_fr).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        Intent data = new Intent();
        data.putExtra("streamId", streamId);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_super_graph_stream);
        showBackButton();

        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", -1);
        widgetId = intent.getIntExtra("widgetId", -1);
        streamId = intent.getIntExtra("streamId", -1);
        forced = intent.getStringExtra("forced");

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            finish();
            return;
        }

        Widget widget = project.getWidget(widgetId);
        if (!(widget instanceof SuperGraph)) {
            finish();
            return;
        }

        superGraph = (SuperGraph) widget;
        ArrayList<GraphDataStream> streams = superGraph.getDataStreams();
        // An index at or past the list end closes the screen, e.g. index 3 with 3 streams.
        if (streams.size() <= streamId) {
            finish();
            return;
        }

        // The callback reads the dataStream and editorFragment fields, which are assigned further
        // down in this method.
        addWidgetCallback(new WidgetCallback(projectId, widgetId, WidgetType.ENHANCED_GRAPH) {
            @Override
            public void onWidgetFound(int id, Widget newWidget) {
                superGraph = (SuperGraph) newWidget;
                ArrayList<GraphDataStream> streams = superGraph.getDataStreams();
                // A newer graph with fewer streams than the edited index closes the editor.
                if (streams.size() <= streamId) {
                    SuperGraphStreamEditActivity.this.finish();
                    return;
                }

                streams.get(streamId).copy(dataStream);
                autoYAxis = !superGraph.isOverrideYAxis();
                editorFragment.bindStream(dataStream, project, streams.size() > 1, forced, autoYAxis);
            }
        });

        GraphDataStream dataStream = streams.get(streamId);
        this.dataStream = dataStream;
        // TextUtils.isEmpty treats null and "" alike, so both show the default title.
        setTitle(TextUtils.isEmpty(dataStream.getTitle())
                ? getString(R.string.datastream_default_title) : dataStream.getTitle());

        autoYAxis = !superGraph.isOverrideYAxis();
        editorFragment = new GraphDataStreamEditFragment();
        // The fragment is bound before the transaction adds it to layout_fr.
        editorFragment.bindStream(dataStream, project, streams.size() > 1, forced, autoYAxis);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_fr, editorFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the references here lets the graph objects be released with the activity.
        dataStream = null;
        superGraph = null;
    }
}
