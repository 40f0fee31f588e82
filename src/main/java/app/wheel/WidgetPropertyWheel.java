/*
 * Wheel adapter listing widget properties, each shown by the value of its label field, so it needs
 * no Context.
 */
package app.wheel;

import com.zenbefen.android.model.enums.WidgetProperty;

import ui.list.ItemListAdapter;

public class WidgetPropertyWheel extends ItemListAdapter<WidgetProperty> {

    public WidgetPropertyWheel() {
        super(new ItemFormatter<WidgetProperty>() {
            @Override
            public String format(WidgetProperty data) {
                return data.label;
            }
        });
    }
}
