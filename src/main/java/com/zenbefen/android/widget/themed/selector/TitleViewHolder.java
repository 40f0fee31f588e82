/*
 * Wraps a group title row whose inflated view must itself be a TextView. The row is styled once,
 * at creation, with the body label text style of the theme that is current at that time.
 */
package com.zenbefen.android.widget.themed.selector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

class TitleViewHolder extends RecyclerView.ViewHolder {

    final TextView textView;

    TitleViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        ThemedTextView.applyTextStyle(textView, appTheme, appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
    }

    /**
     * resId is a string resource taken from the builder's group titles.
     */
    public void bindLabel(int resId) {
        textView.setText(resId);
    }

}
