/*
 * The constructor only checks that the base URL parses and keeps the config. invokeBlockingJSON
 * re-reads the config on each call, so a change applies to the next request. Each call opens, uses
 * and disconnects its own connection on the calling thread.
 */
package com.solbelor.rpc.http;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.config.TransportConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * POSTs the JSON to the config's base URL followed by the service name, with the config's content
 * type, encoding and time-out (0 waits for ever). An HTTP error status is an IOException.
 */
public class RpcHttpChannel implements RpcChannel {
	private TransportConfig _config;

	public RpcHttpChannel(TransportConfig config) throws URISyntaxException {
		_config = config;
		new URI(config.getBaseUrl());
	}

	public String invokeBlockingJSON(String serviceName, String json) throws URISyntaxException, IOException {
		String encoding = _config.getEncoding();
		// The URL is built by plain concatenation, so the base must end with a separator: a base
		// ending in /rpc/ plus submitclick gives .../rpc/submitclick.
		URI uri = new URI(_config.getBaseUrl() + serviceName);
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		try {
			conn.setConnectTimeout(_config.getConnectionTimeOut());
			// The same time-out bounds connecting and each read.
			conn.setReadTimeout(_config.getConnectionTimeOut());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", _config.getContentType() + "; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			// The body is encoded with the charset named in the Content-Type header, so the two
			// agree.
			out.write(json.getBytes(encoding));
			out.close();

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("HTTP " + code + " from " + uri);

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			// The body is decoded only after it is fully read, so a multibyte character split
			// across two 4096-byte chunks stays intact.
			return body.toString(encoding);
		} finally {
			// The finally releases the connection even on an error status or a failed write.
			conn.disconnect();
		}
	}
}
