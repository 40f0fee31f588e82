/*
 * Opens a URL in a WebView screen with the caller's theme, icon color and toolbar choice. Every
 * static entry point ends in createIntent: the plain open and start variants always ask for the
 * toolbar, while the LinkButton variant follows the button. onCreate reads the theme name before
 * super.onCreate, lays out the page, and then either restores the saved history or loads the URL.
 * Back walks the page history before it leaves the screen.
 */
package com.zenbefen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

/**
 * Shows a web page ("url") inside the app, under a toolbar in the given theme ("theme") whose
 * icons take the given color ("color"). A link button may hide the toolbar ("navigation").
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set from the intent in onCreate and read by getAppTheme2.
     */
    private String themeName;

    /**
     * The theme is passed on as its name and its primary color.
     */
    public static void open(Context context, String url, AppTheme theme) {
        open(context, url, theme.getName(), theme.getPrimaryColor());
    }

    public static void open(Context context, String url, String themeName, int color) {
        context.startActivity(createIntent(context, url, themeName, color, true));
    }

    /**
     * Same call as open with a theme name and a color.
     */
    public static void openWithColor(Context context, String url, String themeName, int color) {
        open(context, url, themeName, color);
    }

    /**
     * Another name for open with a theme name and a color.
     */
    public static void start(Context context, String url, String themeName, int color) {
        open(context, url, themeName, color);
    }

    public static void start(Context context, String url, AppTheme theme) {
        open(context, url, theme);
    }

    /**
     * Opens a Link Button's page; the toolbar shows only when the widget asks for navigation.
     */
    public static void start(Context context, LinkButton button, AppTheme theme) {
        context.startActivity(createIntent(context, button.getUrl(), theme.getName(), theme.getPrimaryColor(),
                button.isShowNavigationBar()));
    }

    /**
     * Every extra is written here, so the defaults in onCreate apply only to intents built
     * elsewhere.
     */
    private static Intent createIntent(Context context, String url, String themeName, int color, boolean navigation) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("theme", themeName);
        intent.putExtra("color", color);
        intent.putExtra("navigation", navigation);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Set before super.onCreate so that any getAppTheme2 call made there already sees the
        // requested theme.
        themeName = intent.getStringExtra("theme");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        showBackButton();
        // Without "color" the icons keep the current icon color.
        setIconColor(intent.getIntExtra("color", getIconColor()));
        // A missing "navigation" extra counts as shown.
        if (!intent.getBooleanExtra("navigation", true)) {
            toolbar.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is on for every page this screen loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        // restoreState returns null when nothing could be restored; then, as on a first start, the
        // URL is loaded.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public AppTheme getAppTheme2() {
        // With no theme name the base class's theme is used; a given name is looked up, with a
        // default for names that are not known.
        return themeName == null ? super.getAppTheme2() : ThemeManager.getInstance().getThemeOrDefault(themeName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page history is saved so that restoreState in onCreate can bring it back.
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back first; the screen closes only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
