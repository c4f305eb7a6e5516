/*
 * Shows a paged news list for one category without search, banner or ads. A GetDataTask builds a
 * 10-per-page URL from typeid and pageNo and queues a Volley request. The response is handed to
 * the main thread through messageHandler. A pull-down or the first load resets to page 1 and
 * replaces the list, and a bottom tap appends the next page. The activity title is captured at
 * creation and used in the empty and error toasts.
 */
package cn.lorvaria.terrariatvideo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.terrariatvideo.MainApplication;
import cn.lorvaria.terrariatvideo.R;
import cn.lorvaria.terrariatvideo.adapter.NewsRaidersAdapter;
import cn.lorvaria.terrariatvideo.data.NewsRaiders;
import cn.lorvaria.terrariatvideo.util.MessageHandler;
import cn.lorvaria.terrariatvideo.util.NetAddress;
import cn.lorvaria.terrariatvideo.util.ToastUtils;
import cn.lorvaria.terrariatvideo.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {

	private RequestQueue mQueue;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	private Handler messageHandler;
	private int typeid;
	/**
	 * Page the next request asks for. It is reset to 1 for refreshes and goes up by one after each
	 * non-empty page on the first or has-more path.
	 */
	private int pageNo = 1;
	private boolean next = false;
	private View view;
	private String title;

	public NewsListPageFragment(int typeid) {
		this.typeid = typeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so any layout params set on the layout's root are not
		// applied.
		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// Read once here, so a later change to the activity title does not change the toasts.
		title = getActivity().getTitle().toString();

		initView();
		initListener();
		// First load: a refresh of page 1.
		new GetDataTask(true).execute();

		return view;
	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);

	}

	private void initListener() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Must be reset before the task starts because getUrl reads pageNo when the task
				// runs.
				pageNo = 1;
				new GetDataTask(true).execute();
			}

		});

	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<NewsRaiders>> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// pageNo is read now, so the requested page is fixed at task start.
			String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// Element 0 of the parsed pair is the has-more flag and element 1 the
							// page's items.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {

									// The first page is shown even when the has-more flag is
									// false; a later page without it is appended as the last one.
									if (next || pageNo == 1) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {

											proLoading.setVisibility(View.GONE);
											// After the first refresh pageNo becomes 2, so the
											// following bottom tap asks for page 2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Set on every refresh; each tap starts an append
												// task for the next page.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												// A refresh replaces the list and adapter; load-more
												// appends to this same list.
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 0);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// An empty page on the first or has-more path ends
											// paging and both loading states, and shows a toast
											// built from the title.
											proLoading.setVisibility(View.GONE);
											listView.setHasMore(false);
											listView.onBottomComplete();
											listView.onDropDownComplete();
											ToastUtils.show(getActivity(),
													"没有" + title);
										}
									} else {
										// The last page is appended, and paging is turned off.
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter.notifyDataSetChanged();
										listView.setHasMore(false);
										listView.onBottomComplete();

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

									// Errors end the loading and show a toast. pageNo is
									// unchanged, so the next attempt asks for the same page.
									proLoading.setVisibility(View.GONE);
									listView.onDropDownComplete();
									listView.onBottomComplete();
									ToastUtils.show(getActivity(), "没有" + title);

								}
							};
							messageHandler.sendMessage(message);
						}

					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Starts at a 2000 ms timeout with up to 10 retries. With a multiplier of 1,
					// Volley doubles the timeout on each retry.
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
	 * Page size here is 10 and there is no keyword parameter; only typeid and pageNo vary.
	 */
	private String getUrl(int typeid) {
		return "http://api.videoguide.example/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo
				+ "&typeid=" + typeid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics resume here and pause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
