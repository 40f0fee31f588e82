/*
 * Base screen for editing one control of a dashboard, opened with a dashboard id and a control id.
 * onCreate looks both up through App, fills the optional title field and pin button from the
 * control, and keeps the starting title and pin so hasChanges can compare against them. Pin
 * choices arrive as PinChangedEvent on the default EventBus while the screen is resumed, and they
 * update both the control and the button. Back and up write the edits into the control and return
 * RESULT_OK, and the subclass adds its own values through saveExtras. Delete with pending changes
 * asks for confirmation; otherwise it returns RESULT_CANCELED.
 */
package com.zenbefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.event.DashboardRemovedEvent;
import com.zenbefen.android.event.PinChangedEvent;
import com.zenbefen.android.fragment.ConfirmRemoveDialog;
import com.zenbefen.android.fragment.SelectPinDialogFragment;
import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.widget.font.FontHelper;

import de.greenrobot.event.EventBus;

public abstract class AbstractEditActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    protected Dashboard dashboard;

    protected Control control;

    protected int controlId;

    /**
     * Current pin choice. It starts as the control's pin and is replaced by each PinChangedEvent.
     */
    protected Pin pin;

    @InjectView(R.id.edit_title)
    @Optional
    EditText editTitle;

    @InjectView(R.id.layout_top)
    ScrollView topLayout;

    @InjectView(R.id.button_pin)
    @Optional
    Button buttonPin;

    /**
     * Starting values taken at the end of onCreate. initialTitle is never null, so an untitled
     * control shown in an empty field does not count as changed.
     */
    private String initialTitle;
    private Pin initialPin;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected turns into a
        // save.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so pin and removal events reach only
        // the visible screen. The onEventMainThread handlers run on the main thread, where they
        // may touch views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default cap on title characters, applied as a LengthFilter in onCreate; subclasses may
     * override it.
     */
    protected int getMaxTitleLength() {
        return 10;
    }

    protected Control getControl() {
        return control;
    }

    protected void hideKeyboard() {
        if (editTitle != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
    }

    /**
     * A pin change counts only when the pin is non-null and unequal to the starting pin. The title
     * counts only when the layout has a title field.
     */
    protected boolean hasChanges() {
        return (pin != null && !pin.equals(initialPin))
                || (editTitle != null && !TextUtils.equals(initialTitle, editTitle.getText().toString()));
    }

    @Optional
    @OnClick(R.id.button_delete)
    public void onDeleteControl() {
        // With no changes there is nothing to lose, so the screen closes at once as cancelled.
        if (hasChanges()) {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            Fragment dialog = fm.findFragmentByTag("confirm_remove_dialog");
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            // Removing any leftover dialog in the same transaction keeps at most one confirmation
            // on screen.
            if (dialog != null) {
                ft.remove(dialog);
            }
            // The tag carries the control id so that onEventMainThread(DashboardRemovedEvent) can
            // match the removal to this screen.
            ConfirmRemoveDialog.newInstance("control_" + controlId)
                    .show(ft, "confirm_remove_dialog");
        } else {
            cancelAndFinish();
        }
    }

    public void onEventMainThread(DashboardRemovedEvent event) {
        String removedObjectTag = event.getTag();
        // Finishes only for tags that start with "control" and end in this control id, such as
        // control_7 when controlId is 7.
        if (removedObjectTag != null
                && removedObjectTag.startsWith("control")
                && removedObjectTag.endsWith(String.valueOf(controlId))) {

            cancelAndFinish();
        }
    }

    public void onEventMainThread(PinChangedEvent event) {
        pin = event.getPin();
        // A pin with no type is treated like no pin: the control loses its pin and the button
        // falls back to the default label.
        if (pin != null && pin.getType() != null) {
            control.setPin(pin);
            if (buttonPin != null) {
                buttonPin.setText(pin.getName());
                buttonPin.setSelected(true);
            }
        } else {
            control.setPin(null);
            if (buttonPin != null) {
                buttonPin.setText(R.string.pin_default);
                buttonPin.setSelected(false);
            }
        }
    }

    @Optional
    @OnClick(R.id.button_pin)
    public void onPinSelect() {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag("pin_select_dialog");
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        // This uses the same replace-then-show order as the delete confirmation.
        if (dialog != null) {
            ft.remove(dialog);
        }
        SelectPinDialogFragment.newInstance(dashboard, pin, getWidgetType(), control.getPinMode())
                .show(ft, "pin_select_dialog");
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always saves; only the delete path returns a cancelled result.
        saveAndFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                saveAndFinish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editTitle != null) {
            outState.putString("label", editTitle.getText().toString());
        }
        // These keys match what onCreate reads, so a recreated screen reloads the same dashboard
        // and control.
        outState.putInt("dashboardId", dashboard.getId());
        outState.putInt("id", controlId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, and injection must come before FontHelper,
        // because only ButterKnife.inject fills topLayout.
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        FontHelper.apply(topLayout);

        if (editTitle != null) {
            EditTextHelper.setup(editTitle);
        }

        // After recreation, saved state wins over the starting intent. Whichever is used must
        // carry "id" and "dashboardId".
        Bundle parameters = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        controlId = parameters.getInt("id");

        ImageView imgCover = (ImageView) ButterKnife.findById(this, R.id.img_cover);
        if (imgCover != null) {
            imgCover.setImageResource(getIllustrationRes());
        }

        int dashboardId = parameters.getInt("dashboardId");
        App app = (App) getApplication();

        dashboard = app.getDashboard(dashboardId);

        // A missing dashboard or control finishes the screen and returns early, leaving control
        // null; subclasses check for this after super.onCreate.
        if (dashboard == null) {
            finish();
            return;
        }

        control = dashboard.getControl(controlId);
        if (control == null) {
            finish();
            return;
        }

        TextView txtTitle = (TextView) ButterKnife.findById(this, R.id.title_pin_mode);
        if (txtTitle != null) {
            // Any mode other than IN shows the output prompt.
            if (control.getPinMode() == PinMode.IN) {
                txtTitle.setText(R.string.prompt_mode_input);
            } else {
                txtTitle.setText(R.string.prompt_mode_output);
            }
        }

        pin = control.getPin();

        if (buttonPin != null) {
            if (pin != null) {
                buttonPin.setText(pin.getName());
                buttonPin.setSelected(true);
            } else {
                buttonPin.setText(R.string.pin_default);
                buttonPin.setSelected(false);
            }
        }

        if (editTitle != null) {
            String title = control.getTitle();

            // The filter is set before setText, so a stored title longer than the limit is shown
            // cut; 13 characters become 10.
            editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxTitleLength())});
            editTitle.setText(title);
            // The cursor stays hidden until the first tap. That tap shows it, marks the field with
            // a TRUE tag for onGlobalLayout, selects the whole title and opens the keyboard.
            editTitle.setCursorVisible(false);
            editTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editTitle.isCursorVisible()) {
                        editTitle.setCursorVisible(true);
                        editTitle.setTag(Boolean.TRUE);
                        editTitle.requestFocus();
                        editTitle.selectAll();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTitle, 0);
                    }
                }
            });
            editTitle.getViewTreeObserver().addOnGlobalLayoutListener(this);
            editTitle.setHint(getTitleHint());
        }

        initialTitle = control.getTitle();
        if (initialTitle == null) {
            initialTitle = "";
        }

        initialPin = control.getPin();

        // Focusing the scroll view keeps the title field from taking focus when the screen opens.
        topLayout.setFocusable(true);
        topLayout.requestFocus();
    }

    @Override
    public void onGlobalLayout() {
        if (topLayout != null && editTitle != null) {
            // A root view taller than topLayout by more than 100 pixels is read as an open
            // keyboard; for example, 1920 - 1200 = 720.
            int heightDiff = topLayout.getRootView().getHeight() - topLayout.getHeight();
            if (heightDiff > 100) { //Keyboard is opened
                // A TRUE tag means the tap handler opened the keyboard, so the cursor stays and
                // the tag is cleared once. Any other keyboard opening hides the cursor.
                if (Boolean.TRUE.equals(editTitle.getTag())) {
                    //click was made
                    editTitle.setTag(null);
                    return;
                }
                editTitle.setCursorVisible(false);
            }
        }
    }

    protected void saveAndFinish() {
        // The result always holds the id. The label, pinIndex and subclass extras are added only
        // when control exists.
        Bundle result = new Bundle(2);
        result.putInt("id", controlId);

        if (control != null) {
            if (editTitle != null) {
                String text = editTitle.getText().toString();
                result.putString("label", text);
                control.setTitle(text);
            }
            // As in the pin event handler, a pin with no type is stored as null.
            if (pin != null && pin.getType() != null) {
                result.putParcelable("pinIndex", pin);
                control.setPin(pin);
            } else {
                result.putParcelable("pinIndex", null);
                control.setPin(null);
            }
            // This runs after the base values are written, so a subclass can update both the
            // control and the result bundle.
            saveExtras(result);
        }

        Intent data = new Intent();
        data.putExtras(result);
        // RESULT_OK is set even when control is null.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Called from saveAndFinish only when control is non-null.
     */
    protected abstract void saveExtras(Bundle result);

    protected void cancelAndFinish() {
        // Only the id goes into the result; no label or pin is written.
        Bundle result = new Bundle(1);
        result.putInt("id", controlId);

        Intent data = new Intent();
        data.putExtras(result);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    /**
     * Layout inflated in onCreate before injection.
     */
    protected abstract int getLayoutId();

    /**
     * Passed to the pin selection dialog.
     */
    protected abstract WidgetType getWidgetType();

    /**
     * Shown in img_cover when the layout has one.
     */
    protected abstract int getIllustrationRes();

    protected abstract String getTitleHint();

}
