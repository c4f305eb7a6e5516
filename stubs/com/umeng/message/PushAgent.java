// Stand-in for Umeng push: there is no push service here, so starting it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/**
	 * Gives a new agent on each call, where Umeng's getInstance returns one shared instance.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	public void onAppStart() {
	}
}
