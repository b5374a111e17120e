package com.wiyun.game.cloud;

/** The payment code's name for the one event bus, CloudEvents: its listeners are registered there. */
public class EventCenter {
	private static final EventCenter instance = new EventCenter();

	public static EventCenter getInstance() {
		return instance;
	}

	public void addListener(CloudListener l) {
		CloudEvents.getInstance().addListener(l);
	}

	public void removeListener(CloudListener l) {
		CloudEvents.getInstance().removeListener(l);
	}
}
