/*
 * Feeds a banner ViewPager with one ImageView per page and maps page positions onto bannerList by
 * modulo, so the pager can run as an endless loop. Each image is loaded through the shared image
 * cache. A click asks the listener for an index instead of using the page's own position, then
 * opens that banner's url in GGWebActivity.
 */
package cn.lorvaria.terrariatvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.lorvaria.terrariatvideo.GGWebActivity;
import cn.lorvaria.terrariatvideo.MainApplication;
import cn.lorvaria.terrariatvideo.data.BannerData;
import cn.lorvaria.terrariatvideo.fragment.NewFragment;
import cn.trinea.android.common.util.ListUtils;

/**
 * One image per banner, endless with the loop on. A tap opens the banner on the pager's current page.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerData> bannerList;
	private NewFragment.OnPageChangedListener listener;
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<BannerData> bannerList,
			NewFragment.OnPageChangedListener listener) {
		this.context = context;
		this.bannerList = bannerList;
		this.listener = listener;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// With the loop on, the count is Integer.MAX_VALUE and positions are folded back by
		// modulo. Example: with 3 banners, position 7 shows banner 7 % 3 = 1.
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(bannerList);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MainApplication.IMAGE_CACHE.get(bannerList.get(position % ListUtils.getSize(bannerList)).getLitpic(),
				imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index comes from the listener rather than from this view's position, and it
				// is reduced by the same modulo as in instantiateItem.
				BannerData banner = bannerList.get(listener.onChanged() % ListUtils.getSize(bannerList));
				Intent intent = new Intent(context, GGWebActivity.class);
				intent.putExtra("webtitle", banner.getTitle());
				intent.putExtra("weburl", banner.getUrl());
				context.startActivity(intent);
			}
		});
		// The view is added to the container and also returned as the key, which isViewFromObject
		// and destroyItem rely on.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
