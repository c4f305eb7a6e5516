// Stand-in for the Baidu native-ad response type, which the app only keeps a list of.
package com.baidu.mobad.feeds;

/**
 * Empty here; Baidu's NativeResponse exposes the ad's title, images and click handling.
 */
public interface NativeResponse {
}
