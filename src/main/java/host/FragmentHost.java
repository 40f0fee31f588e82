package host;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/** A screen that can show fragments and whose views can be looked up, such as an activity. */
public interface FragmentHost {

    <T extends View> T findViewById(int id);

    FragmentManager getHostFragmentManager();
}
