/*
 * Holds the settings of a reports widget: its list of report sources and the look of its button.
 * Both lookups scan the sources in list order and return the first match, so a second device
 * source, or a second source with the same template id, is never returned by them. copy takes
 * every field of another reporting widget after the base fields.
 */
package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;

import java.util.ArrayList;

/**
 * Reports widget: a button opening the reports made from the data streams of its sources.
 */
public class ReportingWidget extends Widget {

    /**
     * Holds sources of both kinds in one list; the device source and the template sources are told
     * apart by their class.
     */
    private ArrayList<ReportSource> reportSources = new ArrayList<>();

    private boolean allowEndUserToDeleteDataOn;

    private int textColor;

    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    public ReportingWidget() {
        super(WidgetType.REPORT);
    }

    public ArrayList<ReportSource> getSources() {
        return reportSources;
    }

    /**
     * The source for the project's devices, or null.
     */
    public ReportSource getDeviceReportSource() {
        for (ReportSource source : reportSources) {
            if (source instanceof DeviceReportSource) {
                return source;
            }
        }
        return null;
    }

    /**
     * The source for the tile template with that id, or null.
     */
    public ReportSource getReportSourceByTemplateId(int templateId) {
        for (ReportSource source : reportSources) {
            // Only template sources are compared by id, so a device source never matches, even for
            // id 0.
            if (source instanceof TileTemplateReportSource
                    && ((TileTemplateReportSource) source).getTemplateId() == templateId) {
                return source;
            }
        }
        return null;
    }

    public boolean isAllowEndUserToDeleteDataOn() {
        return allowEndUserToDeleteDataOn;
    }

    public void setAllowEndUserToDeleteDataOn(boolean allowEndUserToDeleteDataOn) {
        this.allowEndUserToDeleteDataOn = allowEndUserToDeleteDataOn;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    @Override
    public boolean isChanged(Project project) {
        // Any source at all marks the widget as changed, even one without data streams.
        return !reportSources.isEmpty() || super.isChanged(project);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // For a widget of another class only the base fields are copied, and the fields below keep
        // their values.
        if (widget instanceof ReportingWidget) {
            ReportingWidget other = (ReportingWidget) widget;
            // The list is new, but it holds the same source objects as the other widget, so
            // editing a source's data streams shows in both.
            reportSources = new ArrayList<>(other.reportSources);
            allowEndUserToDeleteDataOn = other.allowEndUserToDeleteDataOn;
            textColor = other.textColor;
            edge = other.edge;
            buttonStyle = other.buttonStyle;
        }
    }
}
