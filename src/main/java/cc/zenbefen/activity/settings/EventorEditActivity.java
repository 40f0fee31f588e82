package cc.zenbefen.activity.settings;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.eventor.Eventor;
import com.zenbefen.android.model.widget.other.eventor.Rule;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.color.ColorButton;

import java.util.ArrayList;

import app.dialogs.DeleteConfirmDialog;
import app.base.ConfirmRemoveDialog;
import app.eventor.EventorRuleAdapter;
import app.ui.palette.ColorPalette;
import app.ui.picker.ColorPickerDialog;
import app.touch.BaseTouchCallback;
import app.util.NumberParser;

/**
 * Eventor settings activity.
 */
public final class EventorEditActivity extends TargetSettingsActivity<Eventor>
        implements ConfirmRemoveDialog.CancelListener, ColorPickerDialog.ColorListener {

    private RecyclerView rulesRecyclerView;
    private EventorRuleAdapter rulesAdapter;

    private ColorButton colorButton;
    private ColorPalette colorPickerHelper;
    /**
     * Target id kept while the device-change confirmation is open. onRemoveConfirmed applies it once
     * confirmed.
     */
    private int pendingModelTargetId;

    private void openAddRuleActivity() {
        Intent intent = EventorRuleActivity.createIntent(this, projectId);
        startActivityForResult(intent, 201);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    private void openEditRuleActivity(Rule rule, int position) {
        Intent intent = EventorRuleActivity.createEditIntent(this, projectId, rule, position);
        startActivityForResult(intent, 201);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void showDeviceChangeDialog() {
        String dialogTag = "device_change_dlg";

        final FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag(dialogTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }

        ConfirmRemoveDialog.newInstance(dialogTag,
                getString(R.string.eventor_device_change_confirm))
                .show(transaction, dialogTag);
    }

    /**
     * The tag "rule_<position>" carries the swiped rule's position to the dialog callbacks.
     */
    private void showRuleRemoveDialog(int position) {
        DeleteConfirmDialog.newInstance(this, "rule_" + position)
                .show(getSupportFragmentManager(), "confirm_remove_dialog");
    }

    /**
     * Puts the adapter's selected rule back at the tagged position, so "rule_2" reinserts it at 2.
     * A negative parsed position is ignored.
     */
    @Override
    public void onDialogCancelled(String actionTag) {
        if (!actionTag.startsWith("rule_")) {
            return;
        }

        int position = NumberParser.parseInt(actionTag.substring(5));

        if (position >= 0) {
            Rule rule = rulesAdapter.getSelectedRule();
            rulesAdapter.insertRule(position, rule);
        }
    }

    /**
     * The widget's rules are replaced wholesale by the adapter's list, so the adapter's order and
     * removals become the widget's.
     */
    @Override
    protected void applyChanges() {
        widget.setColor(colorButton.getColor());
        widget.getRules().clear();
        widget.getRules().addAll(rulesAdapter.getRules());
    }

    /**
     * A device whose model fails the widget's check waits for confirmation. Otherwise the change
     * applies at once and the adapter gets the new model. A target with no known model is applied
     * without asking.
     */
    @Override
    protected void changeTargetId(int targetId) {
        HardwareModel model = HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
        if (model != null && !widget.check(model)) {
            pendingModelTargetId = targetId;
            showDeviceChangeDialog();
        } else {
            super.changeTargetId(targetId);
            rulesAdapter.setHardwareModel(HardwareModelsManager.getInstance()
                    .getModelByTargetId(project, targetId));
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        // Rebuilt on each theme change and bound to the current project.
        colorPickerHelper = new ColorPalette(getAppTheme2(), false);
        colorPickerHelper.setProject(project);
    }

    @Override
    protected void loadWidget(Eventor eventor) {
        super.loadWidget(eventor);

        rulesAdapter.setHardwareModel(HardwareModelsManager.getInstance()
                .getModelByWidget(project, eventor));
        rulesAdapter.setRules(eventor.getRules());

        colorButton.setColor(eventor.getColor());
    }

    @Override
    public void onRemoveConfirmed(String actionTag) {
        super.onRemoveConfirmed(actionTag);
        if (actionTag.startsWith("rule_")) {
            rulesRecyclerView.requestLayout();
        } else if ("device_change_dlg".equals(actionTag)) {
            // Confirmed change goes straight to the base class, so the model check is not
            // repeated.
            super.changeTargetId(pendingModelTargetId);
            rulesAdapter.setHardwareModel(HardwareModelsManager.getInstance()
                    .getModelByTargetId(project, pendingModelTargetId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The rule is read from the widget stored in the profile; the result only supplies its
        // index. -1 means a new rule, taken as the last one in the list. An index past the list
        // end reloads the whole widget.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project == null) return;

                Widget tempWdt = project.getWidget(widgetId);
                if (!(tempWdt instanceof Eventor)) return;
                widget = (Eventor) tempWdt;

                int position = EventorRuleActivity.getRuleIndex(data);
                ArrayList<Rule> rules = widget.getRules();

                if (position == -1) {
                    Rule rule = rules.get(rules.size() - 1);
                    rulesAdapter.addRule(rule);
                } else if (position >= 0) {
                    if (rules.size() > position) {
                        Rule rule = rules.get(position);
                        rulesAdapter.replaceRule(rule, position);
                    } else {
                        loadWidget(widget);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDialogShown(String actionTag) {
        if (actionTag.startsWith("rule_")) {
            rulesRecyclerView.requestLayout();
        }
    }

    @Override
    public void onColorChanged(int noMatterTag, int color) {
        colorButton.setColor(color);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.EVENTOR;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_eventor;
    }

    @Override
    protected void initViews() {
        super.initViews();

        rulesRecyclerView = (RecyclerView) findViewById(R.id.items_layout);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(),
                LinearLayoutManager.VERTICAL, false);
        rulesRecyclerView.setLayoutManager(mLayoutManager);
        rulesRecyclerView.setNestedScrollingEnabled(false);

        rulesAdapter = new EventorRuleAdapter(new EventorRuleAdapter.ItemDismissListener() {
            @Override
            public void onItemDismissed(int position) {
                // While the screen is not visible, the swipe is undone at once instead of asking.
                if (visible) {
                    showRuleRemoveDialog(position);
                } else {
                    rulesAdapter.insertRule(position, rulesAdapter.getSelectedRule());
                }
            }
        }, new EventorRuleAdapter.RuleClickListener() {
            @Override
            public void onRuleClick(Rule rule, int position) {
                openEditRuleActivity(rule, position);
            }
        });

        rulesRecyclerView.setAdapter(rulesAdapter);

        BaseTouchCallback touchCallback = new BaseTouchCallback(rulesAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(rulesRecyclerView);

        ThemedButton addTriggerButton = (ThemedButton) findViewById(R.id.action_add_item);
        addTriggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddRuleActivity();
            }
        });
        addTriggerButton.setText(R.string.action_add_new_event);

        colorButton = (ColorButton) findViewById(R.id.button_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(EventorEditActivity.this,
                        colorButton, colorPickerHelper);
            }
        });
    }
}
