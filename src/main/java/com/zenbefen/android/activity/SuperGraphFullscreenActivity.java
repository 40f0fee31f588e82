/*
 * Lays out one widget full screen. Its label becomes the title, and the handler that
 * WidgetHandlerFactory gives for the widget's type builds the graph view into the content frame
 * and fills it. The view's row of action buttons is then hidden. The handler is kept so that
 * onResume, onPause and onDestroy pass the screen's lifecycle on to it; all three skip it when
 * onCreate closed the screen before it was made.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.Widget;

import app.resources.PrimaryResourceIds;
import app.widget.factory.WidgetAnimations;

import handlers.WidgetHandlerFactory;

/**
 * Shows one SuperGraph ("projectId", "id") over the whole screen, its title in the dashboard's
 * largest text size ("textSize", px).
 */
public class SuperGraphFullscreenActivity extends BaseActivity {

    private Project project;
    private Widget widget;
    private WidgetAnimations handler;
    private View graphView;

    /**
     * textSizeMax is in pixels; onCreate applies it with COMPLEX_UNIT_PX.
     */
    public static Intent createIntent(Context context, Project project, Widget widget, float textSizeMax) {
        Intent intent = new Intent(context, SuperGraphFullscreenActivity.class);
        intent.putExtra("projectId", project.getId());
        intent.putExtra("id", widget.getId());
        intent.putExtra("textSize", textSizeMax);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_super_graph_fullscreen);

        project = UserProfile.INSTANCE.getProjectById(getIntent().getIntExtra("projectId", -1));
        widget = project == null ? null : project.getWidget(getIntent().getIntExtra("id", -1));
        if (widget == null) {
            finish();
            return;
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(widget.getLabel());
        // 0 when the extra is missing; any value not above 0 keeps the layout's own text size.
        float textSize = getIntent().getFloatExtra("textSize", 0f);
        if (textSize > 0f) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // The handler is chosen by the widget's own type.
        handler = new WidgetHandlerFactory().createHandler(this, widget.getType());
        graphView = handler.createView(this, project, widget);
        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
        // The graph view fills the frame in both directions.
        frame.addView(graphView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // update runs after the view is in the frame, with the same project and widget that
        // createView got.
        handler.update(graphView, project, widget);
        // The period and fullscreen buttons act on the dashboard only.
        ((View) graphView.findViewById(PrimaryResourceIds.superGraphActions).getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            handler.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // release gets back the view this handler made, before the activity itself is torn
            // down.
            handler.release(graphView);
        }
        super.onDestroy();
    }
}
