/*
 * Shows strings as they are by default, or through a formatter that the caller passes to the
 * second constructor.
 */
package device.picker;

import ui.list.ItemListAdapter;

/**
 * List adapter for strings
 */
public class StringPicker extends ItemListAdapter<String> {

    public StringPicker() {
        super(new ItemFormatter<String>() {
            @Override
            public String format(String item) {
                return item;
            }
        });
    }

    public StringPicker(ItemFormatter<String> formatter) {
        super(formatter);
    }

}
