package cc.zenbefen.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import cc.zenbefen.activity.SelectDevicesActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.DeleteWelteRaTemplateAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateWelteRaTemplateAction;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;

import app.arrays.ArrayUtils;
import app.base.ConfirmRemoveDialog;
import app.weltera.edit.ButtonTemplateFragment;
import app.weltera.edit.DimmerTemplateFragment;
import app.weltera.edit.PageTileTemplateFragment;
import app.weltera.edit.TileTemplateEditFragment;
import app.util.NumberParser;

/**
 * Edits one tile template of the project's device tiles widget. projectId and templateId come from
 * the intent or saved state. tilesId is read from the widget in onCreate and is used by every
 * server action sent from here.
 */
public class WelteRaTemplateEditActivity extends BaseActivity implements TileTemplateEditFragment.TemplateCallbacks, ConfirmRemoveDialog.TabActionListener {

    private int projectId;
    private int templateId;
    private int tilesId;

    public static Intent createIntent(Context context, int projectId, int templateId) {
        Intent intent = new Intent(context, WelteRaTemplateEditActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("templateId", templateId);
        return intent;
    }

    /**
     * Returns -1 when the result carries no "templateId" extra.
     */
    public static int getTemplateIdExtra(Intent data) {
        return data.getIntExtra("templateId", -1);
    }

    /**
     * Returns null when the project is not in the loaded profile. The cast assumes the
     * DEVICE_TILES widget is a WelteRa.
     */
    private WelteRa findWelteRa() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }

