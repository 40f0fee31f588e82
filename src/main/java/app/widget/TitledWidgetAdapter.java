package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.R;

/**
 * A widget with a title line (view id "title") above its content; an empty label shows the
 * widget type's placeholder title.
 */
public abstract class TitledWidgetAdapter extends WidgetAnimations {

    private final int emptyTitleResId;
    private TextView titleView;

    protected TitledWidgetAdapter(int layoutId, int emptyTitleResId) {
        super(layoutId);
        this.emptyTitleResId = emptyTitleResId;
    }

    protected void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setText(emptyTitleResId);
        } else {
            titleView.setText(title);
        }
    }

    /** Styles the title as the project's theme styles widget labels. */
    protected void updateTitle(Project project, Widget widget) {
        if (titleView != null) {
            AppTheme theme = ThemeManager.getInstance().getThemeForProject(project);
            ThemedTextView.applyTextStyle(titleView, theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
        }
    }

    @Override
    protected void bindViews(Context context, View content, Project project, Widget widget) {
        titleView = content.findViewById(R.id.title);
    }

    @Override
    protected void unbindViews(View content) {
        titleView = null;
    }
}
