/*
 * Fills one RecyclerView row with a static preview of a tile template: a themed title, a
 * description and a row of sample tiles. The holder looks up its views once when constructed, and
 * showTemplate is called on each bind with a template mode and a theme name. showTemplate resolves
 * an AppTheme through ThemeManager, styles the row's own views, clears the tile container and
 * inflates fresh sample tiles for the chosen mode. Each tile gets fixed demo text and theme
 * colors, and page and dimmer tiles also show a value whose unit suffix is styled by spans. The
 * default page branch builds three tiles and the dimmer and button branches build two, with narrow
 * blank views added as separators.
 */
package app.weltera.preview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.dashboard.views.weltera.ButtonTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.DimmerTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.PageTileLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.graphics.ColorAlphaUtils;
import app.text.CustomTypefaceSpan;
import app.text.ScaleSpan;
import app.util.DisplayUtils;

/**
 * Holds the view references of one preview row; the row content is rebuilt entirely by
 * showTemplate, so no other per-bind state is kept.
 */
class TileTemplateViewHolder extends RecyclerView.ViewHolder {
    /**
     * Header views, restyled on every bind with the provisioning title and message text styles.
     */
    private TextView title;
    private TextView description;

    /**
     * Separator view, colored from the theme's widget body separator color and alpha.
     */
    private View separator;

    /**
     * Container for the sample tiles; it is cleared and refilled, and its weight sum is reset, on
     * every call to showTemplate.
     */
    private LinearLayout layoutTiles;

    /**
     * Resolves the child views once so that each bind only restyles them. The casts require the
     * row layout to declare title and description as TextView and layout_tiles as a LinearLayout,
     * otherwise a ClassCastException is thrown here.
     */
    TileTemplateViewHolder(View itemView) {
        super(itemView);
        this.separator = itemView.findViewById(R.id.separator);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.description = (TextView) itemView.findViewById(R.id.description);
        // Lets the template prompt wrap onto several lines instead of being cut to one.
        this.description.setSingleLine(false);
        this.layoutTiles = (LinearLayout) itemView.findViewById(R.id.layout_tiles);
    }

