/*
 * Supplies the main pager's two pages and their tab titles; the length of titles fixes the page
 * count at two.
 */
package cn.lorvaria.terrariatvideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.terrariatvideo.fragment.MoreFragment;
import cn.lorvaria.terrariatvideo.fragment.NewFragment;

/**
 * MainPage's two tabs: the video list of typeid 30061 and the more page.
 */
public class PagerSlidingTabSPAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "视频", "更多" };

	public PagerSlidingTabSPAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
		// position, so each position normally gets a fresh instance only once.
		if (position == 0) {
			return new NewFragment(30061);
		}
		return new MoreFragment();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
