/*
 * Edits a device selector widget: its text and icon colors, font size, icon visibility, hint text
 * and the devices it offers. initViews binds the views and listeners, and must run before
 * loadWidget, which fills them from the widget. Font size, icon visibility and device membership
 * are written into the widget as the user changes them. applyChanges copies the colors and the
 * hint and reconciles the selected device. Colors arrive through onColorChanged from a
 * ColorPickerDialog that uses the palette built in onThemeApplied, and deletion is refused while
 * other widgets target this selector.
 */
package cc.zenbefen.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.devices.list.DeviceSelectAdapter;
import app.ui.picker.ColorPickerDialog;
import app.util.NumberParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.ui.palette.ColorPalette;
import app.arrays.ArrayUtils;

public final class DeviceSelectorEditActivity extends AbstractEditActivity<DeviceSelector>
        implements ColorPickerDialog.ColorListener {

    private ColorButton textColorButton;
    private ColorButton iconColorButton;
    private FontSizeSwitch fontSizeSwitch;
    private SwitchTextLayout showIconSwitch;
    private ThemedEditText hintEdit;
    private ColorPalette palette;

    private DeviceSelectAdapter deviceSelectAdapter;

    /**
     * Keeps the widget's device id list in step with the adapter's checkboxes; selector and tag
     * events need no handling on this screen.
     */
    private final DeviceSelectAdapter.SelectionListener deviceSelectListener = new DeviceSelectAdapter.SelectionListener() {
        @Override
        public void onDeviceSelected(Device device, boolean selected) {
            // Before a widget is loaded there is nothing to update.
            if (widget == null) {
                return;
            }

            int deviceId = device.getId();
            if (selected) {
                widget.addDeviceId(deviceId);
            } else {
                widget.removeDeviceId(deviceId);
                // at least one device must stay selected
                if (widget.getDeviceIds().length == 0) {
                    // The id just removed is put back, so unchecking the last device is undone.
                    widget.addDeviceId(deviceId);
                }
                // Resyncing the adapter from the ids restores a checkbox the user cleared; e.g.
                // ids [5], unchecking 5 leaves [], 5 is re-added and shown checked again.
                deviceSelectAdapter.selectDevicesByIds(widget.getDeviceIds());
            }
        }

        @Override
        public void onSelectorSelected(DeviceSelector deviceSelector, boolean selected) {
        }

        @Override
        public void onTagSelected(Tag tag, boolean selected) {
        }
    };

    @Override
    protected void applyChanges() {
        // Colors are read from the buttons only here, so a picked color reaches the widget only
        // when changes are applied.
        int textColor = textColorButton.getColor();
        widget.setColor(textColor);

        int iconColor = iconColorButton.getColor();
        widget.setIconColor(iconColor);

        int defColor = getAppTheme2().getDefaultColor(WidgetType.MENU);
        // The default flag is true only when both colors equal the theme's MENU default; a default
        // text color with a custom icon color gives false.
        widget.setDefaultColor((textColor == defColor && iconColor == defColor));

        int[] selectedIds = widget.getDeviceIds();

        // With an empty list, device id 0 is added and selected as the fallback.
        if (selectedIds.length == 0) {
            widget.addDeviceId(0);
            widget.setSelectedDeviceId(0);
        } else {
            String value = widget.getValue();
            // The widget value holds the selected id as text, with 0 as the default when it does
            // not parse.
            int selectedId = NumberParser.parseIntOrDefault(value, 0);
            // If the selected id is no longer in the list, the first id in list order becomes
            // selected; e.g. ids [7, 3] with value "4" selects 7.
            if (!ArrayUtils.contains(selectedIds, selectedId)) {
                widget.setSelectedDeviceId(selectedIds[0]);
            }
            // Sorting comes after the fallback choice, so that choice follows the original order.
            Arrays.sort(selectedIds);
        }

        // An empty field stores an empty hint; the default text is only ever shown as a
        // placeholder.
        widget.setHint(hintEdit.getText().toString());
    }

    @Override
    protected void loadWidget(final DeviceSelector deviceSelector) {
        super.loadWidget(deviceSelector);
        // the default hint is shown as placeholder, not as text
        String deviceSelectorHint = deviceSelector.getHint();
        if (TextUtils.equals(deviceSelectorHint, "Choose Device...")) {
            hintEdit.setText(null);
        } else {
            hintEdit.setText(deviceSelectorHint);
        }

        // Works on a copy so filtering does not change the project's own device list.
        ArrayList<Device> devices = new ArrayList<>(project.getDevices());

        for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            // BLE and Bluetooth devices cannot be chosen here; they are removed through the
            // iterator so the loop does not fail while it modifies the list.
            if (device.getConnectionType() == ConnectionType.BLE || device.getConnectionType() == ConnectionType.BLUETOOTH) {
                iterator.remove();
            }
        }
        deviceSelectAdapter.setItems(devices, null);
        deviceSelectAdapter.selectDevicesByIds(deviceSelector.getDeviceIds());
        
        fontSizeSwitch.setFontSize(deviceSelector.getFontSize());

        textColorButton.setColor(deviceSelector.getColor());
        iconColorButton.setColor(deviceSelector.getIconColor());

        showIconSwitch.setChecked(deviceSelector.isShowIcon());
        // The listener is set after setChecked, so loading the state does not fire it; it writes
        // to the loaded selector at once.
        showIconSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                deviceSelector.setShowIcon(isChecked);
            }
        });
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme appTheme = getAppTheme2();
        deviceSelectAdapter.setThemeName(appTheme.getName());
        // Rebuilt for each theme and extended with the project's colors; the color buttons pass it
        // to the picker.
        this.palette = new ColorPalette(appTheme, false);
        palette.addProjectColors(project);
    }

    @Override
    public void onColorChanged(int id, int color) {
        // Any id other than the text button's updates the icon button.
        if (id == textColorButton.getId()) {
            textColorButton.setColor(color);
        } else {
            iconColorButton.setColor(color);
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DEVICE_SELECTOR;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_device_selector;
    }

    @Override
    protected void initViews() {
        super.initViews();

        final View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden so it does not cover the picker.
                if (v instanceof ColorButton) {
                    hideKeyboard();
                    ColorPickerDialog.showForActivityButton(DeviceSelectorEditActivity.this, (ColorButton) v, palette);
                }
            }
        };

        this.textColorButton = findViewById(R.id.button_text_color);
        textColorButton.setOnClickListener(colorClickListener);
        this.iconColorButton = findViewById(R.id.button_icon_color);
        iconColorButton.setOnClickListener(colorClickListener);

        RecyclerView deviceSelectRecyclerView = findViewById(R.id.devices_select);
        // Nested scrolling is off so the list scrolls with the page around it.
        deviceSelectRecyclerView.setNestedScrollingEnabled(false);
        deviceSelectRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));

        this.deviceSelectAdapter = new DeviceSelectAdapter(false);
        deviceSelectRecyclerView.setAdapter(deviceSelectAdapter);
        this.deviceSelectAdapter.setListener(deviceSelectListener);

        this.fontSizeSwitch = findViewById(R.id.switch_fontsize);
        this.fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        this.hintEdit = findViewById(R.id.edit);
        // This is the same text that loadWidget treats as the default hint.
        hintEdit.setHint("Choose Device...");
        TextView hint_title = findViewById(R.id.title_edit);
        hint_title.setText(R.string.prompt_menu_hint);


        showIconSwitch = findViewById(R.id.switch_text_layout);
        showIconSwitch.setPromptLeft(R.string.prompt_hide);
        showIconSwitch.setPromptRight(R.string.prompt_show);

        final TextView textSwitchBlockTextView = findViewById(R.id.switch_block_title);
        textSwitchBlockTextView.setText(R.string.title_show_icon);
    }

    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            // Guards against a font change arriving before a widget is loaded.
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected void confirmDelete() {
        // Counts the widgets that target this selector; if there are any, an alert with the
        // pluralized count is shown instead of the delete confirmation.
        int count = project.getWidgetsByTargetId(widget.getId()).length;
        if (count == 0) {
            super.confirmDelete();
        } else {
            showAlertDialog("", getString(R.string.alert_device_selector_removal, getResources().getQuantityString(R.plurals.widgets, count, count)));
        }
    }
}
