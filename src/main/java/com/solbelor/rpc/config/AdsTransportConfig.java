/*
 * Transport settings for the ads server: a JSON content type and UTF-8 encoding fixed in code, and
 * a base URL that starts at a built-in default and can be replaced through setBaseUrl.
 */
package com.solbelor.rpc.config;

public class AdsTransportConfig extends TransportConfig {
    /**
     * Held per instance, so calling setBaseUrl on one config object leaves every other instance at
     * the default.
     */
    protected String _baseUrl = "http://ads.studio.example:8080/ads-server/";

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
     * @see com.solbelor.rpc.config.TransportConfig#getContentType()
     */
    @Override
    public String getContentType() {
        return "text/json";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbelor.rpc.config.TransportConfig#getEncoding()
     */
    @Override
    public String getEncoding() {
        return "UTF-8";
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
