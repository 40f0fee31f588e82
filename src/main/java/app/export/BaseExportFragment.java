/*
 * Shared base for the export screens. onViewCreated keeps the root view, wires the continue button
 * to the subclass's onContinue and the read-more link to openPublishing, then calls applyTheme.
 * Both applyTheme and openPublishing look up themeName through ThemeManager each time they run, so
 * a name stored with setThemeName takes effect on their next call. Subclasses override applyTheme
 * and call super first, so their own styling is applied over the base background and link style.
 */
package app.export;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import app.base.BaseFragment;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

abstract class BaseExportFragment extends BaseFragment {

    /**
     * Stays null when the inflated layout has no view with the action_continue id, and then no
     * click listener is attached.
     */
    protected ThemedButton continueButton;
    protected TextView readMoreLink;
    protected View rootView;
    private String themeName;

    /**
     * The field starts as "Zenbefen", so applyTheme has a name even if setThemeName is never called.
     */
    BaseExportFragment() {
        this.themeName = "Zenbefen";
    }

    protected void applyTheme() {
        AppTheme loadTheme = ThemeManager.getInstance().getThemeOrDefault(themeName);
        ThemeUtils.applyThemeToView(rootView, loadTheme);

        rootView.setBackground(loadTheme.projectSettings.getBackgroundDrawable(loadTheme));
        // The read-more link is optional in the layout, so its text style is applied only when the
        // view was found.
        if (readMoreLink != null) {
            ThemedTextView.applyTextStyle(readMoreLink,
                    loadTheme, loadTheme.getTextStyle(loadTheme.export.getLinkTextStyle()));
        }
    }

    public String getThemeName() {
        return themeName;
    }

    protected void openPublishing() {
        AppTheme loadTheme = ThemeManager.getInstance().getThemeOrDefault(themeName);
        WebViewActivity.open(getActivity(), getString(R.string.url_publishing), loadTheme);
    }

    protected void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Both server callbacks are empty defaults, so a subclass overrides only the one it needs;
     * FacesExportFragment overrides onServerResponse.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onServerResponse(ServerResponse response) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be stored before applyTheme runs below, because applyTheme calls
        // rootView.setBackground and would dereference null otherwise.
        rootView = view;

        continueButton = (ThemedButton) view.findViewById(R.id.action_continue);
        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContinue();
                }
            });
        }

        readMoreLink = (TextView) view.findViewById(R.id.link_read_more);
        if (readMoreLink != null) {
            readMoreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPublishing();
                }
            });
        }

        // Runs last so that a subclass override of applyTheme sees the views it found in
        // onCreateView and the fields set above.
        applyTheme();
    }

    /**
     * Called from the continue button's click listener; each subclass decides what continuing
     * does.
     */
    protected abstract void onContinue();
}
