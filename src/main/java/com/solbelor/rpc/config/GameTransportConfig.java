/*
 * Game-server transport settings that override only the base URL; content type, encoding, timeout
 * and version come from TransportConfig, so requests are typed application/solbelor, not JSON.
 */
package com.solbelor.rpc.config;

public class GameTransportConfig extends TransportConfig {
    protected String _baseUrl = "http://192.168.1.100:8080/spartacus-server/";

    /*
     * (non-Javadoc)
     * 
     * @see com.solbelor.rpc.config.TransportConfig#getBaseUrl()
     */
    @Override
    public String getBaseUrl() {
        return _baseUrl;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbelor.rpc.config.TransportConfig#setBaseUrl(java.lang.String)
     */
    @Override
    public void setBaseUrl(String url) {
        _baseUrl = url;
    }
}
