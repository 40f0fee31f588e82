/*
 * Builds the tutorial screen for project sharing. It inflates a layout holding a ViewPager and a
 * page indicator, fills the pager from a TutorialPagerAdapter and links the indicator to it. It
 * then colors the pager, the root view and the indicator dots from the current theme, which it
 * reads through the ThemeManager singleton.
 */
package cc.zenbefen.fragment.project;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.zenbefen.R;
import cc.zenbefen.widget.IndefinitePagerIndicator;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.TutorialScreenStyle;
import androidx.viewpager.widget.ViewPager;
import com.zenbefen.android.widget.themed.drawable.PageBackgroundDrawable;


public class ProjectShareTutorialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_project_share_tutorial, container, false);

        ViewPager pvTutorial = view.findViewById(R.id.pager);
        IndefinitePagerIndicator pagerIndicator = (IndefinitePagerIndicator) view.findViewById(R.id.indicator);

        TutorialPagerAdapter adapter = new TutorialPagerAdapter();
        pvTutorial.setAdapter(adapter);
        pagerIndicator.attachToViewPager(pvTutorial);

        // All colors below come from this one theme instance, read when the view is created, so a
        // later theme change does not recolor this view.
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        TutorialScreenStyle tutorial = appTheme.tutorial;
        int backgroundColor = appTheme.parseColor(tutorial.getImageBackgroundColor());
        int abandonedColor = appTheme.parseColor(tutorial.getTextBackgroundColor());
        // The pager background is drawn from two tutorial colors: the image background color and
        // the text background color.
        Drawable pagerBackground = new PageBackgroundDrawable(inflater.getContext(), backgroundColor, abandonedColor);
        pvTutorial.setBackground(pagerBackground);

        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        // Dots contrast with the theme: light themes get dark dots and dark themes light ones.
        // Unselected dots use the 0.5f variant and the selected dot uses the full color.
        pagerIndicator.setDotColor(appTheme.isLight() ? appTheme.getDarkColor(0.5f) : appTheme.getLightColor(0.5f));
        pagerIndicator.setSelectedDotColor(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        return view;
    }
}
