package com.zenbefen.android.model.widget.other.reporting;

/**
 * When a report is made. Gson picks the class by "type".
 */
public class ReportType {

    protected Type type = Type.ONE_TIME;

    public Type getType() {
        return type;
    }

    public enum Type {
        ONE_TIME, DAILY, WEEKLY, MONTHLY;

        public Class<? extends ReportType> getReportClass() {
            return ReportType.class;
        }

        /**
         * By name; ONE_TIME for an unknown one.
         */
        public static Type find(String name) {
            for (Type type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return ONE_TIME;
        }
    }
}
