/*
 * Lists the data streams the project's report widget can cover and lets the user tick them. The
 * widget is found by its type, not by an id. The streams with a pin from every source are
 * flattened into one list in source order. That same list backs the adapter, so a toggle at a
 * position writes isSelected straight into that stream object. A missing project or report widget
 * closes the screen; with no stream left, the empty text shows instead.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;

import java.util.ArrayList;

import app.selection.ReportStreamAdapter;

/**
 * What the project's Reports widget ("projectId") reports on: the data streams of its sources
 * that have a pin, each picked or not for the report.
 */
public class ReportsListActivity extends BaseActivity {

    /**
     * Only the project id is passed; the screen finds the report widget itself with
     * getWidgetByType.
     */
    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, ReportsListActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reports_list);
        showBackButton();

        Project project = UserProfile.INSTANCE.getProjectById(getIntent().getIntExtra("projectId", -1));
        // The REPORT widget is cast to ReportingWidget to reach its sources.
        ReportingWidget widget = project == null ? null : (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
        if (widget == null) {
            finish();
            return;
        }
        setTitle(widget.getLabel());

        final ArrayList<ReportDataStream> streams = new ArrayList<>();
        for (ReportSource source : widget.getSources()) {
            for (ReportDataStream stream : source.getDataStreams()) {
                // Streams without a pin are skipped, so they cannot be picked.
                if (!stream.isPinEmpty()) {
                    streams.add(stream);
                }
            }
        }
        ReportStreamAdapter adapter = new ReportStreamAdapter(new ReportStreamAdapter.ReportStreamListener() {
            @Override
            public void onStreamToggled(int position, boolean checked) {
                // position is used as an index into streams, the same list handed to setStreams
                // below.
                streams.get(position).isSelected = checked;
            }

            @Override
            public void onAddClick() {
                // The list's title row is no add row (its TitleBlock is not of type 2).
            }
        });
        adapter.setStreams(streams, getString(R.string.datastream_default_title));
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The list is set up even when empty; only the visibility of the empty text depends on it.
        findViewById(R.id.empty_text).setVisibility(streams.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
