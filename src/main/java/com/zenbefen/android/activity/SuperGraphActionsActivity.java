/*
 * Offers the periods a SuperGraph was set up with as a plain list. onCreate looks up the widget,
 * closes unless it is a SuperGraph, and builds one label per entry of getSelectedPeriods. A tap on
 * a row applies that period through selectPeriod, which also stores it in the app's project cache
 * and ends the screen with RESULT_OK and the widget id.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * The actions of a running SuperGraph ("projectId", "id"): pick one of its periods. The graph
 * then starts again on the first page of that period.
 */
public class SuperGraphActionsActivity extends BaseActivity {

    private SuperGraph superGraph;
    /**
     * Kept from the intent for the cache update in selectPeriod.
     */
    private int projectId;

    public static Intent createIntent(Context context, Project project, Widget widget) {
        Intent intent = new Intent(context, SuperGraphActionsActivity.class);
        intent.putExtra("projectId", project.getId());
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_super_graph_actions);
        showBackButton();

        projectId = getIntent().getIntExtra("projectId", -1);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        Widget widget = project == null ? null : project.getWidget(getIntent().getIntExtra("id", -1));
        // instanceof is false for null too, so a missing project or widget also closes the screen.
        if (!(widget instanceof SuperGraph)) {
            finish();
            return;
        }
        superGraph = (SuperGraph) widget;
        setTitle(superGraph.getLabel());

        final GraphPeriod[] periods = superGraph.getSelectedPeriods();
        // labels[i] is the text of periods[i], so a list position maps straight back to its
        // period: with periods [A, B], a tap on row 1 selects B.
        String[] labels = new String[periods.length];
        for (int i = 0; i < periods.length; i++) {
            labels[i] = getString(periods[i].getLabelResId());
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPeriod(periods[position]);
            }
        });
    }

    private void selectPeriod(GraphPeriod period) {
        // Changes the widget object held in the profile; the caller learns which widget changed
        // from "id" in the result.
        superGraph.setPeriod(period);
        superGraph.setPeriodPage(0);
        // The cache entry is keyed by project id and widget id, so the chosen period is kept apart
        // from the widget object.
        getApp().projectCache.updatePeriod(projectId, superGraph.getId(), period);
        Intent data = new Intent();
        data.putExtra("id", superGraph.getId());
        setResult(RESULT_OK, data);
        finish();
    }
}
