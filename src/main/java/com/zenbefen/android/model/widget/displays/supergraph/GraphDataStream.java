/*
 * Describes one data series of a SuperGraph: a target and pin, drawing type and color, the
 * aggregation function, labels, a math formula and y-axis scaling. The transient lists and min/max
 * fields hold loaded history and live points and their y bounds; the transient keyword keeps them
 * out of Java serialization and copy does not touch them. copy takes every stored setting and
 * builds a new SplitPin from the source's. isChanged and isLiveSupported both depend on whether
 * the pin is non-empty, and verifyFlip clamps the binary flip point into the pin's range.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;

import java.util.ArrayList;

/**
 * One data stream of a SuperGraph: a pin of a target, how it is drawn and scaled, and the
 * values loaded for it (history and live, not stored).
 */
public class GraphDataStream {

    private String title;

    private GraphType graphType = GraphType.LINE;

    private int color;

    private int targetId;

    /**
     * Starts as an empty SplitPin rather than null, so pin checks here have an object to test.
     */
    private SplitPin pin = new SplitPin();

    /**
     * Starts as AVG until a different function is set.
     */
    private AggregationFunction functionType = AggregationFunction.AVG;

    /**
     * Used by verifyFlip only when the graph type is BINARY.
     */
    private int flip;

    /**
     * Low and high are held as strings, unlike the float pairs on the controller widgets, and are
     * null until set.
     */
    private String low;

    private String high;

    private String suffix;

    private String mathFormula;

    private int maximumFractionDigits;

    /**
     * Starts as AUTO; yAxisMin and yAxisMax stay 0 until set.
     */
    private YAxisScale yAxisScale = YAxisScale.AUTO;

    private float yAxisMin;

    private float yAxisMax;

    private float delta;

    private boolean showYAxis;

    private boolean connectMissingPointsEnabled;

    private boolean cubicSmoothingEnabled;

    private boolean isUserDeltaModifyAllowed;

    /**
     * Both lists start empty and are exposed through their getters as the live objects, so callers
     * fill and clear them in place.
     */
    private transient ArrayList<Value> values = new ArrayList<>();

    private transient ArrayList<Value> liveValues = new ArrayList<>();

    /**
     * These four bounds default to 0 and change only through their setters.
     */
    private transient float minY;

    private transient float maxY;

    private transient float minYLive;

    private transient float maxYLive;

    public GraphDataStream() {
    }

    /**
     * Sets only the target and color; every other field keeps its default.
     */
    public GraphDataStream(int targetId, int color) {
        this.targetId = targetId;
        this.color = color;
    }

    /**
     * Takes over the settings of the other stream; the pin is copied, not shared.
     */
    public void copy(GraphDataStream other) {
        // The loaded values and y bounds are not touched, so this stream keeps whatever data it
        // already held.
        title = other.title;
        graphType = other.graphType;
        color = other.color;
        targetId = other.targetId;
        functionType = other.functionType;
        flip = other.flip;
        low = other.low;
        high = other.high;
        suffix = other.suffix;
        mathFormula = other.mathFormula;
        maximumFractionDigits = other.maximumFractionDigits;
        yAxisScale = other.yAxisScale;
        yAxisMin = other.yAxisMin;
        yAxisMax = other.yAxisMax;
        delta = other.delta;
        showYAxis = other.showYAxis;
        connectMissingPointsEnabled = other.connectMissingPointsEnabled;
        cubicSmoothingEnabled = other.cubicSmoothingEnabled;
        isUserDeltaModifyAllowed = other.isUserDeltaModifyAllowed;
        // A new SplitPin is built from the source's pin, so later pin edits on either stream do
        // not reach the other.
        pin = new SplitPin(other.pin);
    }

    /**
     * True if the user bound a pin or named the stream.
     */
    public boolean isChanged(Project project) {
        // True when the pin is non-empty or the title has at least one character; a null or ""
        // title with an empty pin gives false. The project argument is not read.
        return SplitPin.isNotEmpty(pin) || (title != null && !title.isEmpty());
    }

    /**
     * A binary stream flips at a value within the pin range; any other value is moved into it.
     */
    public void verifyFlip() {
        if (graphType == GraphType.BINARY) {
            // Clamps flip between the pin's min and max: with min 0, max 1 and flip 5, Math.min
            // gives 1 and Math.max(0, 1) gives 1. Types other than BINARY leave flip as it is.
            flip = (int) Math.max(pin.getMin(), Math.min(pin.getMax(), flip));
        }
    }

    /**
     * History points come only for virtual pins of a device or tag, live ones for every pin.
     */
    public boolean isLiveSupported() {
        // Gives the same result as the pin half of isChanged.
        return SplitPin.isNotEmpty(pin);
    }

    public SplitPin getSplitPin() {
        return pin;
    }

    /**
     * Stores the given object itself, unlike copy, which builds a new one.
     */
    public void setSplitPin(SplitPin pin) {
        this.pin = pin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public AggregationFunction getFunction() {
        return functionType;
    }

    public void setFunction(AggregationFunction function) {
        this.functionType = function;
    }

    public int getFlip() {
        return flip;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getMathFormula() {
        return mathFormula;
    }

    public void setMathFormula(String mathFormula) {
        this.mathFormula = mathFormula;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public YAxisScale getYAxisScale() {
        return yAxisScale;
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    public float getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public float getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public float getDelta() {
        return delta;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    public boolean isShowYAxis() {
        return showYAxis;
    }

    public void setShowYAxis(boolean showYAxis) {
        this.showYAxis = showYAxis;
    }

    public boolean isConnectMissingPointsEnabled() {
        return connectMissingPointsEnabled;
    }

    public void setConnectMissingPointsEnabled(boolean enabled) {
        this.connectMissingPointsEnabled = enabled;
    }

    public boolean isCubicSmoothingEnabled() {
        return cubicSmoothingEnabled;
    }

    public void setCubicSmoothingEnabled(boolean enabled) {
        this.cubicSmoothingEnabled = enabled;
    }

    public boolean isUserDeltaModifyAllowed() {
        return isUserDeltaModifyAllowed;
    }

    public void setUserDeltaModifyAllowed(boolean allowed) {
        this.isUserDeltaModifyAllowed = allowed;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Value> getValues() {
        return values;
    }

    public ArrayList<Value> getLiveValues() {
        return liveValues;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinYLive() {
        return minYLive;
    }

    public float getMaxYLive() {
        return maxYLive;
    }

    /**
     * Set by the code that loads the data.
     */
    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMinYLive(float minYLive) {
        this.minYLive = minYLive;
    }

    public void setMaxYLive(float maxYLive) {
        this.maxYLive = maxYLive;
    }
}
