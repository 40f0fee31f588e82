/*
 * Shows the header row of a template group: a separator, the template id text and a title block
 * with icon and title. Colours and text styles are taken from the current app theme once, when the
 * holder is created, so bind only sets text and the icon.
 */
package app.reporting.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.block.TitleBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;

class TemplateHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView templateView;
    private TitleBlock titleBlock;

    TemplateHeaderViewHolder(View itemView) {
        super(itemView);
        View separator = itemView.findViewById(R.id.separator);
        templateView = (TextView) itemView.findViewById(R.id.template_id);
        titleBlock = (TitleBlock) itemView.findViewById(R.id.template_block);

        ThemeManager manager = ThemeManager.getInstance();
        AppTheme theme = manager.getCurrentAppTheme();
        Body body = theme.widgetSettings.body;
        // The separator colour combines the body's separator colour and alpha settings.
        separator.setBackgroundColor(theme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha()));
        ThemedTextView.applyTextStyle(templateView, theme,
                theme.getTextStyle(body.getLabelTextStyle()));
        titleBlock.applyTheme(theme);
    }

    void bind(String templateId, String title, String iconName) {
        templateView.setText(templateId);
        titleBlock.setIcon(iconName);
        titleBlock.setTitle(title);
    }


}
