/*
 * Hosts a MatchlitFragment for the typeid extra and passes it the keyword text each time the
 * search button is pressed.
 */
package cn.lorvaria.terrariatvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.terrariatvideo.fragment.MatchlitFragment;

/**
 * A keyword field and the articles of the extra typeid that match it.
 */
public class SearchPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		final EditText keyword = (EditText) findViewById(R.id.search_keyword);
		// The single fragment instance is held in a final local so the click listener can reach it
		// on every press.
		final MatchlitFragment fragment = new MatchlitFragment(getIntent().getIntExtra("typeid", 0));
		getSupportFragmentManager().beginTransaction().add(R.id.search_list, fragment).commit();
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.setParams(keyword.getText().toString());
			}
		});
	}
}
