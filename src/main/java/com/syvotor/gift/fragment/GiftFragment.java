/*
 * Hosts the gift section: a ViewPager of the four child tabs with a tab indicator, and a search
 * bar that opens SearchActivity. The pager adapter is created in onCreate with the child fragment
 * manager, so tab pages are nested in this fragment and the adapter outlives view recreation. Tab
 * count and titles come from ChildFragment.GIFT_CHILD and pages from getGiftChildFragment. Because
 * FragmentStatePagerAdapter keeps only the state of off-screen pages, those pages rebuild from
 * their saved Bundles.
 */
package com.syvotor.gift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotor.gift.R;
import com.syvotor.gift.activity.SearchActivity;
import com.zenvono.widget.ZenvoNoPagerIndicator;

public class GiftFragment extends BaseFragment {
    private static final String TAG = "GiftFragment";
    private ViewPager viewPager;
    private ZenvoNoPagerIndicator zenvoNoPagerIndicator;
    private FragmentStatePagerAdapter fragmentStatePagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zenvono", "this is GiftFragment");
        // getChildFragmentManager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        fragmentStatePagerAdapter = new GiftViewPager(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gift, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        zenvoNoPagerIndicator = (ZenvoNoPagerIndicator) root.findViewById(R.id.indicator);
        zenvoNoPagerIndicator.setShouldExpand(true);
        viewPager.setAdapter(fragmentStatePagerAdapter);
        // The indicator reads its tabs and titles from the pager, so the adapter has to be set
        // first.
        zenvoNoPagerIndicator.setViewPager(viewPager);
        root.findViewById(R.id.top_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when the fragment is detached.
                if (getActivity() != null)
                    startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class GiftViewPager extends FragmentStatePagerAdapter {

        public GiftViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ChildFragment.GIFT_CHILD.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Index and title both come from ChildFragment, so the two stay in the same order.
            return ChildFragment.getGiftChildFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ChildFragment.GIFT_CHILD[position];
        }
    }
}
