package com.wiyun.game.cloud;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's event bus. post() hands an event first to every interceptor, then to the listeners in the
 * order they were added, until one of them sets handled. It runs on the poster's thread, which need not be
 * the UI thread; receivers may add or remove themselves meanwhile.
 */
public class CloudEvents {
	private static final CloudEvents instance = new CloudEvents();

	private final CopyOnWriteArrayList<InterceptListener> interceptors = new CopyOnWriteArrayList<InterceptListener>();
	private final CopyOnWriteArrayList<CloudEventListener> listeners = new CopyOnWriteArrayList<CloudEventListener>();

	public static CloudEvents getInstance() {
		return instance;
	}

	public void addListener(CloudEventListener l) {
		listeners.addIfAbsent(l);
	}

	public void removeListener(CloudEventListener l) {
		listeners.remove(l);
	}

	public void addInterceptor(InterceptListener l) {
		interceptors.addIfAbsent(l);
	}

	public void removeInterceptor(InterceptListener l) {
		interceptors.remove(l);
	}

	public void post(CloudEvent event) {
		for (InterceptListener l : interceptors) {
			l.onInterceptCloudEvent(event);
		}
		for (CloudEventListener l : listeners) {
			if (event.handled) {
				break;
			}
			l.onCloudEvent(event);
		}
	}
}
