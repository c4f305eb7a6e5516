/*
 * Tests the entries on the 更多 tab: more1 to more3 each open a list page with their own extras, and
 * more4 starts no page. RoleListPage is also opened directly with an sid.
 */
package cn.lorvaria.terrariatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class MoreTest extends AppTest {

	@Test
	public void entriesOpenTheirListPages() throws Exception {
		MainPage main = startMain();
		int[] entries = { R.id.more1, R.id.more2, R.id.more3 };
		Class<?>[] pages = { NewsListPage.class, NewsdashengListPage.class, RoleListPage.class };
		// Each string is id, title and type joined by spaces; RoleListPage gets sid instead of
		// typeid and neither of the other extras, hence "34096 null null".
		String[] extras = { "34688 大神攻略 typeid", "34092 周边八卦 typeid", "34096 null null" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Runs 300 ms of looper time, so a start posted with a short delay is still counted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent intent = started();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			assertEquals(extras[i], intent.getIntExtra(i == 2 ? "sid" : "typeid", 0) + " "
					+ intent.getStringExtra("title") + " " + intent.getStringExtra("type"));
		}
		main.findViewById(R.id.more4).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(started());
	}

	@Test
	public void rolePageShowsItsTitleAndList() throws Exception {
		RoleListPage role = open(RoleListPage.class, new Intent().putExtra("sid", 34096));
		// The title comes from the sid alone, since no title extra is passed.
		assertEquals("美图", ((TextView) role.findViewById(R.id.page_title)).getText().toString());
		list(role, R.id.listview, 3);
	}
}
