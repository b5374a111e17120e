/*
 * Stand-in: part of the game engine stand-in (stubs/native/engine.c). The native library appends one line
 * per engine call here, so that a run or a test can read back what the game sent to the engine.
 */
package engine;

import java.util.ArrayList;
import java.util.List;

public class EngineCalls {

	private static final List<String> calls = new ArrayList<String>();

	public static synchronized void record(String line) {
		calls.add(line);
	}

	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
