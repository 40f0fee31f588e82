package appbar;

import androidx.appcompat.app.ActionBar;

/** The activity's app bar, as set up from its toolbar. */
public final class AppBar {

    private final ActionBar actionBar;

    public AppBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the home button as an "up" arrow. */
    public void setHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }
}
