package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import appbar.AppBar;
import host.FragmentHost;

/**
 * The app's activity base on top of AppCompat: the support fragment manager, the toolbar as the
 * app bar, and an {@link #onVisible()} hook run each time the activity has come to the front.
 */
public abstract class CompatActivity extends AppCompatActivity implements FragmentHost {

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    public void setToolbarAsAppBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** The app bar set by {@link #setToolbarAsAppBar(Toolbar)}, or null when there is none. */
    public AppBar getAppBar() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new AppBar(actionBar);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onVisible();
    }

    /** Called once the activity is resumed and shown, after its fragments are resumed too. */
    protected void onVisible() {
    }
}
