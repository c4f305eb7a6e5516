/*
 * Lets code run work on a given looper's thread by sending a message whose obj is a HandlerMission
 * to execute.
 */
package cn.lorvaria.terrariatvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the HandlerMission that each message carries on this handler's looper.
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		public void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		((HandlerMission) msg.obj).exec();
	}
}
