package base;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.ZenbefenApplication;

/**
 * A page of text with links (e.g. About). Its layout comes from getLayoutId; the views from
 * getLinkViews get the theme's link text style, underlined. The theme is applied after onCreate
 * and on every resume.
 */
public abstract class LinksActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract TextView[] getLinkViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        showBackButton();
    }

    protected ZenbefenApplication getZenbefenApplication() {
        return (ZenbefenApplication) getApplication();
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    protected void applyTheme() {
        AppTheme theme = getAppTheme2();
        TextStyle linkStyle = theme.getTextStyle(theme.export.getLinkTextStyle());
        for (TextView link : getLinkViews()) {
            if (link != null) {
                ThemedTextView.applyStyle(link, theme, linkStyle);
                link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }
}
