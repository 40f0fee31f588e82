package com.zenbefen.android.model.widget.interfaces.weltera;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;

/**
 * How the tiles of a group of devices look and which pin they show. Gson picks the subclass
 * by "mode". templateId is the text id the hardware uses; id is the number within the widget.
 */
public abstract class TileTemplate {

    protected int id;

    protected String templateId;

    protected String name;

    protected String iconName;

    protected TileMode mode;

    protected String boardType;

    protected int[] deviceIds = new int[0];

    protected SplitPin dataStream = new SplitPin();

    protected int tileColor;

    protected int textColor;

    protected boolean showDeviceName = true;

    protected boolean showTileLabel;

    protected WidgetList widgets = new WidgetList();

    protected TileTemplate(TileMode mode) {
        this.mode = mode;
    }

    /**
     * The default text id of a template: "TMPL" and its number, zero-padded to 5+ characters.
     */
    public static String getTemplateId(TileTemplate template) {
        return String.format(java.util.Locale.US, "TMPL%05d", template.id);
    }

    public void setDefaultTemplateId() {
        templateId = getTemplateId(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public TileMode getMode() {
        return mode;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public SplitPin getSplitPin() {
        return dataStream;
    }

    public int getTileColor() {
        return tileColor;
    }

    public void setTileColor(int tileColor) {
        this.tileColor = tileColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    /**
     * The widgets shown on the page of a tile of this template.
     */
    public WidgetList getWidgets() {
        return widgets;
    }

    public Widget getWidget(int id) {
        return widgets.get(id);
    }
}
