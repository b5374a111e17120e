/*
 * Gets each posted CloudEvent in registration order, unless an earlier receiver handled it.
 */
package com.wiyun.game.cloud;

public interface CloudEventListener {
	void onCloudEvent(CloudEvent event);
}
