/*
 * Lets the user type feedback and posts it as a form field to the feedback endpoint through the
 * shared Volley queue. A response with status 1 thanks the user and closes the page. A network
 * failure only shows a toast and leaves the text in place for another try.
 */
package cn.lorvaria.terrariatvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.terrariatvideo.util.LogUtil;
import cn.lorvaria.terrariatvideo.util.ToastUtils;

/**
 * Sends the text typed here to the feedback API.
 */
public class FeedBackActivity extends BaseActivity {

	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected, but the text that is sent is not trimmed.
				if (content.getText().toString().trim().length() == 0) {
					ToastUtils.show(FeedBackActivity.this, "请输入反馈内容");
				} else {
					send(content.getText().toString());
				}
			}
		});
	}

	private void send(final String text) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.videoguide.example/index.php?m=Feedback&a=add", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Any other status, or a body that is not JSON, says nothing and the
							// page stays open.
							if (new JSONObject(response).getInt("status") == 1) {
								ToastUtils.show(FeedBackActivity.this, "感谢您的反馈");
								finish();
							}
						} catch (JSONException e) {
							LogUtil.error(e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(FeedBackActivity.this, "请检查网络是否连接正常");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("content", text);
				return params;
			}
		};
		// Needs MainApplication.onCreate to have created the queue first.
		MainApplication.queue.add(request);
	}
}
