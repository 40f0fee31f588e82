/*
 * Feeds a ViewPager three pages, each a centred TextView showing one tutorial string resource.
 */
package cc.zenbefen.fragment.project;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cc.zenbefen.R;

/**
 * The pages of the project-sharing tutorial, one text step per page.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private static final int[] PAGES = {R.string.share_tutorial_page1, R.string.share_tutorial_page2,
            R.string.share_tutorial_page3};

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        page.setText(PAGES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the TextView that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so an identity check matches them.
        return view == object;
    }
}
