/*
 * An abstract editor screen for one tile template of a WelteRa widget, which subclasses finish by
 * supplying the layout. onViewCreated reads project, widget and template ids from saved state or
 * arguments and resolves them through UserProfile. It then builds placeholder preview tiles and
 * calls bindTemplate to fill every view. After that, each edit (name, template id, min, max, range
 * mapping, pin, icon) is written straight into the shared template object, and name changes
 * re-render the preview through updateTiles. Title, delete and device-selection events go to the
 * host activity when it implements TemplateCallbacks, and onDestroyView drops the model references
 * again.
 */
package app.weltera.edit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;

import app.ui.picker.PinSelectDialog;
import app.util.DisplayUtils;
import dialogs.IconPickerDialog;
import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.R;
import cc.zenbefen.widget.block.TargetBlock;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.dashboard.views.weltera.ButtonTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.DimmerTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesAdapter;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesRecyclerView;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ImagePickerButton;
import com.zenbefen.android.widget.themed.PinButton;
import com.zenbefen.android.widget.themed.text.ErrorTextView;

import java.util.ArrayList;

public abstract class TileTemplateEditFragment extends BaseFragment implements PinSelectDialog.PinSelectListener, IconPickerDialog.IconSelectListener {

    private EditText titleEdit;
    private EditText templateIdEdit;
    private ErrorTextView templateIdError;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;
    private ImageView highLowIcon;
    private PinButton pinButton;
    private ImagePickerButton iconButton;
    private TargetBlock targetBlock;
    private TilesRecyclerView tilesRecycler;
    private TilesAdapter tileAdapter;

    protected Project project;
    protected WelteRa welteRa;
    protected TileTemplate template;
    /**
     * Template ids of every other template in the same widget, used to reject duplicates; stays
     * empty unless onViewCreated finds more than one template.
     */
    private String[] templateIds = new String[0];

    /**
     * Placeholder tiles shown in the preview, one per widget column, rebuilt in onViewCreated.
     */
    private ArrayList<Tile> tiles = new ArrayList<>();

    /**
     * Root view of the inflated layout, set at the end of onCreateView and recoloured by
     * applyTheme.
     */
    protected ViewGroup container;

    private void applyMaxPin() {
        // The value listener can fire before onViewCreated has resolved the model or after
        // onDestroyView has cleared it, so the write is skipped then.
        if (welteRa == null || template == null) {
            return;
        }

        // An empty field falls back to the board's default maximum from getMaxValue, e.g. 255 when
        // no hardware model is found.
        template.getSplitPin().setMax(maxEdit.getValueOrDefault(getMaxValue()));
    }

    private void applyMinPin() {
        if (welteRa == null || template == null) {
            return;
        }

        // An empty field falls back to the board's default minimum from getMinValue, which is 0
        // when no model is found.
        template.getSplitPin().setMin(minEdit.getValueOrDefault(getMinValue()));
    }

