package com.zenbefen.android.widget.dashboard.views.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.util.ArrayList;

import app.util.DisplayUtils;

/**
 * Draws a SuperGraph: each stream's points (its live ones for LIVE) as a line in the stream's
 * colour. x spans the period's count from the graph's period start (for LIVE from 0, or, once the
 * newest live point lies past the count, the count ending at that point); y spans the stream's
 * min..max, a stream with one level drawn across the middle.
 */
public class SuperGraphView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private SuperGraph graph;

    public SuperGraphView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DisplayUtils.dpToPx(2F, context));
    }

    public void setGraph(SuperGraph graph) {
        this.graph = graph;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (graph == null) {
            return;
        }
        GraphPeriod period = graph.getPeriod();
        boolean live = period == GraphPeriod.LIVE;
        float start = live ? 0 : graph.getPeriodStart();
        for (GraphDataStream stream : graph.getDataStreams()) {
            ArrayList<Value> values = stream.getLiveValues();
            if (live && !values.isEmpty()) {
                start = Math.max(start, values.get(values.size() - 1).x - period.count);
            }
        }
        float width = getWidth();
        float height = getHeight();
        for (GraphDataStream stream : graph.getDataStreams()) {
            ArrayList<Value> values = live ? stream.getLiveValues() : stream.getValues();
            float min = live ? stream.getMinYLive() : stream.getMinY();
            float range = (live ? stream.getMaxYLive() : stream.getMaxY()) - min;
            path.rewind();
            float x = 0;
            float y = 0;
            for (int i = 0; i < values.size(); i++) {
                Value value = values.get(i);
                x = (value.x - start) * width / period.count;
                y = range == 0 ? height / 2 : height - (value.y - min) * height / range;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(stream.getColor());
            if (values.size() == 1) {
                // A lone point is a dot as wide as the line.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, paint.getStrokeWidth() / 2, paint);
                paint.setStyle(Paint.Style.STROKE);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }
}
