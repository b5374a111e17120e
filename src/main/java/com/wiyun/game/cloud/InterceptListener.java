package com.wiyun.game.cloud;

/** Sees every event before the CloudEventListeners do. */
public interface InterceptListener {
	void onInterceptCloudEvent(CloudEvent event);
}
