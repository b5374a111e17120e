package com.wiyun.game.cloud;

/**
 * A result from the platform. failed is the one result flag: when it is false, data holds the result
 * (a UserProfile, a List ...); when it is true, data holds the message to show. requestId is the id that
 * the call which asked for it returned.
 */
public class CloudEvent {
	public int type;
	public boolean failed;
	public Object data;
	/** Starts false; a receiver that sets it stops the event from reaching the receivers after it. */
	public boolean handled;
	public long requestId;
	public int resultCode;

	public CloudEvent(int type, boolean failed, Object data, long requestId) {
		this.type = type;
		this.failed = failed;
		this.data = data;
		this.requestId = requestId;
	}
}
