/*
 * Lets the user choose static or dynamic provisioning for the export and tick an acknowledgement
 * before continuing. The choice is held in staticSelected and mirrored by a switch whose checked
 * state means dynamic. Every toggle, and the continue button, reports the choice to the host
 * activity through onExportToggle. Setters called before the view exists only store their value,
 * and onViewCreated applies it later. applyTheme derives the button, link and checkmark colors
 * from the accent color and the named theme.
 */
package app.export;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.R;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

public class ExportProvisioningFragment extends BaseExportFragment {

    private TextView textProvisioning;
    private TextView titleStatic;
    private TextView textStatic;
    private SwitchTextLayout provisioningSwitch;

    private int idleCheckColor;
    private int selectedCheckColor;

    private TextView linkReadMore;
    private TextView titleSelectionDisabled;
    private View switchLayout;

    private TextView understandCheck;

    /**
     * True means static; the switch shows the opposite and is checked for dynamic.
     */
    private boolean staticSelected = true;
    private boolean checkUnderstood;
    /**
     * While false, the switch is hidden and the disabled title is shown instead.
     */
    private boolean selectionEnabled;
    /**
     * Starts as a default-theme color until setThemeAndColor replaces it; it tints the button, the
     * links and the ticked checkmark.
     */
    private int accentColor;