    /**
     * Rebuilds the whole row for templateMode using the theme named by theme. Any mode other than
     * DIMMER and BUTTON takes the page branch, and a null templateMode makes the switch throw
     * NullPointerException.
     */
    public void showTemplate(TileMode templateMode, String theme) {
        ThemeManager themeManager = ThemeManager.getInstance();
        // Every style, color and size used below comes from this one AppTheme, looked up through
        // the shared ThemeManager instance.
        AppTheme appTheme = themeManager.getThemeOrDefault(theme);

        // The separator color combines the body separator color with its alpha setting in a single
        // parseColor call.
        separator.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getSeparatorColor(), appTheme.widgetSettings.body.getSeparatorAlpha()));
        ThemedTextView.applyStyle(title, appTheme, appTheme.getTextStyle(appTheme.provisioning.getTitleTextStyle()));
        ThemedTextView.applyStyle(description, appTheme, appTheme.getTextStyle(appTheme.provisioning.getMessageTextStyle()));

        // The suffix typeface is loaded once here and shared by the CustomTypefaceSpan of every
        // value tile built below.
        TextStyle suffixTextStyle = appTheme.getTextStyle(appTheme.widget.welteRa.getTileSuffixTextStyle());
        Typeface suffixTypeface = themeManager.loadTypeface(itemView.getContext(), suffixTextStyle.getFont(appTheme));

        // RecyclerView reuses holders, so tiles from an earlier bind must be removed first;
        // without this, each bind would append another set of tiles to the row.
        layoutTiles.removeAllViews();

        // The container's context serves both for inflating tiles and for creating the separator
        // views.
        Context context = layoutTiles.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Three theme colors drive all tiles: primary fills the page tiles and the second button
        // tile, while light and dark trade places for text and backgrounds depending on
        // appTheme.isLight().
        int primaryColor = appTheme.getPrimaryColor();
        int primaryDarkColor = appTheme.getDarkColor();
        int primaryLightColor = appTheme.getLightColor();
        // The separator width of 0.5 is converted to pixels through DisplayUtils.
        int separatorWidth = DisplayUtils.toPixels(0.5f, context);
        // A result of 0 would give the separator no width, so the width is raised to at least one
        // pixel to keep the gap visible.
        if (separatorWidth < 1) {
            separatorWidth = 1;
        }

        // The medium text size is converted to pixels once; value views apply it with
        // COMPLEX_UNIT_PX so the converted number is not scaled a second time.
        int mediumSize = DisplayUtils.toPixels(appTheme.getMediumTextSize(), context);

        WelteRaStyle welteRaStyle = appTheme.widget.welteRa;

        switch (templateMode) {
            // The default label is written first but still only matches modes without a case of
            // their own, so it serves as the page template.
            default:
                title.setText(R.string.title_template_page);
                description.setText(R.string.prompt_template_page);

                // A weight sum of 3 with three tiles of weight 1 gives each tile an equal third of
                // the weighted space; the separators have weight 0 and keep their fixed width.
                layoutTiles.setWeightSum(3f);

                // Inflating with the container as parent but attachToRoot false gives the tile
                // LinearLayout.LayoutParams, which the weight assignment below casts to; the tile
                // joins the row later through addView.
                PageTileLayout pageTile = (PageTileLayout) inflater.inflate(R.layout.weltera_tile_page, layoutTiles, false);

                ((LinearLayout.LayoutParams) pageTile.getLayoutParams()).weight = 1f;

                TextView pageDeviceNameTextView = pageTile.getDeviceNameTextView();
                TextView pageTitleTextView = pageTile.getTitleTextView();
                TextView pageValueTextView = pageTile.getValueTextView();

                // Styles are applied first and the per-tile text, size, gravity and colors
                // afterwards, so the later calls are the last to set those properties.
                ThemedTextView.applyStyle(pageDeviceNameTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTemplateTitleTextStyle()));
                ThemedTextView.applyStyle(pageTitleTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTileTitleTextStyle()));
                ThemedTextView.applyStyle(pageValueTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTileValueTextStyle()));

                pageDeviceNameTextView.setText("Sensor Model A");

                pageTitleTextView.setText("TEMP");

                // The value size overrides whatever size the value style set, using the
                // precomputed medium size.
                pageValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);

                pageDeviceNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                pageTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                pageValueTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                // The last pageSpanLength characters form the unit suffix: "31.4ºC" has length 6,
                // so the spans cover indexes 4 to 6, the "ºC". The count must stay in step with
                // the text, because a count above the text length gives a negative start and
                // setSpan throws.
                String pageValueText = "31.4ºC";
                int pageSpanLength = 2;
                SpannableStringBuilder pageSpan = new SpannableStringBuilder(pageValueText);
                int pageSpannedLength = pageValueText.length();
                // All three spans share one range, and RelativeSizeSpan(0.5f) draws the suffix at
                // half the size of the digits. The INCLUSIVE end of the typeface and scale spans
                // would also cover text appended after the suffix, while the EXCLUSIVE size span
                // would not.
                pageSpan.setSpan(new CustomTypefaceSpan(suffixTypeface), pageSpannedLength - pageSpanLength, pageSpannedLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageSpan.setSpan(new RelativeSizeSpan(0.5f), pageSpannedLength - pageSpanLength, pageSpannedLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pageSpan.setSpan(new ScaleSpan(0.75f), pageSpannedLength - pageSpanLength, pageSpannedLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageValueTextView.setText(pageSpan);

                // Page tile text uses the light color on light themes and the dark color
                // otherwise, always over a primary background.
                if (appTheme.isLight()) {
                    pageDeviceNameTextView.setTextColor(primaryLightColor);
                    pageValueTextView.setTextColor(primaryLightColor);
                    pageTitleTextView.setTextColor(primaryLightColor);
                } else {
                    pageDeviceNameTextView.setTextColor(primaryDarkColor);
                    pageValueTextView.setTextColor(primaryDarkColor);
                    pageTitleTextView.setTextColor(primaryDarkColor);
                }
                pageTile.setBackgroundColor(primaryColor);
                // The sample tile is disabled, and standard View click handling performs no click
                // on a disabled view.
                pageTile.setEnabled(false);

                layoutTiles.addView(pageTile);
                // Requests a layout pass once the tile sits in the row with its weight.
                pageTile.requestLayout();

                // A blank View without a background forms the gap; the two-int LayoutParams
                // constructor leaves its weight at 0, so it stays exactly separatorWidth wide.
                layoutTiles.addView(new View(context), new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));


                // The second page tile repeats the first tile's steps with different sample text.
                PageTileLayout pageTile2 = (PageTileLayout) inflater.inflate(R.layout.weltera_tile_page, layoutTiles, false);

                ((LinearLayout.LayoutParams) pageTile2.getLayoutParams()).weight = 1f;

                TextView pageDeviceNameTextView2 = pageTile2.getDeviceNameTextView();
                TextView pageTitleTextView2 = pageTile2.getTitleTextView();
                TextView pageValueTextView2 = pageTile2.getValueTextView();

                ThemedTextView.applyStyle(pageDeviceNameTextView2, appTheme, appTheme.getTextStyle(welteRaStyle.getTemplateTitleTextStyle()));
                ThemedTextView.applyStyle(pageTitleTextView2, appTheme, appTheme.getTextStyle(welteRaStyle.getTileTitleTextStyle()));
                ThemedTextView.applyStyle(pageValueTextView2, appTheme, appTheme.getTextStyle(welteRaStyle.getTileValueTextStyle()));

                pageDeviceNameTextView2.setText("Sensor Model B");

                pageTitleTextView2.setText("HUMIDITY");

                pageValueTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);

                pageDeviceNameTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
                pageTitleTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
                pageValueTextView2.setGravity(Gravity.CENTER_HORIZONTAL);

                // For "55%", which has length 3, a count of 1 puts the spans on indexes 2 to 3,
                // the "%".
                String pageValueText2 = "55%";
                int pageSpanLength2 = 1;
                SpannableStringBuilder pageSpan2 = new SpannableStringBuilder(pageValueText2);
                int pageSpannedLength2 = pageValueText2.length();
                pageSpan2.setSpan(new CustomTypefaceSpan(suffixTypeface), pageSpannedLength2 - pageSpanLength2, pageSpannedLength2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageSpan2.setSpan(new RelativeSizeSpan(0.5f), pageSpannedLength2 - pageSpanLength2, pageSpannedLength2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pageSpan2.setSpan(new ScaleSpan(0.75f), pageSpannedLength2 - pageSpanLength2, pageSpannedLength2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageValueTextView2.setText(pageSpan2);

                if (appTheme.isLight()) {
                    pageDeviceNameTextView2.setTextColor(primaryLightColor);
                    pageValueTextView2.setTextColor(primaryLightColor);
                    pageTitleTextView2.setTextColor(primaryLightColor);
                } else {
                    pageDeviceNameTextView2.setTextColor(primaryDarkColor);
                    pageValueTextView2.setTextColor(primaryDarkColor);
                    pageTitleTextView2.setTextColor(primaryDarkColor);
                }
                pageTile2.setBackgroundColor(primaryColor);
                pageTile2.setEnabled(false);

                layoutTiles.addView(pageTile2);
                pageTile2.requestLayout();

                layoutTiles.addView(new View(context), new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));


                PageTileLayout pageTile3 = (PageTileLayout) inflater.inflate(R.layout.weltera_tile_page, layoutTiles, false);

                ((LinearLayout.LayoutParams) pageTile3.getLayoutParams()).weight = 1f;

                TextView pageDeviceNameTextView3 = pageTile3.getDeviceNameTextView();
                TextView pageTitleTextView3 = pageTile3.getTitleTextView();
                TextView pageValueTextView3 = pageTile3.getValueTextView();

                ThemedTextView.applyStyle(pageDeviceNameTextView3, appTheme, appTheme.getTextStyle(welteRaStyle.getTemplateTitleTextStyle()));
                ThemedTextView.applyStyle(pageTitleTextView3, appTheme, appTheme.getTextStyle(welteRaStyle.getTileTitleTextStyle()));
                ThemedTextView.applyStyle(pageValueTextView3, appTheme, appTheme.getTextStyle(welteRaStyle.getTileValueTextStyle()));

                pageDeviceNameTextView3.setText("Sensor Model C");

                pageTitleTextView3.setText("MOTOR SPEED");

                pageValueTextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);

                pageDeviceNameTextView3.setGravity(Gravity.CENTER_HORIZONTAL);
                pageTitleTextView3.setGravity(Gravity.CENTER_HORIZONTAL);
                pageValueTextView3.setGravity(Gravity.CENTER_HORIZONTAL);

                // "1003RPM" has length 7, so a count of 3 puts the spans on indexes 4 to 7, the
                // "RPM".
                String pageValueText3 = "1003RPM";
                int pageSpanLength3 = 3;
                SpannableStringBuilder pageSpan3 = new SpannableStringBuilder(pageValueText3);
                int pageSpannedLength3 = pageValueText3.length();
                pageSpan3.setSpan(new CustomTypefaceSpan(suffixTypeface), pageSpannedLength3 - pageSpanLength3, pageSpannedLength3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageSpan3.setSpan(new RelativeSizeSpan(0.5f), pageSpannedLength3 - pageSpanLength3, pageSpannedLength3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pageSpan3.setSpan(new ScaleSpan(0.75f), pageSpannedLength3 - pageSpanLength3, pageSpannedLength3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageValueTextView3.setText(pageSpan3);

                if (appTheme.isLight()) {
                    pageDeviceNameTextView3.setTextColor(primaryLightColor);
                    pageValueTextView3.setTextColor(primaryLightColor);
                    pageTitleTextView3.setTextColor(primaryLightColor);
                } else {
                    pageDeviceNameTextView3.setTextColor(primaryDarkColor);
                    pageValueTextView3.setTextColor(primaryDarkColor);
                    pageTitleTextView3.setTextColor(primaryDarkColor);
                }
                pageTile3.setBackgroundColor(primaryColor);
                pageTile3.setEnabled(false);

                layoutTiles.addView(pageTile3);
                pageTile3.requestLayout();
                // No separator follows the third tile, so the page row ends on a tile.
                break;
            case DIMMER:
                title.setText(R.string.title_template_dimmer);
                description.setText(R.string.prompt_template_dimmer);

                // Two tiles of weight 1 split a weight sum of 2 equally.
                layoutTiles.setWeightSum(2f);

                // Computed once because the first dimmer tile uses the same theme-dependent color
                // for its text, its icon and its second color.
                int dimmerTextColor = appTheme.isLight() ? primaryLightColor : primaryDarkColor;

                DimmerTileLayout dimmerTile = (DimmerTileLayout) inflater.inflate(R.layout.weltera_tile_dimmer, layoutTiles, false);
                // Each dimmer tile gets applyTheme and setSquare(false) before its child views are
                // styled; the button tiles below do the same.
                dimmerTile.applyTheme(appTheme);
                dimmerTile.setSquare(false);

                ((LinearLayout.LayoutParams) dimmerTile.getLayoutParams()).weight = 1f;

                TextView dimmerDeviceNameTextView = dimmerTile.getDeviceNameTextView();
                TextView dimmerTitleTextView = dimmerTile.getTitleTextView();
                TextView dimmerValueTextView = dimmerTile.getValueTextView();
                // Unlike page tiles, dimmer tiles also expose an icon, which is tinted below.
                ImageView dimmerIcon = dimmerTile.getIconView();

                ThemedTextView.applyStyle(dimmerDeviceNameTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTemplateTitleTextStyle()));
                ThemedTextView.applyStyle(dimmerTitleTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTileTitleTextStyle()));
                ThemedTextView.applyStyle(dimmerValueTextView, appTheme, appTheme.getTextStyle(welteRaStyle.getTileValueTextStyle()));

                dimmerDeviceNameTextView.setText("Kitchen Light");

                dimmerTitleTextView.setText("Bright");

                dimmerValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);

                dimmerIcon.setImageResource(R.drawable.stand_lamp);

                // Only the device name is centered here; the title and value keep whatever gravity
                // they already have.
                dimmerDeviceNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                String dimmerValueText = "25%";
                int dimmerSpanLength = 1;
                SpannableStringBuilder dimmerSpan = new SpannableStringBuilder(dimmerValueText);
                int dimmerSpannedLength = dimmerValueText.length();
                // the typeface span covers the suffix
                dimmerSpan.setSpan(new CustomTypefaceSpan(suffixTypeface), dimmerSpannedLength - dimmerSpanLength, dimmerSpannedLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The size and scale spans also cover the "%" at 2..3.
                dimmerSpan.setSpan(new RelativeSizeSpan(0.5f), dimmerSpannedLength - dimmerSpanLength, dimmerSpannedLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dimmerSpan.setSpan(new ScaleSpan(0.75f), dimmerSpannedLength - dimmerSpanLength, dimmerSpannedLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                dimmerValueTextView.setText(dimmerSpan);

                dimmerDeviceNameTextView.setTextColor(dimmerTextColor);
                dimmerValueTextView.setTextColor(dimmerTextColor);
                dimmerTitleTextView.setTextColor(dimmerTextColor);
                // SRC_ATOP tints the icon's opaque pixels with the color while keeping its
                // transparent areas.
                dimmerIcon.setColorFilter(dimmerTextColor, PorterDuff.Mode.SRC_ATOP);

                // The first color is the theme color tagged yellow, and the second is the text
                // color passed through withAlpha with 25.
                dimmerTile.setColors(appTheme.getColorByTag("yellow"), ColorAlphaUtils.withAlpha(dimmerTextColor, 25));
                // A progress of 25 matches the "25%" shown in the value text.
                dimmerTile.setProgress(25);

                dimmerTile.setEnabled(false);

                layoutTiles.addView(dimmerTile);
                dimmerTile.requestLayout();

                // Separator between the two dimmer tiles, fixed at separatorWidth.
                layoutTiles.addView(new View(context), new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The second dimmer tile does not branch on isLight: its text and icon always use
                // the dark color and its first color is always the light one.
                DimmerTileLayout pageTile4 = (DimmerTileLayout) inflater.inflate(R.layout.weltera_tile_dimmer, layoutTiles, false);
                pageTile4.applyTheme(appTheme);
                pageTile4.setSquare(false);

                ((LinearLayout.LayoutParams) pageTile4.getLayoutParams()).weight = 1f;

                TextView pageDeviceNameTextView4 = pageTile4.getDeviceNameTextView();
                TextView pageTitleTextView4 = pageTile4.getTitleTextView();
                TextView pageValueTextView4 = pageTile4.getValueTextView();
                ImageView pageIcon = pageTile4.getIconView();

                ThemedTextView.applyStyle(pageDeviceNameTextView4, appTheme, appTheme.getTextStyle(welteRaStyle.getTemplateTitleTextStyle()));
                ThemedTextView.applyStyle(pageTitleTextView4, appTheme, appTheme.getTextStyle(welteRaStyle.getTileTitleTextStyle()));
                ThemedTextView.applyStyle(pageValueTextView4, appTheme, appTheme.getTextStyle(welteRaStyle.getTileValueTextStyle()));

                pageDeviceNameTextView4.setText("Washer 2");

                pageTitleTextView4.setText("Remained");

                pageIcon.setImageResource(R.drawable.washer);

                pageValueTextView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);

                pageDeviceNameTextView4.setGravity(Gravity.CENTER_HORIZONTAL);

                // "28MIN" has length 5, so a count of 3 puts the spans on indexes 2 to 5, the
                // "MIN".
                String pageValueText4 = "28MIN";
                int pageSpanLength4 = 3;
                SpannableStringBuilder pageSpan4 = new SpannableStringBuilder(pageValueText4);
                int pageSpannedLength4 = pageValueText4.length();
                pageSpan4.setSpan(new CustomTypefaceSpan(suffixTypeface), pageSpannedLength4 - pageSpanLength4, pageSpannedLength4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageSpan4.setSpan(new RelativeSizeSpan(0.5f), pageSpannedLength4 - pageSpanLength4, pageSpannedLength4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pageSpan4.setSpan(new ScaleSpan(0.75f), pageSpannedLength4 - pageSpanLength4, pageSpannedLength4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                pageValueTextView4.setText(pageSpan4);

                pageDeviceNameTextView4.setTextColor(primaryDarkColor);
                pageValueTextView4.setTextColor(primaryDarkColor);
                pageTitleTextView4.setTextColor(primaryDarkColor);
                pageIcon.setColorFilter(primaryDarkColor, PorterDuff.Mode.SRC_ATOP);

                pageTile4.setColors(primaryLightColor, ColorAlphaUtils.withAlpha(primaryDarkColor, 25));
                pageTile4.setProgress(48);

                pageTile4.setEnabled(false);

                layoutTiles.addView(pageTile4);
                pageTile4.requestLayout();

                // Dimmer mode also adds a separator after the second tile, so this row ends with a
                // gap instead of a tile.
                layoutTiles.addView(new View(context), new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Requests another layout of the second tile after the trailing separator has
                // joined the row.
                pageTile4.requestLayout();
                break;
            case BUTTON:
                title.setText(R.string.title_template_button);
                description.setText(R.string.prompt_template_button);

                // Two button tiles of weight 1 split a weight sum of 2 equally.
                layoutTiles.setWeightSum(2f);

                ButtonTileLayout buttonTile = (ButtonTileLayout) inflater.inflate(R.layout.weltera_tile_button, layoutTiles, false);
                buttonTile.applyTheme(appTheme);
                buttonTile.setSquare(false);

                ((LinearLayout.LayoutParams) buttonTile.getLayoutParams()).weight = 1f;

                TextView buttonDeviceNameTextView = buttonTile.getDeviceNameTextView();
                // Button tiles get only a centered device name; their title view is left
                // untouched.
                buttonDeviceNameTextView.setText("Light OFF");
                buttonDeviceNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                // GONE takes the value view out of the layout so it occupies no space, unlike
                // INVISIBLE.
                buttonTile.getValueTextView().setVisibility(View.GONE);

                ImageView buttonIcon = buttonTile.getIconView();
                buttonIcon.setImageResource(R.drawable.stand_lamp);

                // The first button tile reverses the page colors: on light themes it shows dark
                // text and icon over a light background, otherwise light over dark.
                if (appTheme.isLight()) {
                    buttonDeviceNameTextView.setTextColor(primaryDarkColor);
                    buttonIcon.setColorFilter(primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
                    buttonTile.setBackgroundColor(primaryLightColor);
                } else {
                    buttonDeviceNameTextView.setTextColor(primaryLightColor);
                    buttonIcon.setColorFilter(primaryLightColor, PorterDuff.Mode.SRC_ATOP);
                    buttonTile.setBackgroundColor(primaryDarkColor);
                }

                buttonTile.setEnabled(false);

                layoutTiles.addView(buttonTile);

                layoutTiles.addView(new View(context), new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The second button tile keeps the primary background for both kinds of theme and
                // switches only its text and icon color, which sets it apart from the first tile.
                ButtonTileLayout buttonTile2 = (ButtonTileLayout) inflater.inflate(R.layout.weltera_tile_button, layoutTiles, false);
                buttonTile2.applyTheme(appTheme);
                buttonTile2.setSquare(false);

                ((LinearLayout.LayoutParams) buttonTile2.getLayoutParams()).weight = 1f;

                TextView buttonDeviceNameTextView2 = buttonTile2.getDeviceNameTextView();
                buttonDeviceNameTextView2.setText("Light ON");
                buttonDeviceNameTextView2.setGravity(Gravity.CENTER_HORIZONTAL);

                buttonTile2.getValueTextView().setVisibility(View.GONE);

                ImageView buttonIcon2 = buttonTile2.getIconView();
                buttonIcon2.setImageResource(R.drawable.stand_lamp);

                if (appTheme.isLight()) {
                    buttonDeviceNameTextView2.setTextColor(primaryLightColor);
                    buttonIcon2.setColorFilter(primaryLightColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    buttonDeviceNameTextView2.setTextColor(primaryDarkColor);
                    buttonIcon2.setColorFilter(primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
                }
                // The primary background is set after the branch because it does not depend on
                // isLight.
                buttonTile2.setBackgroundColor(primaryColor);

                buttonTile2.setEnabled(false);

                layoutTiles.addView(buttonTile2);

                // No separator follows the second button, so the button row ends on a tile.
                break;
        }
    }
}
