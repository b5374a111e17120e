/*
 * Checks in one test the order in which the CloudEvents bus delivers a posted event: the
 * interceptor first, then the listeners in the order they were added, and EventCenter's listener
 * only when the event is left unhandled.
 */
package com.wiyun.game.cloud;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudEventsTest {

	@Test
	public void interceptorsSeeEventsFirstAndListenersPassOnWhatTheyLeaveUnhandled() {
		final List<String> seen = new ArrayList<String>();
		CloudEventListener passes = new CloudEventListener() {
			public void onCloudEvent(CloudEvent e) {
				seen.add("passes");
				// Clears the flag, so an event that only this listener sees goes on to the
				// EventCenter listener.
				e.handled = false;
			}
		};
		CloudEventListener takes = new CloudEventListener() {
			public void onCloudEvent(CloudEvent e) {
				seen.add("takes");
				e.handled = true;
			}
		};
		CloudListener payment = new CloudListener() {
			public void onCloudEvent(CloudEvent e) {
				seen.add("payment " + e.data);
			}
		};
		InterceptListener interceptor = new InterceptListener() {
			public void onInterceptCloudEvent(CloudEvent e) {
				seen.add("intercepted " + e.data);
			}
		};
		CloudEvents bus = CloudEvents.getInstance();
		bus.addListener(passes);
		bus.addListener(takes);
		EventCenter.getInstance().addListener(payment);
		bus.addInterceptor(interceptor);
		try {
			bus.post(new CloudEvent(1, false, "a", 1));
			// With takes gone, event "b" stays unhandled, which is why only the second post adds
			// "payment b".
			bus.removeListener(takes);
			bus.post(new CloudEvent(1, false, "b", 2));
			assertEquals(Arrays.asList("intercepted a", "passes", "takes", "intercepted b", "passes", "payment b"), seen);
		} finally {
			bus.removeListener(passes);
			EventCenter.getInstance().removeListener(payment);
			bus.removeInterceptor(interceptor);
		}
	}
}
