// Stand-in for the ViewPagerIndicator library (com.viewpagerindicator), compiled with the app.
package com.viewpagerindicator;

/**
 * A pager adapter that names one indicator icon per page.
 */
public interface IconPagerAdapter {

    /**
     * Drawable resource shown in the indicator for the page at index.
     */
    int getIconResId(int index);

    int getCount();
}
