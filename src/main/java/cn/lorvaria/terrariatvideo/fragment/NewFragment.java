/*
 * Shows a paged, searchable list of news items for one category, with an auto-scrolling image
 * banner above it and two ads. Each list load is a GetDataTask that builds a URL from typeid, the
 * current key and pageNo, queues a Volley request, and posts the UI update through messageHandler
 * to the main thread. A refresh (pull-down, setParams or the first load) resets pageNo to 1 and
 * replaces the list. A tap at the bottom appends the next page. The banner is fetched once by
 * initAllItems and wired up by initData only when it returns items.
 */
package cn.lorvaria.terrariatvideo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.terrariatvideo.MainApplication;
import cn.lorvaria.terrariatvideo.R;
import cn.lorvaria.terrariatvideo.adapter.ImagePagerAdapter;
import cn.lorvaria.terrariatvideo.adapter.NewsRaidersAdapter;
import cn.lorvaria.terrariatvideo.data.BannerData;
import cn.lorvaria.terrariatvideo.data.NewsRaiders;
import cn.lorvaria.terrariatvideo.util.MessageHandler;
import cn.lorvaria.terrariatvideo.util.NetAddress;
import cn.lorvaria.terrariatvideo.util.ToastUtils;
import cn.lorvaria.terrariatvideo.view.AutoScrollViewPager;
import cn.lorvaria.terrariatvideo.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewFragment extends Fragment {

	/**
	 * Volley queue shared through MainApplication; list, banner and retry requests all go through
	 * it.
	 */
	private RequestQueue mQueue;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	private Handler messageHandler;
	private int typeid;
	/**
	 * Page that the next request asks for. It starts at 1, is reset to 1 before each refresh, and
	 * goes up by one after each non-empty page while the server reports more pages.
	 */
	private int pageNo = 1;
	/**
	 * Has-more flag from the latest list response, written in onResponse and read by the UI task
	 * posted right after it.
	 */
	private boolean next = false;
	/**
	 * Current search keyword, empty by default. setParams replaces it and pull-to-refresh reuses
	 * it.
	 */
	private String key = "";
	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	/**
	 * Starts empty and is replaced whole by the banner response, so the page listener always sees
	 * the latest banner list.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private AdView adView;
	private RelativeLayout view_bdlm;
	private View view;
	InterstitialAd interAd;
	private RelativeLayout layoutNoresult;

	/**
	 * typeid is fixed for the fragment's life and goes into every list URL.
	 */
	public NewFragment(int typeid) {
		this.typeid = typeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.mainnews1_list, container, false);
		// Handler on the main looper; every network callback wraps its view changes in a
		// HandlerMission and sends it here.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();

		// initView must run first, because initAllItems, initListener and the first GetDataTask all
		// use the views it looks up.
		initView();
		initAllItems();
		initListener();
		// First load: a refresh with an empty keyword, so page 1 of the whole category.
		new GetDataTask(true, "").execute();

		// Ads are set up after initView because the banner ad is added into view_bdlm and hides it
		// on failure.
		initBDHF();
		initBDCP();
		return view;
	}

	private void initView() {
		pager = (AutoScrollViewPager) view.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Banner height is half the screen width, rounded to a whole number; a 720-pixel-wide
		// screen gives 360.
		int heights = Integer.parseInt(new DecimalFormat("0")
				.format(screenW * 0.5));
		pager.getLayoutParams().height = heights;

		view_bdlm = (RelativeLayout) view.findViewById(R.id.layout_adbtlm_main);
		listView = (DropDownListView) view.findViewById(R.id.listview_mainnews);
		proLoading = (ProgressBar) view
				.findViewById(R.id.progress_list_mainnews);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout_mainnews);
	}

	private void initListener() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// getUrl reads pageNo when the task runs, so it must be 1 before the refresh task
				// starts.
				pageNo = 1;
				new GetDataTask(true, key).execute();

			}

		});

	}

	/**
	 * Starts a new search. Paging resets, the old items are cleared and the adapter is told at
	 * once, so stale results vanish before the new page 1 arrives.
	 */
	public void setParams(String key) {
		pageNo = 1;
		this.key = key;
		if (newsList != null) {
			newsList.clear();
			if (newsRaidersAdapter != null) {
				newsRaidersAdapter.notifyDataSetChanged();
			}
		}
		new GetDataTask(true, key).execute();
	}

	/**
	 * Each instance makes one request. isDropDown true replaces the list with the response; false
	 * appends it. The key is captured at construction and passed on to the load-more tasks it
	 * creates.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<NewsRaiders>> {

		private boolean isDropDown;
		private String key;

		public GetDataTask(boolean isDropDown, String key) {
			this.isDropDown = isDropDown;
			this.key = key;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL uses pageNo at this moment, so the page number is fixed when the task runs,
			// not when the response comes back.
			String raidersURL = getUrl(typeid, key);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// The parsed result is read as a pair: element 0 is the has-more
							// Boolean and element 1 the list of items for this page.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											// Advancing only after a non-empty page means a
											// refresh that gets page 1 leaves pageNo at 2, so the
											// next bottom tap asks for page 2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Each refresh sets the bottom listener again; each
												// tap starts a load-more task with the same keyword.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														new GetDataTask(false,
																key).execute();

													}
												});
												// A refresh gets a fresh adapter over the new list.
												// Later appends then go into this list through
												// notifyDataSetChanged.
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												// Load-more adds to the list the current adapter
												// holds and only notifies it; no new adapter is
												// made.
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// The server says more pages exist but sent none.
											// Paging is turned off, both loading states are ended
											// and the no-results layout is shown.
											listView.setHasMore(false);
											listView.onBottomComplete();
											listView.onDropDownComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else {
										// There are no more pages, so whatever came back replaces the
										// list on a refresh and is appended on a load-more, and paging
										// is turned off. pageNo is not advanced.
										if (isDropDown) {
											newsList = (List<NewsRaiders>) object[1];
											newsRaidersAdapter = new NewsRaidersAdapter(
													getActivity(), newsList,
													listView, 1);
											listView.setAdapter(newsRaidersAdapter);
										} else {
											newsList.addAll((List<NewsRaiders>) object[1]);
											newsRaidersAdapter.notifyDataSetChanged();
										}
										listView.setHasMore(false);
										listView.onBottomComplete();
										listView.onDropDownComplete();
									}
									proLoading.setVisibility(View.GONE);

								}

							};
							// Sending the mission to the main-looper handler keeps all view
							// changes on the UI thread.
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// On failure pageNo is unchanged, so a retry asks for the same
									// page. The no-results layout is shown and a toast asks the
									// user to check the network.
									proLoading.setVisibility(View.GONE);
									listView.onDropDownComplete();
									listView.onBottomComplete();
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(getActivity(), "请检查网络是否连接正常");

								}
							};
							messageHandler.sendMessage(message);
						}

					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Each attempt starts with a 2000 ms timeout and up to 10 retries follow. With
					// a multiplier of 1, Volley adds the current timeout to itself on each retry.
					return new DefaultRetryPolicy(
							// 超时时间（毫秒）
							2000,
							// 最大重试次数
							10,
							// 退避乘数
							1f);
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}

	}

	/**
	 * Builds the list URL with 20 items per page and the current pageNo. A key of "ab c" goes in
	 * as keyword=ab+c.
	 */
	private String getUrl(int typeid, String key) {
		// 关键词需进行URL编码
		String keyword = key;
		if (key != null) {
			try {
				// UTF-8 is always supported on Java, so the catch branch, which keeps the raw key,
				// is not expected to run.
				keyword = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				keyword = key;
			}
		}
		return "http://api.videoguide.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo
				+ "&typeid=" + typeid + "&keyword=" + keyword;
	}

	/**
	 * Requests up to five banner items from a fixed category once. Success hands the list to
	 * initData on the main thread and failure shows a toast.
	 */
	private void initAllItems() {
		// 设置轮播

		String bannerUrl = "http://api.videoguide.example/index.php?m=Article&a=lists&page=1&typeid=30061&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
				bannerUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Parsed off the UI thread path and stored in the field that initData and
						// the page listener read.
						bannerList = NetAddress.getBannerData(response);

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// The guard keeps initData, and the modulo by the list size in the
								// page listener, from running on an empty banner list.
								if (bannerList != null
										&& bannerList.size() > 0) {
									initData();
								}
							}

						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");

							}
						};
						messageHandler.sendMessage(message);
					}

				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(
						// 超时时间（毫秒）
						2000,
						// 最大重试次数
						10,
						// 退避乘数
						1f);
			}
		};
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	/**
	 * Wires the banner pager: an infinitely looping adapter, a five-second auto-scroll interval, a
	 * pause while touched, and a listener that keeps the radio dots in step.
	 */
	private void initData() {
		// 开始自动轮播
		pager.startAutoScroll();
		// 设置适配器
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList,
				mListener).setInfiniteLoop(true));
		// 设置间隔时间
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// With an infinite loop the position keeps growing, so it is reduced to a 1-based
				// slot. With 5 banners, position 7 gives 7 % 5 + 1 = 3 and checks radio2. Slots
				// past 5 check nothing.
				switch (position % ListUtils.getSize(bannerList) + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	// 创建查询接口
	private OnPageChangedListener mListener = new OnPageChangedListener() {

		// Lets the banner adapter ask for the pager's current item index.
		@Override
		public int onChanged() {

			return pager.getCurrentItem();
		}

	};

	// 页面转变接口
	public interface OnPageChangedListener {
		/**
		 * Returns the index of the page currently shown.
		 */
		public int onChanged();
	}

	/**
	 * Interstitial ad: shown at once if already cached, otherwise loaded, and onAdReady shows it
	 * when the load finishes.
	 */
	private void initBDCP() {

		interAd = new InterstitialAd(getActivity(), "YOUR_INTERSTITIAL_AD_ID");
		interAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdReady() {
				// 广告就绪后进行插屏展示
				interAd.showAd(getActivity());
			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdFailed(String arg0) {

			}

			@Override
			public void onAdDismissed() {

			}

			@Override
			public void onAdClick(InterstitialAd arg0) {

			}
		});

		if (interAd.isAdReady()) {
			// 插屏广告有缓存，直接进行插屏展示
			interAd.showAd(getActivity());
		} else {
			// 没有缓存则请求广告
			interAd.loadAd();
		}
	}

	/**
	 * Banner ad placed full-width in view_bdlm; the whole container is hidden if the ad request
	 * fails.
	 */
	private void initBDHF() {
		// 创建一个AdView的实例
		adView = new AdView(getActivity(), "YOUR_BANNER_AD_ID");
		// 监听广告请求的成功或失败
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {

			}

			// 开始展示一个广告
			@Override
			public void onAdShow(JSONObject info) {
			}

			@Override
			public void onAdReady(AdView adview) {
			}

			// 请求失败时隐藏广告位
			@Override
			public void onAdFailed(String reason) {
				view_bdlm.setVisibility(View.GONE);
			}

			// 点击广告
			@Override
			public void onAdClick(JSONObject info) {
			}

		});

		// Full width and wrap-content height, so the container takes the ad's own height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 将adView添加到父控件中
		view_bdlm.addView(adView, layoutParams);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Page analytics are paired with onResume under the same page name, ending the page view
		// when the fragment pauses.
		MobclickAgent.onPageEnd("NewFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewFragment");
		StatService.onResume(this);
	}

}
