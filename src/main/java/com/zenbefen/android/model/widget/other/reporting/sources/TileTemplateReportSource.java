package com.zenbefen.android.model.widget.other.reporting.sources;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

/**
 * Report data from a pin of every device of one tile template.
 */
public class TileTemplateReportSource extends ReportSource {

    private int templateId;

    public TileTemplateReportSource() {
        super(Type.TILE_REPORTS_SOURCE);
    }

    public TileTemplateReportSource(int templateId) {
        this();
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
