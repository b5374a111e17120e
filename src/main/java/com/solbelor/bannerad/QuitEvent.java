package com.solbelor.bannerad;

/**
 * Called when the user confirms quitting in an exit dialog.
 */
public interface QuitEvent {
	void quit();
}
