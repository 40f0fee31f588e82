package cc.zenbefen.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.weltera.CreateWelteRaTemplateAction;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.google.android.material.snackbar.Snackbar;

import app.resources.ZenbefenApplication;
import app.weltera.preview.TileModeAdapter;
import app.util.BleErrorMessages;

/**
 * Lets the user pick a tile mode, creates a template of that mode, and opens the template editor
 * once the server confirms it.
 */
public class WelteRaTileModeActivity extends BaseActivity {

    /**
     * -1 means unset. If the intent lacks "projectId", no project or widget is found and choosing
     * a mode does nothing.
     */
    private int projectId = -1;
    private int createdTemplateId = -1;

    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, WelteRaTileModeActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    private WelteRa findWelteRa() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }

        return (WelteRa) project.getWidgetByType(WidgetType.DEVICE_TILES);
    }

    private void createTemplate(TileMode tileMode) {
        WelteRa welteRa = findWelteRa();
        if (welteRa == null) {
            return;
        }

        AppTheme appTheme = getAppTheme2();
        // The template is added locally and its id kept before any reply, so the editor can open
        // with that id on success. If the server reports failure, the template stays in the local
        // list.
        TileTemplate template = welteRa.createTileTemplate(tileMode, appTheme);
        createdTemplateId = template.getId();
        welteRa.getTemplates().add(template);

        sendServerAction(new CreateWelteRaTemplateAction(projectId, welteRa.getId(), template));
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        int bgColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        View topLayout = findViewById(R.id.layout_top);
        topLayout.setBackgroundColor(bgColor);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // Only responses for this project with action id 67 count. Success opens the editor for
        // the new template; failure shows the error text and keeps this screen open.
        if (response.getProjectId() == projectId) {
            if (response.getActionId() == 67) {
                if (response.isSuccess()) {
                    startActivityForResult(WelteRaTemplateEditActivity.createIntent(getBaseContext(),
                            projectId, createdTemplateId), 100);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    String errorMsg = BleErrorMessages.getErrorMessage((ZenbefenApplication) getApplication(), response);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_top), errorMsg, Snackbar.LENGTH_LONG);
                    ThemeUtils.applySnackbarStyle(snackbar);
                    snackbar.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result from the editor cancels this screen too. An OK result with null data
        // leaves this screen open.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            } else {
                if (data != null) {
                    int templateId = WelteRaTemplateEditActivity.getTemplateIdExtra(data);
                    data = new Intent().putExtra("tmplId", templateId);
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_weltera_tilemode);

        setTitle(R.string.title_choose_template);

        showBackButton();

        projectId = getIntent().getIntExtra("projectId", -1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        TileModeAdapter tileModeAdapter = new TileModeAdapter();
        tileModeAdapter.setListener(new TileModeAdapter.TileModeListener() {
            @Override
            public void onModeSelected(TileMode tileMode) {
                createTemplate(tileMode);
            }
        });

        recyclerView.setAdapter(tileModeAdapter);
    }

}
