package com.wiyun.common;

import com.wiyun.game.ResUtil;

/** The payment plug-in's names for ResUtil's string look-ups. */
public class Res {
	public static int string(String name) {
		return ResUtil.getStringId(name);
	}

	public static String s(String name) {
		return ResUtil.getString(name);
	}
}
