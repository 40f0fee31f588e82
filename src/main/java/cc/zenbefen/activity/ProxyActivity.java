package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.activity.NoResourcesActivity;

/**
 * Launcher without a screen of its own: sends the user to NoResourcesActivity when the app's
 * resources are missing, to the projects list when signed in, and to StartActivity otherwise.
 */
public class ProxyActivity extends Activity {

    /**
     * False when the installed package lacks the resources the screens are built from.
     */
    public static boolean hasRequiredResources(Resources resources) {
        try {
            resources.getLayout(R.layout.act_start).close();
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (!hasRequiredResources(getResources())) {
            intent = new Intent(this, NoResourcesActivity.class);
        } else {
            App app = (App) getApplication();
            intent = app.getAccount().isNotLogged() ? new Intent(this, StartActivity.class) : app.getMainIntent();
        }
        startActivity(intent);
        finish();
    }
}
