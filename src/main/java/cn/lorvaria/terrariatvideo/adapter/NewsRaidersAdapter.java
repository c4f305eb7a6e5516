/*
 * Adapts a list of NewsRaiders to recycled news_item rows. The type given at construction decides,
 * once for all rows, whether the picture is shown and loaded through the shared image cache.
 */
package cn.lorvaria.terrariatvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.lorvaria.terrariatvideo.MainApplication;
import cn.lorvaria.terrariatvideo.R;
import cn.lorvaria.terrariatvideo.data.NewsRaiders;
import cn.lorvaria.terrariatvideo.view.DropDownListView;

/**
 * Rows of title and date; type 1 (the video lists) also shows each article's thumbnail.
 */
public class NewsRaidersAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	private int type;

	/**
	 * The list is held, not copied, so changes to it appear after notifyDataSetChanged.
	 */
	public NewsRaidersAdapter(Context context, List<NewsRaiders> list, DropDownListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field below is reset, including picture
		// visibility, so old content never carries into a new row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_item, null);
		}
		NewsRaiders item = list.get(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.news_date)).setText(item.getPubdate());
		ImageView pic = (ImageView) convertView.findViewById(R.id.news_pic);
		if (type == 1) {
			pic.setVisibility(View.VISIBLE);
			MainApplication.IMAGE_CACHE.get(item.getLitpic(), pic);
		} else {
			pic.setVisibility(View.GONE);
		}
		return convertView;
	}
}
