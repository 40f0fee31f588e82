package com.zenbefen.android.model.widget.other.reporting.sources;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

/**
 * Report data from pins of the project's devices.
 */
public class DeviceReportSource extends ReportSource {

    public DeviceReportSource() {
        super(Type.DEVICE_REPORTS_SOURCE);
    }
}
