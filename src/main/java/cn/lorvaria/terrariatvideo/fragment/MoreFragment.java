/*
 * Shows a menu of entry layouts and opens a list screen for the one the user picks. Every entry
 * uses this fragment as its click listener. onClick plays a click animation through
 * ButtonClickAnimationUtil, and in the animation's callback it picks the target activity by
 * comparing the given view with the layout fields. It then logs an analytics event and starts that
 * activity with its extras. Page timing for both analytics services follows onResume and onPause.
 */
package cn.lorvaria.terrariatvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.terrariatvideo.NewsListPage;
import cn.lorvaria.terrariatvideo.NewsdashengListPage;
import cn.lorvaria.terrariatvideo.R;
import cn.lorvaria.terrariatvideo.RoleListPage;
import cn.lorvaria.terrariatvideo.util.ButtonClickAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class MoreFragment extends Fragment implements View.OnClickListener {
	private View view;
	private LinearLayout dasheng;
	private LinearLayout bagua;
	private LinearLayout meitu;
	private LinearLayout qidai;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainmore, container, false);
		initView();
		return view;
	}

	/**
	 * Finds layouts more1 to more4 in the inflated view, so it must run after inflation in
	 * onCreateView. All four get this fragment as their click listener.
	 */
	private void initView() {
		dasheng = (LinearLayout) view.findViewById(R.id.more1);
		bagua = (LinearLayout) view.findViewById(R.id.more2);
		meitu = (LinearLayout) view.findViewById(R.id.more3);
		qidai = (LinearLayout) view.findViewById(R.id.more4);

		dasheng.setOnClickListener(this);
		bagua.setOnClickListener(this);
		meitu.setOnClickListener(this);
		qidai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

			@Override
			public void onClick(View v) {
				// The activity is started from the animation callback rather than directly in
				// onClick, so the navigation follows the click animation.
				if (v == dasheng) {
					MobclickAgent.onEvent(getActivity(), "terrariatvideo006");
					Intent intent = new Intent(getActivity(),
							NewsListPage.class);
					// Both news entries pass a type id, a display title and the type "typeid". The
					// role entry below passes its id under "sid" instead.
					intent.putExtra("typeid", 34688);
					intent.putExtra("title", "大神攻略");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == bagua) {
					MobclickAgent.onEvent(getActivity(), "terrariatvideo007");
					Intent intent = new Intent(getActivity(),
							NewsdashengListPage.class);
					intent.putExtra("typeid", 34092);
					intent.putExtra("title", "周边八卦");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == meitu) {
					MobclickAgent.onEvent(getActivity(), "terrariatvideo008");
					Intent intent = new Intent(getActivity(),
							RoleListPage.class);
					intent.putExtra("sid", 34096);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("MoreFragment");
	}

	@Override
	public void onResume() {
		// Starts page timing in both analytics services, which onPause ends.
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("MoreFragment");
	}
}
