/*
 * Wheel adapter that labels pin types with fixed English text: DIGITAL and ANALOG get their own
 * names, and every other PinType value falls to the default branch and shows as Virtual.
 */
package app.wheel;

import android.content.Context;

import com.zenbefen.android.model.enums.PinType;

import ui.list.ItemListAdapter;

public final class PinTypeWheel extends ItemListAdapter<PinType> {

    public PinTypeWheel(Context context) {
        super(new ItemFormatter<PinType>() {
            @Override
            public String format(PinType data) {
                switch (data) {
                    case DIGITAL:
                        return "Digital";
                    case ANALOG:
                        return "Analog";
                    default:
                        return "Virtual";
                }
            }
        });
    }
}
