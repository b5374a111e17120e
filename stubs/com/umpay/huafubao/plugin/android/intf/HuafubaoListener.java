/*
 * Stand-in for the UMPay phone-bill payment plug-in's error callback: the app answers whether it has
 * dealt with the error itself.
 */
package com.umpay.huafubao.plugin.android.intf;

public interface HuafubaoListener {
	boolean onError(int errorCode, String msg);
}
