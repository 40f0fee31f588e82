package editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.util.ArrayList;

/**
 * Editor of one widget in an exported app (extras "projId", "id" and optionally "deviceId"; the
 * widget may sit in a tile template). Back writes the edits into the widget and returns RESULT_OK
 * with "id"; the caller sends the update. A missing widget closes the screen.
 */
public abstract class WidgetEditActivity<T extends Widget> extends BaseActivity {

    protected int projectId;
    /** The device the widget's properties go to; the project's first device when not given. */
    protected int deviceId;
    protected T widget;

    protected abstract void applyWidgetChanges(T widget);

    protected abstract int getLayoutId();

    protected abstract WidgetType getWidgetType();

    /**
     * Whether the screen needs the server connection; the connect progress shows while it is
     * missing.
     */
    protected boolean isDataRequired() {
        return true;
    }

    @Override
    protected boolean shouldConnectService() {
        return isDataRequired();
    }

    protected void initViews() {
        setTitle(getWidgetType().getTitleResId());
    }

    protected void loadFromWidget(T widget) {
    }

    protected void sendAction(ServerAction action) {
        sendServerAction(action);
    }

    protected void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public AppTheme getAppTheme2() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        return project == null ? super.getAppTheme2() : ThemeManager.getInstance().getThemeForProject(project);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        showBackButton();
        initViews();

        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        Project project = args == null ? null : UserProfile.INSTANCE.getProjectById(args.getInt("projId"));
        Widget found = project == null ? null : project.getWidget(args.getInt("id"));
        if (found == null || found.getType() != getWidgetType()) {
            finish();
            return;
        }
        projectId = project.getId();
        ArrayList<Device> devices = project.getDevices();
        deviceId = args.getInt("deviceId", devices.isEmpty() ? -1 : devices.get(0).getId());
        //noinspection unchecked
        widget = (T) found;
        loadFromWidget(widget);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (widget == null) {
            super.onBackPressed();
            return;
        }
        applyWidgetChanges(widget);
        Intent data = new Intent();
        data.putExtra("id", widget.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projId", projectId);
        outState.putInt("deviceId", deviceId);
        if (widget != null) {
            outState.putInt("id", widget.getId());
        }
    }
}
