/*
 * Shows a titled article list by placing a list fragment for the given typeid under a title bar.
 * Subclasses change what show receives.
 */
package cn.lorvaria.terrariatvideo;

import android.os.Bundle;
import android.widget.TextView;

import cn.lorvaria.terrariatvideo.fragment.NewsListPageFragment;

/**
 * The title and article list of the extras title and typeid.
 */
public class NewsListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing typeid becomes 0.
		show(getIntent().getStringExtra("title"), getIntent().getIntExtra("typeid", 0));
	}

	/**
	 * Sets the content view itself, so an override must call super before any view exists.
	 */
	protected void show(String title, int typeid) {
		setContentView(R.layout.news_list_page);
		setTitle(title);
		((TextView) findViewById(R.id.page_title)).setText(title);
		getSupportFragmentManager().beginTransaction().add(R.id.list_container, new NewsListPageFragment(typeid))
				.commit();
	}
}
