// Stand-in for the Baidu ad service's settings: there is no ad service here, so the keywords go nowhere.
package com.baidu.mobads;

public class AdSettings {

	public static void setKey(String[] keys) {
	}
}