        return (WelteRa) project.getWidgetByType(WidgetType.DEVICE_TILES);
    }

    private TileTemplate findTemplate() {
        WelteRa welteRa = findWelteRa();
        if (welteRa == null) {
            return null;
        }

        return welteRa.getTemplateById(templateId);
    }

    private TileTemplateEditFragment contentFragment;

    /**
     * position is an index into the template list, not a template id. Removes the template and
     * every tile built from it locally, then sends the delete. Result code 2 is returned either
     * way, but the ids are attached only when the widget was found.
     */
    public void removeTemplate(int position) {
        WelteRa welteRa = findWelteRa();
        if (welteRa != null) {
            TileTemplate tmplt = welteRa.getTemplates().remove(position);
            int tmpltId = tmplt.getId();
            // Iterator removal is needed to drop tiles while walking the list without a
            // ConcurrentModificationException.
            Iterator<Tile> iterator = welteRa.getTiles().iterator();
            while (iterator.hasNext()) {
                Tile tile = iterator.next();
                if (tile.getTemplateId() == tmpltId) {
                    iterator.remove();
                }
            }

            // The delete is sent first, then a request for the whole widget.
            sendServerAction(new DeleteWelteRaTemplateAction(projectId, tilesId, tmpltId));
            sendServerAction(new GetWidgetAction(projectId, tilesId));

            Intent data = new Intent();
            data.putExtra("templateId", tmpltId);
            data.putExtra("projectId", projectId);
            setResult(2, data);
        } else {
            setResult(2);
        }

        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Replaces the template's devices with the picked ids, recomputes its board type and rebuilds
     * its tiles. Does nothing if the project, widget or template is gone.
     */
    private void applyDeviceIds(int[] deviceIds) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        WelteRa welteRa = findWelteRa();
        TileTemplate template = findTemplate();

        if (project == null || welteRa == null || template == null) {
            return;
        }

        template.setDeviceIds(deviceIds);

        HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
        // The board type is the common model name when every device with a known model shares it.
        // Devices without a model are skipped. For example, two A boards give "A", while A and B
        // give "Generic Board". An empty list, or one with no known models, also ends as "Generic
        // Board".
        String boardType = null;
        for (int deviceId : deviceIds) {
            HardwareModel model = hardwareModelsManager.getModelByTargetId(project, deviceId);
            if (model != null) {
                if (boardType == null) {
                    boardType = model.getName();
                } else {
                    if (!TextUtils.equals(boardType, model.getName())) {
                        boardType = "Generic Board";
                        break;
                    }
                }
            }
        }

        template.setBoardType(boardType != null ? boardType : "Generic Board");

        int templateId = template.getId();
        ArrayList<Tile> tiles = welteRa.getTiles();
        Iterator<Tile> tileIterator = tiles.iterator();
        while (tileIterator.hasNext()) {
            Tile tile = tileIterator.next();
            if (tile.getTemplateId() == templateId) {
                tileIterator.remove();

                // Every old tile of this template is dropped, and its device's icon name is
                // cleared and sent, including devices picked again. onBackPressed puts the
                // template's icon back on the devices it still lists.
                int deviceId = tile.getDeviceId();

                if (project.containsDevice(deviceId)) {
                    Device device = project.getDevice(deviceId);
                    device.setIconName(null);

                    sendServerAction(new UpdateDeviceAction(projectId, device));
                }
            }
        }

        // One new tile per picked id, in picked order. A repeated id gives a repeated tile.
        for (int deviceId : deviceIds) {
            Tile tile = new Tile(deviceId, templateId);
            tiles.add(tile);
        }

        contentFragment.bindTemplate(template);
    }

    /**
     * position must be the list index, because the tag built from it reaches removeTemplate, which
     * removes by index.
     */
    private void showConfirmRemoveDialog(int position) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("confirm_remove_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        //tag carries the index of the template to remove
        String actionTag = "tab_" + position;

        ConfirmRemoveDialog.newInstance(actionTag).show(transaction, "confirm_remove_dialog");
    }

    @Override
    public void onTemplateDelete(int position) {
        WelteRa welteRa = findWelteRa();
        if (welteRa == null) {
            return;
        }

        // The argument is looked up as a template id.
        TileTemplate template = welteRa.getTemplateById(position);
        if (template == null) {
            return;
        }

        // Converts the id to the list index that the confirmation tag carries.
        int index = welteRa.getTemplates().indexOf(template);

        showConfirmRemoveDialog(index);
    }

    @Override
    public void onTemplateTitleChanged(String newTitle) {
        // A null or empty title falls back to the generic template hint.
        if (TextUtils.isEmpty(newTitle)) {
            setTitle(R.string.hint_template);
        } else {
            setTitle(newTitle);
        }
    }

    @Override
    public void onDevicesSelect(int id) {
        WelteRa welteRa = findWelteRa();
        if (welteRa == null) {
            return;
        }

        TileTemplate template = welteRa.getTemplateById(id);
        if (template == null) {
            return;
        }

        // Gathers the device ids held by every other template of this widget and passes them to
        // the picker next to this template's own ids. Ids repeated across templates are appended
        // again.
        int[] ids = new int[0];

        for (TileTemplate anotherTemplate : welteRa.getTemplates()) {
            if (anotherTemplate.getId() == id) {
                continue;
            }
            for (int deviceId : anotherTemplate.getDeviceIds()) {
                ids = ArrayUtils.append(ids, deviceId);
            }
        }

        Intent intent = SelectDevicesActivity.createIntent(getBaseContext(),
                WidgetType.DEVICE_TILES,
                projectId,
                template.getDeviceIds(), ids);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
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

        // Only email responses are handled here: a short notice on success, a long one on failure.
        if (response instanceof SendEmailResponse) {
            if (response.isSuccess()) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_fr),
                        getString(R.string.inform_temlate_id_sent), Snackbar.LENGTH_SHORT);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_fr),
                        R.string.prompt_mail_failed, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    public void onTabAction(String tag) {
        // Tags have the form "tab_<index>", so "tab_3" gives index 3.
        if (tag.startsWith("tab_")) {
            int index = NumberParser.parseInt(tag.substring(4));
            removeTemplate(index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying a non-null id array changes the template.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int[] ids = SelectDevicesActivity.getSelectedIds(data);
                    if (ids != null) {
                        applyDeviceIds(ids);
                    }
                }
            }
        }
    }

    /**
     * Leaving the screen is what saves the edit. If the template has an icon name, each of its
     * devices still in the project gets that name and is sent, then the whole template is sent.
     * RESULT_OK with templateId is returned even when nothing was sent.
     */
    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            TileTemplate template = contentFragment.getTemplate();
            if (template != null) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    WelteRa welteRa = (WelteRa) project.getWidgetByType(WidgetType.DEVICE_TILES);
                    if (welteRa != null) {
                        String iconName = template.getIconName();

                        if (iconName != null) {
                            for (int deviceId : template.getDeviceIds()) {
                                if (project.containsDevice(deviceId)) {
                                    Device device = project.getDevice(deviceId);
                                    device.setIconName(iconName);

                                    sendServerAction(new UpdateDeviceAction(projectId, device));
                                }
                            }
                        }
                    }
                }

                // Sent whenever the fragment holds a template, even if the project or widget
                // lookup failed above.
                sendServerAction(new UpdateWelteRaTemplateAction(projectId, tilesId, template));
            }
        }

        Intent data = new Intent();
        data.putExtra("templateId", templateId);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_weltera_template);

        showBackButton();

        // Saved state wins over the intent, so a recreated activity keeps the same ids. A missing
        // key reads as 0.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getInt("projectId");
            templateId = extras.getInt("templateId");
        }

        // Closes at once if the widget or template no longer exists.
        WelteRa welteRa = findWelteRa();
        if (welteRa == null) {
            finish();
            return;
        }

        TileTemplate template = welteRa.getTemplateById(templateId);
        if (template == null) {
            finish();
            return;
        }

        tilesId = welteRa.getId();

        onTemplateTitleChanged(template.getName());

        // Any mode other than PAGE, BUTTON or DIMMER leaves contentFragment null. In that case no
        // editor is added, and onBackPressed sends nothing.
        switch (template.getMode()) {
            case PAGE:
                contentFragment = PageTileTemplateFragment.newInstance(projectId, tilesId, templateId);
                break;
            case BUTTON:
                contentFragment = ButtonTemplateFragment.newInstance(projectId, tilesId, templateId);
                break;
            case DIMMER:
                contentFragment = DimmerTemplateFragment.newInstance(projectId, tilesId, templateId);
                break;
        }

        if (contentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fr, contentFragment)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("templateId", templateId);
    }

}
