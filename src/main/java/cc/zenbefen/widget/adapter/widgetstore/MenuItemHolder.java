/*
 * Binds one widget row: the title, the icon, an info button, and a description that shows either a
 * status message or the energy cost with a price icon. bind first picks the description and
 * clickability from the item state. It then restyles the row only when the theme name changes,
 * caching text styles and energy colors. Finally it tints the icon and adds or removes the price
 * drawable. Clicks go to the listener the adapter sets, and the icon background is a
 * pressed/normal state list themed in applyTheme.
 */
package cc.zenbefen.widget.adapter.widgetstore;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.widget.themed.ThemedTextView;

import androidx.appcompat.content.res.AppCompatResources;

import ui.resources.ColorStateListLoader;

import widgets.WidgetListItem;

class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private MenuAdapter.MenuListener listener;
    private AppCompatImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView infoView;

    /**
     * Cached per theme in bind. The low-energy cost color equals the low-energy icon color.
     */
    private int energyIconColor;
    private int energyCostColor;
    private int lowEnergyIconColor;
    private int lowEnergyCostColor;
    private String themeName;

    /**
     * Copies of theme styles made in applyTheme. They stay null until the first theme is applied,
     * which is why setDescription and the price branch check them.
     */
    private TextStyle installedTextStyle;
    private TextStyle energyCostTextStyle;

    /**
     * Type and clickability of the last bound item, read by onClick.
     */
    private WidgetType widgetType;
    private boolean clickable;

    MenuItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.desc);
        itemView.setOnClickListener(this);
        infoView = itemView.findViewById(R.id.info);
        infoView.setOnClickListener(this);
        // Each holder gets its own state list drawable, so applyTheme can tint it without
        // affecting other rows.
        iconView.setBackground(new IconStateListDrawable(itemView.getContext()));
    }

    private void setDescriptionRes(@StringRes int textRes) {
        String text = descriptionView.getResources().getString(textRes);
        setDescription(text);
    }

    /**
     * Status texts clear the price icon and dim the title and icon to 40% alpha. Only the price
     * branch of bind restores full alpha, which recycled holders depend on.
     */
    private void setDescription(String text) {
        descriptionView.setText(text);
        descriptionView.setCompoundDrawablesRelative(null, null, null, null);
        if (themeName != null && energyCostTextStyle != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            AppTheme theme = themeManager.getThemeOrDefault(themeName);
            ThemedTextView.applyTextStyle(descriptionView, theme, installedTextStyle);
        }

        titleView.setAlpha(0.4f);
        iconView.setAlpha(0.4f);
        iconView.setEnabled(false);
    }

    /**
     * The normal and pressed layers are mutated before theming, so changing them does not alter
     * other drawables sharing the resource's constant state.
     */
    private void applyTheme(AppTheme theme, WidgetListItem item) {
        WidgetBox widgetBox = theme.widgetBox;

        TextStyle nameTextStyle = theme.getTextStyle(widgetBox.getWidgetNameTextStyle());
        ThemedTextView.applyTextStyle(titleView, theme, nameTextStyle);

        installedTextStyle = new TextStyle(theme.getTextStyle(widgetBox.getWidgetInstalledTextStyle()));
        energyCostTextStyle = new TextStyle(theme.getTextStyle(widgetBox.getWidgetEnergyCostTextStyle()));
        if (item.isInstalled()) {
            ThemedTextView.applyTextStyle(descriptionView, theme, installedTextStyle);
        } else {
            ThemedTextView.applyTextStyle(descriptionView, theme, energyCostTextStyle);
        }

        infoView.setColorFilter(theme.parseColor(widgetBox.getInfoColor(), widgetBox.getInfoAlpha()), PorterDuff.Mode.SRC_ATOP);

        Context context = iconView.getContext();
        WidgetBaseStyle widget = theme.widget;
        IconStateListDrawable background = (IconStateListDrawable) iconView.getBackground();

        LayerDrawable normal = (LayerDrawable) background.getNormal().mutate();
        ThemeUtils.applyWidgetBackground(normal, context, theme, widget);

        LayerDrawable pressed = (LayerDrawable) background.getPressed().mutate();
        ThemeUtils.applyWidgetBackground(pressed, context, theme, widget);
    }

    void setListener(MenuAdapter.MenuListener listener) {
        this.listener = listener;
    }

    public void bind(WidgetListItem item, int availableEnergy, String themeName, @Nullable String error) {
        this.widgetType = item.getWidgetType();
        // Example: a cost of 5 with 3 available energy makes enoughEnergy false, so the price
        // branch shows 5 in the low-energy colors.
        boolean showPrice = true;
        boolean enoughEnergy = widgetType.getEnergyCost() <= availableEnergy;

        titleView.setText(item.getTitleResId());
        iconView.setImageResource(item.getIconRes());

        // Conditions are checked in order: an unsupported item shows that text even if it also has
        // an error, and an error outranks the installed status. Only the error and price branches
        // leave the row clickable.
        if (!item.isSupported()) {
            setDescriptionRes(R.string.prompt_widget_not_supported);
            showPrice = false;
            clickable = false;
        } else if (error != null) {
            setDescription(error);
            showPrice = false;
            clickable = true;
        } else if (item.isInstalled()) {
            setDescriptionRes(R.string.prompt_installed);
            showPrice = false;
            clickable = false;
        } else if (item.isEnabled() && enoughEnergy) {
            setDescriptionRes(R.string.alert_project_no_space);
            showPrice = false;
            clickable = false;
        } else {
            descriptionView.setText(String.valueOf(widgetType.getEnergyCost()));
            if (this.themeName != null && energyCostTextStyle != null) {
                ThemeManager themeManager = ThemeManager.getInstance();
                AppTheme theme = themeManager.getThemeOrDefault(this.themeName);
                ThemedTextView.applyTextStyle(descriptionView, theme, energyCostTextStyle);
            }
            titleView.setAlpha(1f);
            iconView.setAlpha(1f);
            iconView.setEnabled(true);
            clickable = true;
        }

        // Runs after the description branch. On the first bind, when no theme is cached yet, this
        // block supplies the description style the branches skipped. Later binds with the same
        // theme skip it.
        if (this.themeName == null || !TextUtils.equals(themeName, this.themeName)) {
            ThemeManager themeManager = ThemeManager.getInstance();
            AppTheme theme = themeManager.getThemeOrDefault(themeName);
            this.themeName = theme.getName();
            applyTheme(theme, item);
            if (!showPrice) {
                ThemedTextView.applyTextStyle(descriptionView, theme, installedTextStyle);
            }
            WidgetBox widgetBox = theme.widgetBox;
            energyIconColor = theme.parseColor(widgetBox.getWidgetEnergyIconColor());
            energyCostColor = theme.parseColor(energyCostTextStyle);
            lowEnergyIconColor = theme.parseColor(widgetBox.getWidgetLowEnergyIconColor());
            lowEnergyCostColor = lowEnergyIconColor;
        }

        // Icons using this one resource keep their own colors. Every other icon is tinted with its
        // widget group's default color.
        if (item.getIconRes() == R.drawable.ic_widget_zergba) {
            iconView.setColorFilter(null);
        } else {
            WidgetType widgetType = item.getWidgetType();
            int color = ThemeManager.getInstance().getThemeOrDefault(themeName).getDefaultColor(widgetType.getWidgetGroup());
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // The price icon is the start compound drawable. It is loaded when missing and otherwise
        // only recolored, and it is removed whenever a status text is shown.
        if (showPrice) {
            int iconColor;
            int textColor;
            if (enoughEnergy) {
                iconColor = energyIconColor;
                textColor = energyCostColor;
            } else {
                iconColor = lowEnergyIconColor;
                textColor = lowEnergyCostColor;
            }
            descriptionView.setTextColor(textColor);
            Drawable price = descriptionView.getCompoundDrawablesRelative()[0];
            if (price == null) {
                price = ColorStateListLoader.getDrawable2(descriptionView.getContext(), R.drawable.icn_power_symbol_price);
                if (price != null) {
                    price.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    descriptionView.setCompoundDrawablesRelativeWithIntrinsicBounds(price, null, null, null);
                }
            } else {
                price.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            Drawable price = descriptionView.getCompoundDrawablesRelative()[0];
            if (price != null) {
                descriptionView.setCompoundDrawablesRelative(null, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The info button reports even for non-clickable rows. Row taps report only when the last
        // bind marked the row clickable.
        if (listener == null) {
            return;
        }

        if (view.getId() == R.id.info) {
            listener.onInfoClick(widgetType, titleView.getText().toString());
        } else if (clickable) {
            listener.onWidgetSelected(widgetType);
        }
    }

    /**
     * Holds two separately loaded copies of the same background so the pressed and normal states
     * can be themed independently. The pressed entry is added first because a state list uses the
     * first matching entry, and the wildcard matches every state.
     */
    private static final class IconStateListDrawable extends StateListDrawable {

        private Drawable normal;
        private Drawable pressed;

        IconStateListDrawable(Context context) {
            pressed = AppCompatResources.getDrawable(context, R.drawable.vector_widget_bg);
            normal = AppCompatResources.getDrawable(context, R.drawable.vector_widget_bg);
            addState(new int[]{android.R.attr.state_pressed}, pressed);
            addState(StateSet.WILD_CARD, normal);
        }

        Drawable getNormal() {
            return normal;
        }

        Drawable getPressed() {
            return pressed;
        }

    }

}