    /**
     * A checked switch means dynamic, so the static flag is its negation; the host receives false
     * as the second argument here and true from onContinue.
     */
    private final SwitchButton.SwitchCheckedListener switchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton compoundButton, boolean checked) {
            applyChecked(!checked);

            if (getActivity() instanceof ExportHostListener) {
                ((ExportHostListener) getActivity()).onExportToggle(!checked, false);
            }
        }
    };

    public ExportProvisioningFragment() {
        super();
        selectionEnabled = false;
        AppTheme theme = ThemeManager.getInstance().getDefaultTheme();
        accentColor = theme.parseColor(1);
    }

    /**
     * Returns a fresh tinted copy on each call; mutate keeps the tint off the shared resource
     * drawable, and the colors are the ones applyTheme last stored.
     */
    private Drawable createCheckIcon(boolean checked) {
        Drawable drawable;
        if (checked) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_checkmark_selected).mutate();
            drawable.setColorFilter(selectedCheckColor, PorterDuff.Mode.SRC_IN);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_checkmark_idle).mutate();
            drawable.setColorFilter(idleCheckColor, PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }

    /**
     * The listener is detached while the switch is set, so setChecked cannot call switchListener
     * again and loop back here.
     */
    private void applyChecked(boolean checked) {
        staticSelected = checked;
        if (provisioningSwitch != null) {
            provisioningSwitch.setOnCheckedChangeListener(null);
            provisioningSwitch.setChecked(checked ? false : true);
            provisioningSwitch.setOnCheckedChangeListener(switchListener);
        }
        updateTitles(checked);
    }

    /**
     * The continue button is enabled only while the acknowledgement is ticked, and it is drawn at
     * half opacity until then.
     */
    private void updateUnderstand(boolean checked) {
        understandCheck.setCompoundDrawablesRelativeWithIntrinsicBounds(createCheckIcon(checked), null, null, null);
        continueButton.setEnabled(checked);
        continueButton.setAlpha(checked ? 1f : 0.5f);
    }

    /**
     * Before the view exists only the flag is stored, and onViewCreated applies the visibility
     * later.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        if (switchLayout != null) {
            if (this.selectionEnabled) {
                switchLayout.setVisibility(View.VISIBLE);
                titleSelectionDisabled.setVisibility(View.GONE);
            } else {
                switchLayout.setVisibility(View.GONE);
                titleSelectionDisabled.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTitles(boolean staticSelected) {
        titleStatic.setText(getString(staticSelected ? R.string.title_export_static : R.string.title_export_dynamic));
        textStatic.setText(getText(staticSelected ? R.string.text_export_static : R.string.text_export_dynamic));
    }

    /**
     * Without a view the value is only stored, and onViewCreated passes it to applyChecked.
     */
    public void setStatic(boolean isStatic) {
        staticSelected = isStatic;

        if (provisioningSwitch != null) {
            applyChecked(isStatic);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_export_provisioning, container, false);

        provisioningSwitch = (SwitchTextLayout) view.findViewById(R.id.switch_provisioning);
        provisioningSwitch.setPromptLeft(R.string.prompt_type_static);
        provisioningSwitch.setPromptRight(R.string.prompt_type_dynamic);
        provisioningSwitch.setOnCheckedChangeListener(switchListener);

        switchLayout = view.findViewById(R.id.layout_switch);
        textProvisioning = (TextView) view.findViewById(R.id.text_provisioning);

        titleStatic = (TextView) view.findViewById(R.id.title_static);
        textStatic = (TextView) view.findViewById(R.id.text_static);
        titleSelectionDisabled = (TextView) view.findViewById(R.id.title_selection_disabled);

        linkReadMore = (TextView) view.findViewById(R.id.link_read_more_top);
        linkReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPublishing();
            }
        });

        understandCheck = (TextView) view.findViewById(R.id.check_understand);
        understandCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the acknowledgement; it starts unticked, so the first tap enables
                // continue.
                checkUnderstood = !checkUnderstood;
                updateUnderstand(checkUnderstood);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies any values that setStatic and setSelectionEnabled stored before the view
        // existed.
        applyChecked(staticSelected);
        if (selectionEnabled) {
            switchLayout.setVisibility(View.VISIBLE);
            titleSelectionDisabled.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.GONE);
            titleSelectionDisabled.setVisibility(View.VISIBLE);
        }
    }

    public void setThemeAndColor(String themeName, int colorPrimary) {
        setThemeName(themeName);
        accentColor = colorPrimary;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(getThemeName());

        float connectedAlpha = theme.widgetSettings.button.getSelectedAlpha();
        // The background is the accent color with the theme's selected alpha; for example, 0.5
        // gives (int) 127.5 = 127.
        int bgColorNew = ColorUtils.setAlphaComponent(accentColor, (int) (255 * connectedAlpha));

        continueButton.applyTheme(theme);
        continueButton.setColors(accentColor, bgColorNew);

        readMoreLink.setTextColor(accentColor);
        ExportStyle export = theme.export;

        TextStyle style = theme.getTextStyle(export.getMessageTextStyle());
        ThemedTextView.applyTextStyle(textProvisioning, theme, style);

        TextStyle subtitleStyle = theme.getTextStyle(export.getSubtitleTextStyle());
        ThemedTextView.applyTextStyle(titleStatic, theme, subtitleStyle);

        ThemedTextView.applyTextStyle(textStatic, theme, style);

        // From the checkbox provisioning style only the color is used, as the tint of the unticked
        // checkmark.
        style = theme.getTextStyle(export.getCheckBoxProvisioningTextStyle());
        selectedCheckColor = accentColor;
        idleCheckColor = theme.parseColor(style.getColor());

        style = theme.getTextStyle(export.getLinkTextStyle());
        ThemedTextView.applyTextStyle(linkReadMore, theme, style);
        linkReadMore.setTextColor(accentColor);

        provisioningSwitch.applyTheme(theme);

        style = theme.getTextStyle(export.getCheckBoxTextStyle());
        ThemedTextView.applyTextStyle(understandCheck, theme, style);
        // Runs after both check colors are set, so the checkmark is redrawn with this theme's
        // colors.
        updateUnderstand(checkUnderstood);
    }

    @Override
    protected void openPublishing() {
        WebViewActivity.open(getActivity(), getString(R.string.url_device_provisioning), getThemeName(), accentColor);
    }

    @Override
    protected void onContinue() {
        if (getActivity() instanceof ExportHostListener) {
            ((ExportHostListener) getActivity()).onExportToggle(staticSelected, true);
        }
    }
}
