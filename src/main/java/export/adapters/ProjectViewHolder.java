/*
 * Binds one Project to a checkbox row block, showing its name or a default title, a plural device
 * count, the checked state and the icon colour. A dimmed row fades everything but a right icon and
 * shows that icon. One onClick serves both the whole row and the right icon, and it forwards the
 * adapter position to the ProjectClickListener only for the click that matches the row's dimmed
 * state.
 */
package export.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.CheckBoxTitleSubtitleRightIconBlock;

class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CheckBoxTitleSubtitleRightIconBlock block;
    private ProjectClickListener listener;

    private boolean disabled;

    ProjectViewHolder(View v) {
        super(v);
        this.block = (CheckBoxTitleSubtitleRightIconBlock) v;
        block.initialize();

        // The row and the right icon share this handler, so onClick tells them apart by comparing
        // the view with block.
        v.setOnClickListener(this);

        block.setRightIcon(R.drawable.icn_email_token);
        block.setOnRightIconClickListener(this);
        block.setRightIconColor(ThemeManager.getInstance().getCurrentAppTheme().getPrimaryColor());
    }

    /**
     * disabled is stored because onClick later uses it to decide which click counts.
     */
    void setDimmed(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            block.setAlphaExceptRightIcon(0.5f);
            block.showRightIcon();
        } else {
            block.setAlphaExceptRightIcon(1F);
            block.hideRightIcon();
        }
    }

    void setClickListener(ProjectClickListener listener) {
        this.listener = listener;
    }

    public void bind(Project project, boolean isSelected, int iconColor, String theme) {
        if (theme != null) {
            // The theme is reapplied only when its name differs from the block's current one; a
            // null theme leaves the block's theme unchanged.
            if (!TextUtils.equals(block.getThemeName(), theme)) {
                AppTheme appTheme = ThemeManager.getInstance().getThemeOrDefault(theme);
                block.applyTheme(appTheme);
            }
        }

        String name = project.getName();
        if (TextUtils.isEmpty(name)) {
            block.setTitle(R.string.title_project);
        } else {
            block.setTitle(name);
        }

        Resources resources = block.getResources();
        int devices = project.getDevices().size();
        // The device count serves both as the plural selector and as the formatted number.
        block.setSubtitle(resources.getQuantityString(R.plurals.devices, devices, devices));

        block.setChecked(isSelected);
        block.setIconColor(iconColor);
    }

    @Override
    public void onClick(View v) {
        // The whole row selects an enabled project; a disabled one reacts only to its right icon
        if (block == v) {
            if (!disabled) {
                if (listener != null) listener.onSelected(getAdapterPosition());
            }
        } else {
            if (disabled) {
                if (listener != null) listener.onSelected(getAdapterPosition());
            }
        }
    }

    interface ProjectClickListener {
        void onSelected(int position);
    }
}
