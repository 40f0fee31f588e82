package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;

import java.util.ArrayList;

/**
 * What the project's Reports widget ("projectId") reports on: the data streams of its sources.
 */
public class ReportsListActivity extends BaseActivity {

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
        ReportingWidget widget = project == null ? null : (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
        if (widget == null) {
            finish();
            return;
        }
        setTitle(widget.getLabel());

        ArrayList<String> labels = new ArrayList<>();
        for (ReportSource source : widget.getSources()) {
            for (ReportDataStream stream : source.getDataStreams()) {
                if (!stream.isPinEmpty()) {
                    labels.add(TextUtils.isEmpty(stream.label) ? stream.pinType.code + String.valueOf(stream.pinIndex) : stream.label);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
