/*
 * Base transport settings with defaults: UTF-8 encoding, version code 1, a zero connection timeout
 * and the application/solbelor content type. Reading the base URL and calling any setter throw
 * UnsupportedOperationException, so a subclass must override whichever of these it needs.
 */
package com.solbelor.rpc.config;

public class TransportConfig {
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_JAVA = "application/solbelor";

    protected static final int DEFAULT_VERSION_CODE = 1;
    /**
     * Zero is returned as-is by getConnectionTimeOut; what it means depends on the channel that
     * reads it.
     */
    protected static final int DEFAULT_CONNECTION_TIME_OUT = 0;
    protected static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Not read by any method here; getBaseUrl throws instead of returning it.
     */
    protected static final String DEFAULT_BASE_URL = "http://server/";

    public String getBaseUrl() {
        throw new UnsupportedOperationException();
    }

    public int getConnectionTimeOut() {
        return DEFAULT_CONNECTION_TIME_OUT;
    }

    public String getContentType() {
        return CONTENT_TYPE_JAVA;
    }

    public String getEncoding() {
        return DEFAULT_ENCODING;
    }

    public int getVersionCode() {
        return DEFAULT_VERSION_CODE;
    }

    public void setBaseUrl(String url) {
        throw new UnsupportedOperationException();
    }

    public void setConnectionTimeOut(int timeOut) {
        throw new UnsupportedOperationException();
    }

    public void setContentType(String contentType) {
        throw new UnsupportedOperationException();
    }

    public void setEncoding(String encoding) {
        throw new UnsupportedOperationException();
    }

    public void setVersionCode() {
        throw new UnsupportedOperationException();
    }
}
