/*
 * Base screen for editing one widget of a project. onCreate reads the widget and project ids from
 * the saved state or the launch extras, and looks the widget up either directly in the project or
 * inside a WelteRa tile template. It checks the widget's type against getWidgetType and hands it
 * to loadWidget so subclasses can fill their views. Edits go back through saveWidget, which copies
 * the title, calls the subclass applyChanges and sends an UpdateWidgetAction; this runs on pause,
 * on back and before the delete check. The activity finishes with RESULT_OK on back, or with
 * RESULT_CANCELED when the edit is dropped, and returns the widget id either way.
 */
package cc.zenbefen.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.dialogs.WidgetInfoDialog;
import app.qrshare.WidgetEditorMapper;
import app.resources.AppLog;
import app.base.ConfirmRemoveDialog;

/**
 * T is the concrete widget class; the unchecked casts to T are backed by the type check against
 * getWidgetType in onCreate.
 */
public abstract class AbstractEditActivity<T extends Widget> extends BaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener, ConfirmRemoveDialog.RemoveConfirmListener {

    /**
     * Read from the "id" extra; in the template case it is the key passed to the template's
     * getWidgets().get, otherwise a widget id within the project.
     */
    protected int widgetId;
    protected int projectId;
    /**
     * -1 means the widget is not inside a device tiles template. Both this and welteRaTempId
     * must be set for the template lookup in onCreate.
     */
    protected int welteRaId = -1;
    protected int welteRaTempId = -1;

    /**
     * Set only when the widget comes from a tile template and null otherwise;
     * PinWidgetSettingsActivity uses null to mean the project's own hardware models apply.
     */
    protected String boardType;
    protected Project project;
    protected T widget;
    protected ViewGroup rootLayout;

    private ThemedEditText titleEdit;

    /**
     * Set by onBackPressed so that the onPause after saveAndFinish does not save a second time.
     */
    private boolean backPressed = false;

    /**
     * Delete does not remove anything here; it goes through confirmDelete, which saves and then
     * asks or cancels.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmDelete();
        }
    };

    @Override
    protected boolean shouldRefreshThemeOnPostCreate() {
        //ignore theme refresh
        return false;
    }

    protected abstract WidgetType getWidgetType();

    protected abstract int getLayoutResId();

    protected abstract void applyChanges();

    /**
     * When the screen becomes visible again, the project is re-read from UserProfile. If it now
     * holds a different object of the same class under widgetId, that object replaces the one
     * being edited. A missing project, a missing widget or the same instance leaves everything as
     * is.
     */
    @Override
    protected void onVisible() {
        super.onVisible();

        if (widget != null) {
            Project updatedProject = UserProfile.INSTANCE.getProjectById(projectId);
            if (updatedProject != null) {
                Widget updatedWidget = updatedProject.getWidget(widgetId);

                if (updatedWidget != null && updatedWidget != widget
                        && updatedWidget.getClass() == widget.getClass()) {
                    //noinspection unchecked
                    replaceWidget((T) updatedWidget);
                    widget = (T) updatedWidget;
                }
            }
        }
    }

    /**
     * Calls copy on the incoming widget with the current one as argument, then makes the incoming
     * one current.
     */
    protected void replaceWidget(T widget) {
        widget.copy(this.widget);
        this.widget = widget;
    }

