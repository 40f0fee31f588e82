package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;

import java.util.ArrayList;

/**
 * Where report data comes from: the project's devices or the devices of one tile template.
 * Gson picks the subclass by "type".
 */
public abstract class ReportSource {

    protected Type type;

    protected ArrayList<ReportDataStream> dataStreams = new ArrayList<>();

    protected ReportSource(Type type) {
        this.type = type;
    }

    public ArrayList<ReportDataStream> getDataStreams() {
        return dataStreams;
    }

    public enum Type {
        DEVICE_REPORTS_SOURCE(DeviceReportSource.class),
        TILE_REPORTS_SOURCE(TileTemplateReportSource.class);

        private final Class<? extends ReportSource> reportSourceClass;

        Type(Class<? extends ReportSource> reportSourceClass) {
            this.reportSourceClass = reportSourceClass;
        }

        public Class<? extends ReportSource> getReportSourceClass() {
            return reportSourceClass;
        }

        /**
         * By name; the device source for an unknown one.
         */
        public static Type find(String name) {
            for (Type type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return DEVICE_REPORTS_SOURCE;
        }
    }
}
