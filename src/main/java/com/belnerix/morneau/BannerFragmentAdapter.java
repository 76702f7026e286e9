/*
 * Supplies pager fragments, one per banner image byte array, each built by
 * BannerImageFragement.newInstance; every page indicator uses the same drawable.
 */
package com.belnerix.morneau;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.morneau.activity.BannerImageFragement;
import com.belnerix.morneau.activity.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class BannerFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private List<byte[]> bannerImages;

    public BannerFragmentAdapter(FragmentManager fm, List<byte[]> images) {
        super(fm);
        this.bannerImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        // With no images, one page is still produced, built from null, which matches the count of
        // 1 from getCount.
        if(bannerImages == null || bannerImages.size() == 0) {
            return BannerImageFragement.newInstance(null);
        } else {
            return BannerImageFragement.newInstance(bannerImages.get(position));
        }
    }

    @Override
    public int getCount() {
        if(bannerImages == null || bannerImages.size() == 0) {
            return 1;
        } else {
            return bannerImages.size();
        }
    }

    @Override
    public int getIconResId(int index) {
        // Every index gets the same indicator icon.
        return R.drawable.banner_page_indicator;
    }
}
