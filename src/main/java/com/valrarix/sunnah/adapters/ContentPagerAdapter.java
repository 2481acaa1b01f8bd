package com.valrarix.sunnah.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per content row. The pages are the fragments passed in, not new ones: each
 * ContentFragment carries its row in a field, so a fresh instance would have no data.
 */
public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    Context context;
    ArrayList<Fragment> fragments;
    // The subtitle of each page, or "none", index for index with fragments.
    ArrayList<String> contentDisplayModes;

    public ContentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> contentDisplayModes) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.contentDisplayModes = contentDisplayModes;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
