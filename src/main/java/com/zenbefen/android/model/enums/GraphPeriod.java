package com.zenbefen.android.model.enums;

import cc.zenbefen.R;

/**
 * Time spans a graph can show. A period covers count steps of its granularity; the tag is its
 * JSON form. Periods with the same span at two resolutions are each other's counterpart.
 */
public enum GraphPeriod {

    LIVE("LIVE", Granularity.SECOND, 60, R.string.period_live),
    ONE_HOUR("ONE_HOUR", Granularity.MINUTE, 60, R.string.period_one_hour),
    SIX_HOURS("SIX_HOURS", Granularity.MINUTE, 360, R.string.period_six_hours),
    DAY("DAY", Granularity.HOURLY, 24, R.string.period_day),
    N_DAY("N_DAY", Granularity.MINUTE, 1440, R.string.period_day),
    WEEK("WEEK", Granularity.HOURLY, 168, R.string.period_week),
    N_WEEK("N_WEEK", Granularity.MINUTE, 10080, R.string.period_week),
    MONTH("MONTH", Granularity.DAILY, 30, R.string.period_month),
    N_MONTH("N_MONTH", Granularity.HOURLY, 720, R.string.period_month),
    THREE_MONTHS("THREE_MONTHS", Granularity.DAILY, 90, R.string.period_three_months),
    ONE_YEAR("ONE_YEAR", Granularity.DAILY, 365, R.string.period_year);

    /**
     * The periods a SuperGraph offers, in selector order.
     */
    public static final GraphPeriod[] SUPER_GRAPH_PERIODS = values();

    public final String tag;
    public final Granularity granularity;
    public final int count;
    private final int labelResId;

    GraphPeriod(String tag, Granularity granularity, int count, int labelResId) {
        this.tag = tag;
        this.granularity = granularity;
        this.count = count;
        this.labelResId = labelResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    /**
     * Span in milliseconds.
     */
    private long getDuration() {
        return count * granularity.scale;
    }

    /**
     * True for a period drawn at a finer step than its counterpart.
     */
    public boolean isHighResolution() {
        GraphPeriod counterpart = getCounterpart();
        return counterpart != null && granularity.scale < counterpart.granularity.scale;
    }

    /**
     * The other period with the same span, or null.
     */
    public GraphPeriod getCounterpart() {
        for (GraphPeriod period : values()) {
            if (period != this && period.getDuration() == getDuration()) {
                return period;
            }
        }
        return null;
    }

    /**
     * Index of the period in the array, or -1.
     */
    public static int find(GraphPeriod[] periods, GraphPeriod period) {
        for (int i = 0; i < periods.length; i++) {
            if (periods[i] == period) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Step of the points of a period; scale is its length in milliseconds.
     */
    public enum Granularity {
        SECOND(1000L),
        MINUTE(60_000L),
        HOURLY(3_600_000L),
        DAILY(86_400_000L);

        public final long scale;

        Granularity(long scale) {
            this.scale = scale;
        }
    }
}
