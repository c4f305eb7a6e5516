/*
 * Shows a paged list of articles for one type id, optionally filtered by a keyword, in a
 * pull-to-refresh list with a tap-to-load-more footer. Each load starts a GetDataTask, which
 * builds the URL from the shared pageNo and key fields and queues a Volley JSON request. The
 * response or error is wrapped in a MessageHandler.HandlerMission and sent to a handler on the
 * main looper, where the list, adapter and paging state are updated. A refresh replaces the list
 * and adapter, while a load-more appends to the list. pageNo advances only after a page that
 * returned items while more pages remain.
 */
package cn.lorvaria.terrariatvideo.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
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
import android.widget.RelativeLayout;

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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MatchlitFragment extends Fragment {

	private View view;

	private DropDownListView listView;

	private ProgressBar proLoading;

	private RelativeLayout loadMoreView;

	/**
	 * Rows shown by the adapter. A refresh swaps in a new list and builds a new adapter for it,
	 * while a load-more adds to this list in place and only notifies the adapter.
	 */
	private List<NewsRaiders> newsList;

	private Handler messageHandler;
	private NewsRaidersAdapter newsRaidersAdapter;

	private RelativeLayout noResult;
	private View loadingTishi;
	private boolean isStatus = true;

	/**
	 * One-based page that the next GetDataTask will request. Refresh and setParams reset it to 1,
	 * and the success handler increments it.
	 */
	private int pageNo = 1;
	/**
	 * Written from the first element of each parsed response and read later inside the mission on
	 * the main looper, so it holds the most recent response's value.
	 */
	private boolean next = false;
	private int typeid;
	private RelativeLayout layoutNoresult;
	private RequestQueue mQueue;
	/**
	 * Keyword from the last setParams call. It stays an empty string until then, and getUrl sends
	 * that as an empty keyword parameter.
	 */
	private String key = "";

	/**
	 * The type id given here goes into every request URL this fragment builds.
	 */
	public MatchlitFragment(int typeid) {
		super();
		this.typeid = typeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.matchlits_list, container, false);
		// A handler on the main looper, so each posted mission's exec touches views on the UI
		// thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		initView();
		initListener();
		// The first load runs in refresh mode with an empty keyword, which creates the adapter and
		// footer listener.
		new GetDataTask(true, "").execute();
		return view;
	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview_match);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list_match);

		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout_match);

	}

	private void initListener() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Resets to the first page so that a pull restarts paging instead of continuing
				// from the last loaded page.
				pageNo = 1;
				new GetDataTask(true, key).execute();
			}
		});
	}

	/**
	 * Starts a new search. It clears the shown rows at once so old results vanish, then loads page
	 * 1 for the keyword in refresh mode. The null checks cover a call made before onCreateView has
	 * built the list or the first response has created the adapter.
	 */
	public void setParams(String key) {
		pageNo = 1;
		this.key = key;
		if (null != newsList)
			newsList.clear();
		if (null != newsRaidersAdapter)
			newsRaidersAdapter.notifyDataSetChanged();
		new GetDataTask(true, key).execute();
	}

	/**
	 * doInBackground only queues a Volley request and returns immediately. The rows that appear
	 * come from the request callbacks, not from this task's result. isDropDown selects
	 * replace-or-append handling.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;
		private String key;

		public GetDataTask(boolean isDropDown, String key) {
			this.isDropDown = isDropDown;
			this.key = key;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL reads pageNo when the task runs, so any change to pageNo must happen before
			// execute is called.
			String raidersURL = getUrl(typeid, key);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							final Object[] data = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) data[0];
							// UI updates are posted to the main looper
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									if (next) {
										if (null != data[1]
												&& ((List<NewsRaiders>) data[1])
														.size() > 0) {
											// For example, if page 1 returns 20 items with next
											// true, pageNo becomes 2, and the footer click then
											// requests page=2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// The footer listener is installed only on a refresh
												// that got items with more pages to come. It loads
												// the next page in append mode with the same key.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														new GetDataTask(false,
																key).execute();
													}
												});

												newsList = (List<NewsRaiders>) data[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// The pull header is closed with an "updated at"
												// label that carries the current time in MM-dd
												// HH:mm:ss format.
												listView.onDropDownComplete("更新于"
														+ format.format(new Date()));

											} else {
												newsList.addAll((List<NewsRaiders>) data[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}

										} else {
											// More pages were reported but the list came back null
											// or empty. Paging is switched off, both indicators
											// are stopped and the no-result layout is shown.
											listView.setHasMore(false);
											listView.onBottomComplete();
											listView.onDropDownComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}

									} else {
										// When next is false, a refresh replaces the list and a
										// load-more appends to it, and then paging is switched off.
										if (isDropDown) {
											newsList = (List<NewsRaiders>) data[1];
											newsRaidersAdapter = new NewsRaidersAdapter(
													getActivity(), newsList,
													listView, 1);
											listView.setAdapter(newsRaidersAdapter);
										} else {
											newsList.addAll((List<NewsRaiders>) data[1]);
											newsRaidersAdapter.notifyDataSetChanged();
										}
										listView.setHasMore(false);
										listView.onBottomComplete();
										listView.onDropDownComplete();
									}
									// The progress bar is hidden after every successful response,
									// whichever branch ran.
									proLoading.setVisibility(View.GONE);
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
									// On any request error, both list indicators are stopped, the
									// no-result layout is shown and a toast asks the user to check
									// the network connection.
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
					// Each attempt times out after 2000 ms, with up to 10 retries. A backoff
					// multiplier of 1.0 keeps every retry's timeout at 2000 ms.
					return new DefaultRetryPolicy(2000, 10, 1.0f);
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	/**
	 * The page size is fixed at 20 and the keyword is URL-encoded. For example, pageNo 2 and key
	 * "a b" end the query with page=2&typeid=<id>&keyword=a%20b.
	 */
	private String getUrl(int id, String key) {

		return "http://api.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&typeid=" + id + "&keyword=" + Uri.encode(key);
	}

	/**
	 * Pairs with onResume to end the page's timing in both analytics services.
	 */
	@Override
	public void onPause() {

		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("MatchlitFragment");
	}

	@Override
	public void onResume() {

		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("MatchlitFragment");

	}
}
