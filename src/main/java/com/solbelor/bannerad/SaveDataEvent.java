package com.solbelor.bannerad;

/**
 * Called by MsgDialog to save the game before it leaves for an upgrade.
 */
public interface SaveDataEvent {
	void save() throws Exception;
}