    /**
     * Saves first so that isChanged compares the latest edits with the project. A changed widget
     * gets a confirmation dialog tagged "widget_" plus the id (for id 7, "widget_7"), and
     * onRemoveConfirmed then cancels; an unchanged widget is cancelled at once. Any earlier dialog
     * under the same tag is removed in the same transaction.
     */
    protected void confirmDelete() {
        saveWidget();
        if (widget.isChanged(project)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fr != null) {
                ft.remove(fr);
            }

            String callerTag = "widget_" + widgetId;
            ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(callerTag);
            dialog.show(ft, "confirm_remove_dialog");
        } else {
            cancelAndFinish();
        }
    }

    /**
     * widget is null after onDestroy; the result is still RESULT_OK with the bundle from
     * buildResultBundle.
     */
    protected void saveAndFinish() {
        if (widget != null) {
            saveWidget();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtras(buildResultBundle());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The base only fills the title; the subclasses shown call super first and then fill their own
     * views.
     */
    protected void loadWidget(T widget) {
        if (titleEdit != null) {
            String label = widget.getLabel();
            titleEdit.setText(label);
        }
    }

    /**
     * The title is copied in before applyChanges, and both happen before the UpdateWidgetAction is
     * built, so the action carries the full edited state.
     */
    protected void saveWidget() {
        if (widget == null) return;

        if (titleEdit != null) {
            String label = titleEdit.getText().toString();
            widget.setLabel(label);
        }

        applyChanges();

        UpdateWidgetAction updateWidgetAction = new UpdateWidgetAction(projectId, widget);
        sendServerAction(updateWidgetAction);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        // The background is the body colour from the theme's widget settings; rootLayout must
        // already be bound, which onCreate ensures by running initViews first.
        AppTheme tempTheme = getAppTheme2();

        WidgetSettings settings = tempTheme.widgetSettings;
        int backColor = tempTheme.parseColor(settings.body.getBackgroundColor());
        rootLayout.setBackgroundColor(backColor);
    }

    @Override
    public AppTheme getAppTheme2() {
        // Falls back to the current app theme while no project is loaded.
        return project != null ? ThemeManager.getInstance().getThemeForProject(project) :
                ThemeManager.getInstance().getCurrentAppTheme();
    }

    @Override
    public void onRemoveConfirmed(String callerTag) {
        // Reacts only to tags built by confirmDelete for this screen, such as "widget_7" when
        // widgetId is 7.
        if (callerTag.startsWith("widget") && callerTag.endsWith(String.valueOf(widgetId))) {
            cancelAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before saving so that the onPause following finish skips its own save.
        backPressed = true;
        saveAndFinish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        showBackButton();
        // Views are bound before the ids are read, because onThemeApplied below colours
        // rootLayout.
        initViews();

        // A fresh start has no saved state, so the launch extras are used; with neither there is
        // nothing to edit and the activity finishes.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState == null) {
            finish();
            return;
        }

        widgetId = savedInstanceState.getInt("id");
        projectId = savedInstanceState.getInt("projectId");
        // The -1 default marks the case where the widget is not part of a template.
        welteRaId = savedInstanceState.getInt("welteRaId", -1);
        welteRaTempId = savedInstanceState.getInt("welteRaTempId", -1);

        project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            finish();
            return;
        }

        // Runs after project is set so that getAppTheme2 picks the project theme.
        onThemeApplied();

        Widget widget = null;
        // The template path needs both ids; if either is -1 the widget comes straight from the
        // project. A missing template, or a base widget that is not a WelteRa, leaves widget null,
        // and the activity finishes below.
        if (welteRaId == -1 || welteRaTempId == -1) {
            widget = project.getWidget(widgetId);
        } else {
            Widget baseWidget = project.getWidget(welteRaId);
            if (baseWidget instanceof WelteRa) {
                WelteRa tiles = (WelteRa) baseWidget;
                TileTemplate template = tiles.getTemplateById(welteRaTempId);
                if (template != null) {
                    widget = template.getWidgets().get(widgetId);
                    boardType = template.getBoardType();
                }
            }
        }

        // This check makes the following casts to T sound; a null widget and a wrong type are
        // logged separately.
        if (widget == null || widget.getType() != getWidgetType()) {
            if (widget != null) {
                AppLog.error("AbstractEditActivity", "onCreate", new IllegalArgumentException("wrong type of widget"));
            } else {
                AppLog.error("AbstractEditActivity", "onCreate", new IllegalArgumentException("widget is null"));
            }
            finish();
            return;
        }

        //noinspection unchecked
        this.widget = (T) widget;
        // Registers for later reports of this widget. When one arrives, the project reference is
        // refreshed if the project still exists, and the reported widget replaces the one being
        // edited.
        addWidgetCallback(new WidgetCallback(projectId, widgetId, getWidgetType()) {
            @Override
            public void onWidgetFound(int projectId, Widget widget) {
                Project newProject = UserProfile.INSTANCE.getProjectById(projectId);
                if (newProject != null) {
                    AbstractEditActivity.this.project = newProject;
                }

                //noinspection unchecked
                replaceWidget((T) widget);
                AbstractEditActivity.this.widget = (T) widget;
            }
        });

        loadWidget((T) widget);

        // Focus goes to the root layout rather than to the title field.
        rootLayout.setFocusable(true);
        rootLayout.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.widget_edit, menu);
        return true;
    }

    /**
     * Dropping the references makes a later saveWidget return early, since it checks widget for
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        widget = null;
        project = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            // Any earlier info dialog is removed in the same transaction before the new one is
            // shown.
            case R.id.action_info: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fr = fragmentManager.findFragmentByTag("widget_info");
                if (fr != null) {
                    ft.remove(fr);
                }

                WidgetType widgetType = getWidgetType();
                WidgetInfoDialog dialog = WidgetInfoDialog.newInstance(widgetType, getString(widgetType.getTitleResId()));
                dialog.show(ft, "widget_info");
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves on every pause except after back, because saveAndFinish has already saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!backPressed) {
            saveWidget();
        }
    }

    /**
     * Writes the same keys that onCreate reads, so a recreated activity finds the same widget,
     * including in the template case.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (titleEdit != null) {
            outState.putString("label", titleEdit.getText().toString());
        }

        outState.putInt("projectId", projectId);
        outState.putInt("id", widgetId);
        outState.putInt("welteRaId", welteRaId);
        outState.putInt("welteRaTempId", welteRaTempId);
    }

    /**
     * Only the id is returned, with RESULT_CANCELED.
     */
    protected void cancelAndFinish() {
        Bundle bundle = new Bundle(1);
        bundle.putInt("id", widgetId);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Extras for the RESULT_OK intent; it is protected so a subclass can return a different
     * bundle.
     */
    protected Bundle buildResultBundle() {
        Bundle bundle = new Bundle(1);
        bundle.putInt("id", widgetId);
        return bundle;
    }

    protected void hideKeyboard() {
        hideSoftInput();
    }

    /**
     * Acts only while an input method accepts text; it hides the keyboard using the focused view's
     * window token, or the title field's when nothing has focus.
     */
    protected void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && inputManager.isAcceptingText()) {
            View currentFocusedView = getCurrentFocus();
            if (currentFocusedView != null) {
                inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            } else {
                if (titleEdit != null) {
                    inputManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Runs in onCreate before the widget is loaded, so it relies only on getWidgetType; subclasses
     * bind their own views after calling super.
     */
    protected void initViews() {
        WidgetType widgetType = getWidgetType();
        String header = getString(widgetType.getTitleResId());
        setTitle(getString(R.string.format_title_widget_settings, header));

        ImageView cover = (ImageView) findViewById(R.id.img_cover);
        // -1 means this type has no illustration, and the image is left unset.
        int coverRes = WidgetEditorMapper.getIllustrationRes(widgetType);
        if (cover != null && coverRes != -1) {
            cover.setImageResource(coverRes);
        }

        titleEdit = (ThemedEditText) findViewById(R.id.edit_title);
        IconButton deleteButton = (IconButton) findViewById(R.id.button_delete);
        rootLayout = (ViewGroup) findViewById(R.id.layout_top);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(deleteClickListener);
        }

        TextView pinType = (TextView) findViewById(R.id.title_pin_mode);
        if (pinType != null) {
            // Shows the input label for PinMode.IN types and the output label for every other
            // mode.
            if (getWidgetType().getPinMode() == PinMode.IN) {
                pinType.setText(R.string.prompt_mode_input);
            } else {
                pinType.setText(R.string.prompt_mode_output);
            }
        }

        if (titleEdit != null) {
            // The activity is the layout listener; the base onGlobalLayout is empty, and
            // RangedWidgetSettingsActivity uses it to scroll.
            titleEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);

            if (widgetType.isTitleOptional()) {
                titleEdit.setHint(R.string.hint_title_optional);
            } else {
                titleEdit.setHint(widgetType.getEmptyTitleResId());
            }
        }
    }

    @Override
    public void onGlobalLayout() {
    }
}
