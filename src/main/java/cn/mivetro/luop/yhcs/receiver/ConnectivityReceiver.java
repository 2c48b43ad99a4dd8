/*
 * Turns connectivity broadcasts into two callbacks by remembering the last known state and
 * reporting only transitions. The constructor takes the first snapshot, bind and unbind register
 * and unregister the receiver behind one flag, and onReceive compares each broadcast with the
 * stored state.
 */
package cn.mivetro.luop.yhcs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.mivetro.luop.yhcs.tools.NetUtil;

/**
 * 网络状态监听：网络从无到有时回调 onNetworkAvailable，从有到无时回调 onNetworkUnavailable。
 * 注册时系统补发的当前状态不算变化。bind 可重复调用，unbind 未注册时什么也不做。
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private OnNetworkAvailableListener listener;
	private boolean connected;
	/**
	 * Tracks registration, because unregistering a receiver that is not registered throws.
	 */
	private boolean bound;

	public ConnectivityReceiver(Context context) {
		connected = NetUtil.isNetConnected(context);
	}

	public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
		this.listener = listener;
	}

	public void bind(Context context) {
		if (!bound) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			bound = true;
		}
	}

	public void unbind(Context context) {
		if (bound) {
			context.unregisterReceiver(this);
			bound = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean now = NetUtil.isNetConnected(context);
		// Repeated broadcasts with an unchanged state return here without a callback.
		if (now == connected) {
			return;
		}
		// The state is updated before the callback, so it changes even when no listener is set.
		connected = now;
		if (listener != null) {
			if (now) {
				listener.onNetworkAvailable();
			} else {
				listener.onNetworkUnavailable();
			}
		}
	}

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}
}
