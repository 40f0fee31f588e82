package app.resources;

/**
 * Row layouts of the selection lists (app.selection).
 */
public final class LayoutIds {

    public static final int titleBlockItem = R.layout.title_block_item;
    public static final int separatorLabelItem = R.layout.separator_label_item;
    public static final int checkBoxTitleBlockItem = R.layout.selector_item_select;
}
