/*
 * Offers the two Boolean items true then false, shown as AM and PM, so position 0 is AM.
 */
package device.picker;

import ui.list.ItemListAdapter;

/**
 * List adapter for AM/PM
 */
public final class AmPmPicker extends ItemListAdapter<Boolean> {

    public AmPmPicker() {
        super(new ItemFormatter<Boolean>() {
            @Override
            public String format(Boolean item) {
                return item ? "AM" : "PM";
            }
        });
        addItem(true);
        addItem(false);
    }

}
