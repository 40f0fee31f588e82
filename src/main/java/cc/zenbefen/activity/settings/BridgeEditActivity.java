/*
 * Editor screen for a bridge widget, supplying only its layout and widget type and leaving all
 * editing behavior to NoPinColorEditActivity.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.Bridge;

public final class BridgeEditActivity extends NoPinColorEditActivity<Bridge> {

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_bridge;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BRIDGE;
    }

}
