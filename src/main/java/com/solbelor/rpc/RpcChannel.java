package com.solbelor.rpc;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Sends one JSON request to a named service and returns the reply body.
 */
public interface RpcChannel {
	String invokeBlockingJSON(String serviceName, String json) throws URISyntaxException, IOException;
}