    private void showPinSelectDialog() {
        if (template == null || project == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // Any dialog still attached under the same tag is removed in the same transaction that
        // shows the new one, so at most one picker is on screen.
        Fragment alreadyFragment = fragmentManager.findFragmentByTag("pin_select_dialog");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (alreadyFragment != null) {
            fragmentTransaction.remove(alreadyFragment);
        }

        PinSelectDialog.Builder onBuilder = new PinSelectDialog.Builder()
                .setTag(0)
                .setWidgetType(WidgetType.DEVICE_TILES)
                .setSelectedSplitPin(template.getSplitPin())
                .setFilter(new VirtualPinFilter())
                .forModel(template.getBoardType());

        PinSelectDialog onDialog = onBuilder.build();
        onDialog.show(fragmentTransaction, "pin_select_dialog");
    }

    private void toggleRangeMapping() {
        // The icon's selected state is flipped first and then copied into the split pin, so view
        // and model stay in step; this runs only from the click listener attached when highLowIcon
        // exists.
        highLowIcon.setSelected(!highLowIcon.isSelected());
        template.getSplitPin().setRangeMappingOn(highLowIcon.isSelected());
    }

    protected void applyTheme() {
        // Runs from onViewCreated, after onCreateView has set container, tileAdapter and
        // tilesRecycler, which are used here without null checks.
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        WidgetSettings settings = appTheme.widgetSettings;
        int bodyBackColor = appTheme.parseColor(settings.body.getBackgroundColor());
        container.setBackgroundColor(bodyBackColor);

        // The range-mapping icon is optional in the subclass layout, so it is tinted only when
        // present.
        if (highLowIcon != null) {
            highLowIcon.setColorFilter(appTheme.parseColor(settings.inputPinField.getPinColors()[0]));
        }

        tileAdapter.setThemeName(appTheme.getName());
        tilesRecycler.applyTheme(appTheme);
        tilesRecycler.setBackgroundColor(appTheme.parseColor(appTheme.widget.getBackgroundColor()));
    }

    @Override
    public void onPinSelected(Pin pin, int tag) {
        // 0 is the only tag this fragment passes to the pin dialog.
        if (tag == 0) {
            template.getSplitPin().setUiPin(pin);
            pinButton.setPin(pin);
        }
    }

    @Override
    public void onIconSelected(String path, String tag) {
        // "tmpl" is the widget id the icon button passes to showIconPicker, so only that picker's
        // result updates the template icon.
        if ("tmpl".equals(tag)) {
            template.setIconName(path);
            iconButton.setImageZenbefenUri(path);
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected String getDefaultPinValue() {
        return "3.14159265";
    }

    protected int getMaxValue() {
        if (template == null) {
            return 255;
        }

        String boardType = template.getBoardType();
        // An empty board type is looked up as "Generic Board"; an unknown model falls back to 255.
        boardType = TextUtils.isEmpty(boardType) ? "Generic Board" : boardType;
        HardwareModel hardwareModel = HardwareModelsManager.getInstance().find(boardType);
        if (hardwareModel == null) {
            return 255;
        }

        return WidgetType.DEVICE_TILES.getDefaultMaxValue(hardwareModel);
    }

    protected int getMinValue() {
        if (template == null) {
            return 0;
        }

        String boardType = template.getBoardType();
        // Same lookup as getMaxValue; an unknown model falls back to 0.
        boardType = TextUtils.isEmpty(boardType) ? "Generic Board" : boardType;
        HardwareModel hardwareModel = HardwareModelsManager.getInstance().find(boardType);
        if (hardwareModel == null) {
            return 0;
        }

        return WidgetType.DEVICE_TILES.getDefaultMinValue(hardwareModel);
    }

    NumberEditText getMaxEditText() {
        return maxEdit;
    }

    NumberEditText getMinEditText() {
        return minEdit;
    }

    public TileTemplate getTemplate() {
        // Before the views exist there is nothing to validate, so the template is returned as
        // stored.
        if (template == null || templateIdEdit == null) {
            return template;
        }

        String templateId = templateIdEdit.getText().toString();
        // The typed id is kept only if it is non-empty, not used by another template and at least
        // 5 characters long; for example "abc" or a duplicate id makes the template reset to its
        // default id.
        if (!TextUtils.isEmpty(templateId)
                && ArrayUtils.indexOf(templateIds, templateId) < 0
                && templateId.length() >= 5) {
            return template;
        }

        template.setDefaultTemplateId();

        return template;
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        // Uses the title field's window token, so this needs the view to be created and the
        // fragment attached to an activity.
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            if (keyboard.isAcceptingText()) {
                keyboard.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Every preview tile is reset to the default value before rebinding, so changing the name or
     * template never shows stale values. welteRa must be non-null here.
     */
    void updateTiles() {
        for (Tile tile : tiles) {
            tile.getSplitPin().setValue(getDefaultPinValue());
        }
        // Rebinds the template, the placeholder tiles and the widget's alignment and columns to
        // the adapter in one call.
        tileAdapter.setItems(template, tiles, welteRa.getAlignment(), welteRa.getColumns(), null);
    }

    void showIconPicker(String currentIconPath, String widgetId) {
        // Same single-instance pattern as showPinSelectDialog: any dialog already under
        // "icon_picker" is removed before the new one is shown.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment alreadyFragment = fragmentManager.findFragmentByTag("icon_picker");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (alreadyFragment != null) {
            fragmentTransaction.remove(alreadyFragment);
        }

        IconPickerDialog fragment = IconPickerDialog.newInstance(currentIconPath, widgetId);
        fragment.show(fragmentTransaction, "icon_picker");
    }

    public void bindTemplate(TileTemplate template) {
        // Setting text fires the title watcher, which writes the name back into the template,
        // refreshes the preview and notifies the host activity.
        titleEdit.setText(template.getName());

        SplitPin splitPin = template.getSplitPin();
        minEdit.setValue(splitPin.getMin());
        maxEdit.setValue(splitPin.getMax());

        if (highLowIcon != null) {
            highLowIcon.setSelected(splitPin.isRangeMappingOn());
        }

        // Unlike getMaxValue, the board type is looked up as stored, with no "Generic Board"
        // fallback; with no model found the pin button gets a null pin.
        HardwareModel hardwareModel = HardwareModelsManager.getInstance().find(template.getBoardType());
        Pin pin = hardwareModel == null ? null : hardwareModel.getPin(splitPin);
        pinButton.setPin(pin);

        // Setting this text runs the template id watcher, so an invalid stored id immediately
        // shows its error and is replaced by the default id.
        templateIdEdit.setText(template.getTemplateId());
        iconButton.setImageZenbefenUri(template.getIconName());

        updateTiles();

        int[] deviceIds = template.getDeviceIds();
        int availableDevices = deviceIds.length;
        Resources res = getResources();
        // 0 ids shows the select prompt; 1 id shows that device if the project still has it and
        // the prompt otherwise; more ids show a plural count, e.g. 3 gives the "devices" quantity
        // string for 3.
        if (availableDevices == 0) {
            targetBlock.setIcon(R.drawable.icn_default_device_new);
            targetBlock.setTitle(R.string.prompt_select_devices);
            targetBlock.hideSubtitle();
        } else if (availableDevices == 1) {
            if (project.containsDevice(deviceIds[0])) {
                Device device = project.getDevice(deviceIds[0]);
                targetBlock.setDevice(device);
            } else {
                targetBlock.setIcon(R.drawable.icn_default_device_new);
                targetBlock.setTitle(R.string.prompt_select_devices);
                targetBlock.hideSubtitle();
            }
        } else {
            targetBlock.setIcon(R.drawable.icn_default_device_new);
            targetBlock.setTitle(res.getQuantityString(R.plurals.devices, availableDevices, availableDevices));
            targetBlock.hideSubtitle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view to the
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);

        titleEdit = view.findViewById(R.id.edit_title);
        titleEdit.setHint(R.string.hint_template);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes can arrive before the template is resolved or after it is cleared, so
                // nothing is written then.
                if (template != null) {
                    String name = s.toString();
                    template.setName(name);
                    updateTiles();

                    if (template != null && getActivity() instanceof TemplateCallbacks) {
                        ((TemplateCallbacks) getActivity()).onTemplateTitleChanged(name);
                    }
                }
            }
        });

        templateIdEdit = view.findViewById(R.id.edit_template_id);
        // The watcher reads templateIdError only when the text changes, which first happens in
        // bindTemplate after this method has assigned that field.
        templateIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String id = s.toString();
                // Each rejection shows its message and stores TileTemplate.getTemplateId(template)
                // in place of the typed text, so the model never holds an invalid id. For example
                // "ab12" has 4 characters and gets the minimum-length message with 5.
                if (TextUtils.isEmpty(id)) {
                    templateIdError.setText(R.string.error_template_id_empty);
                    if (templateIdError.getVisibility() != View.VISIBLE) {
                        templateIdError.setVisibility(View.VISIBLE);
                    }
                    if (template != null) {
                        template.setTemplateId(TileTemplate.getTemplateId(template));
                    }
                } else if (id.length() < 5) {
                    templateIdError.setText(getString(R.string.error_template_id_small, 5));
                    if (templateIdError.getVisibility() != View.VISIBLE) {
                        templateIdError.setVisibility(View.VISIBLE);
                    }
                    if (template != null) {
                        template.setTemplateId(TileTemplate.getTemplateId(template));
                    }
                } else if (ArrayUtils.indexOf(templateIds, id) >= 0) {
                    templateIdError.setText(R.string.error_template_id_unique);
                    if (templateIdError.getVisibility() != View.VISIBLE) {
                        templateIdError.setVisibility(View.VISIBLE);
                    }
                    if (template != null) {
                        template.setTemplateId(TileTemplate.getTemplateId(template));
                    }
                } else {
                    // Accepted ids are stored as typed and any visible error is hidden.
                    if (template != null) {
                        template.setTemplateId(id);
                    }
                    if (templateIdError.getVisibility() == View.VISIBLE) {
                        templateIdError.setVisibility(View.GONE);
                    }
                }
            }
        });

        templateIdError = view.findViewById(R.id.error_template_id);

        iconButton = view.findViewById(R.id.icon_button);
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (template != null) {
                    // "tmpl" comes back as the tag in onIconSelected.
                    showIconPicker(template.getIconName(), "tmpl");
                }
            }
        });

        TextView modeTitle = view.findViewById(R.id.title_pin_mode);
        modeTitle.setText(R.string.prompt_mode_input);

        pinButton = view.findViewById(R.id.button_pin);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinSelectDialog();
            }
        });

        minEdit = view.findViewById(R.id.edit_min);
        minEdit.setOnValueChangedListener(new NumberEditText.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberEditText editText, float value) {
                // Every value change is written into the template's split pin at once.
                applyMinPin();
            }
        });
        minEdit.lockEditMode();

        maxEdit = view.findViewById(R.id.edit_max);
        maxEdit.setOnValueChangedListener(new NumberEditText.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberEditText editText, float value) {
                applyMaxPin();
            }
        });
        maxEdit.lockEditMode();

        highLowIcon = view.findViewById(R.id.image_highlow);
        // The range-mapping toggle is optional in the layout, so its listener is attached only
        // when the view exists.
        if (highLowIcon != null) {
            highLowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleRangeMapping();
                }
            });
        }

        View deleteButton = view.findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host handles deletion using the template's numeric id; a host without
                // TemplateCallbacks gets no event.
                if (template != null && getActivity() instanceof TemplateCallbacks) {
                    ((TemplateCallbacks) getActivity()).onTemplateDelete(template.getId());
                }
            }
        });

        targetBlock = view.findViewById(R.id.block_target);
        View actionDevices = view.findViewById(R.id.action_devices);
        actionDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (template != null && getActivity() instanceof TemplateCallbacks) {
                    ((TemplateCallbacks) getActivity()).onDevicesSelect(template.getId());
                }
            }
        });

        tilesRecycler = view.findViewById(R.id.items_layout);
        // The preview ignores all tile interactions, so each listener method is left empty.
        tileAdapter = new TilesAdapter(new TilesAdapter.OnTileActionListener() {
            @Override
            public void onTileClick(Tile tile) {

            }

            @Override
            public void onButtonPressed(ButtonTileLayout tile, boolean down) {

            }

            @Override
            public void onDimmerTrackingTouch(DimmerTileLayout tile, boolean start) {

            }

            @Override
            public void onTileValueChanged(int tileId, int value) {

            }

            @Override
            public void onTemplateClick(TileTemplate template) {

            }

        });
        // Preview mode is switched on before the adapter is attached to the recycler.
        tileAdapter.setPreviewMode(true);
        tilesRecycler.setAdapter(tileAdapter);
        tilesRecycler.setNestedScrollingEnabled(false);

        // at least one pixel of padding around the tiles
        int pads = DisplayUtils.dpToPx(0.5f, inflater.getContext());
        // On a low-density screen 0.5 dp can convert to 0 px, so the padding is clamped to at
        // least 1 px.
        if (pads < 1) {
            pads = 1;
        }
        tilesRecycler.setPaddingRelative(pads, pads, pads, pads);

        this.container = (ViewGroup) view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes the listener guards skip any callbacks that arrive after the view
        // is gone.
        project = null;
        welteRa = null;
        template = null;
        // Runs after the references are cleared and after super, using the adapter created in
        // onCreateView.
        tileAdapter.release();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme();
        // Saved state wins over arguments, so a recreated fragment reopens the same template.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // With no bundle at all, every id stays -1.
        int profileId = -1;
        int tileId = -1;
        int templateId = -1;
        if (savedInstanceState != null) {
            profileId = savedInstanceState.getInt("project_id");
            tileId = savedInstanceState.getInt("widget_id");
            templateId = savedInstanceState.getInt("template_id");
        }
        Project project = UserProfile.INSTANCE.getProjectById(profileId);
        this.project = project;
        if (project != null) {
            // The editor only fills in when the widget id resolves to a WelteRa; otherwise the
            // views stay empty.
            Widget widget = project.getWidget(tileId);
            if (widget instanceof WelteRa) {
                welteRa = (WelteRa) widget;
                int columns = welteRa.getColumns();
                // The preview grid has one row with as many columns as the widget, matching the
                // one-tile-per-column placeholders built below.
                tilesRecycler.setGridLayout(1, welteRa.getColumns());

                TileTemplate tileTemplate = welteRa.getTemplateById(templateId);
                template = tileTemplate;

                // Template ids of the other templates, used for the uniqueness check
                ArrayList<TileTemplate> templates = welteRa.getTemplates();
                if (templates.size() > 1) {
                    // Sized to leave out the edited template; for example, 3 templates give an
                    // array of the 2 other templates' ids.
                    templateIds = new String[templates.size() - 1];
                    int arrayIndex = 0;
                    for (TileTemplate t : templates) {
                        if (t.getId() != templateId) {
                            templateIds[arrayIndex] = t.getTemplateId();
                            ++arrayIndex;
                        }
                    }
                }

                if (tileTemplate != null) {
                    tiles.clear();
                    // For example, 3 columns make tiles -100, -101 and -102 on virtual pins 0, 1
                    // and 2, each online and showing getDefaultPinValue.
                    for (int i = 0; i < columns; ++i) {
                        Tile currentTile = new Tile(-100 - i, templateId);
                        currentTile.setOnline(true);
                        SplitPin splitPin = currentTile.getSplitPin();
                        splitPin.setUiPin(new Pin(i, PinType.VIRTUAL));
                        splitPin.setValue(getDefaultPinValue());
                        tiles.add(currentTile);
                    }

                    // Called only after template, tiles and templateIds are set, because the
                    // watchers fired while binding read them.
                    bindTemplate(template);
                }
            }
        }
    }

    /**
     * Implemented by the host activity; every call site first checks the activity with instanceof,
     * so hosts without it get no events.
     */
    public interface TemplateCallbacks {
        void onTemplateDelete(int templateId);

        void onTemplateTitleChanged(String title);

        void onDevicesSelect(int templateId);
    }
}
