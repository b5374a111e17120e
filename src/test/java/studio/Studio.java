package studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.os.Looper;

import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.config.AdsTransportConfig;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.gamebox.GameBoxTransport;

/** Starts the studio stand-in and points the ads and GameBox transports at it; waits for background work. */
public class Studio {
	public interface Cond {
		boolean ok() throws Exception;
	}

	public static StudioServer start(String dataFile) throws Exception {
		StudioServer server = new StudioServer(new File(dataFile));
		server.start();
		point(server);
		return server;
	}

	public static void point(StudioServer server) {
		AdsTransportConfig ads = new AdsTransportConfig();
		ads.setBaseUrl(server.getBaseUrl() + "ads-server/");
		AdsTransport.INSTANCE.setConfig(ads);
		GameBoxTransportConfig box = new GameBoxTransportConfig();
		box.setBaseUrl(server.getBaseUrl() + "gamebox-server/");
		GameBoxTransport.INSTANCE.setConfig(box);
	}

	/** Runs the main looper's work until c holds (10 s at most). */
	public static void await(Cond c) throws Exception {
		for (int i = 0; !c.ok(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
