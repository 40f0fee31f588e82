/*
 * Settings screen for a Player widget; it only supplies the Player widget type and its layout to
 * the shared TargetColorEditActivity editor.
 */
package cc.zenbefen.activity.settings;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.Player;

public final class PlayerEditActivity extends TargetColorEditActivity<Player> {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.PLAYER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_player;
    }

}
