/*
 * Immutable server setting built from an endpoint and a timeout. The proxy is always null, since
 * the only constructor sets no proxy.
 */
package com.draratro.imagingedge.textopt;

/**
 * Setting of the text optimization server: the endpoint the API paths are appended to, and the
 * timeout in milliseconds used for both connect and read.
 */
public class TextOptServerSetting {

    /** Base URL of the server. */
    private final String endpoint;

    /** Timeout in milliseconds; zero or below keeps the connection defaults. */
    private final Integer timeout;

    /** HTTP proxy to connect through; null connects directly. */
    private final ProxySetting proxy;

    public TextOptServerSetting(String endpoint, Integer timeout) {
        this.endpoint = endpoint;
        this.timeout = timeout;
        // This setting connects directly.
        this.proxy = null;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getTimeout() {
        // Unboxes the Integer, so a null timeout throws NullPointerException here; isValid reports
        // that case beforehand.
        return timeout;
    }

    public ProxySetting getProxy() {
        return proxy;
    }

    /**
     * @return true if there is an endpoint to send to and a timeout to use.
     */
    public boolean isValid() {
        // Checks presence only: the endpoint is not parsed as a URL, and any timeout value passes,
        // including zero or a negative value.
        return endpoint != null && !endpoint.isEmpty() && timeout != null;
    }

    /**
     * Host and port of an HTTP proxy.
     */
    public static class ProxySetting {

        private final String proxyHost;

        private final int proxyPort;

        /**
         * Host and port are stored as given, without checks.
         */
        public ProxySetting(String proxyHost, int proxyPort) {
            this.proxyHost = proxyHost;
            this.proxyPort = proxyPort;
        }

        public String getProxyHost() {
            return proxyHost;
        }

        public int getProxyPort() {
            return proxyPort;
        }
    }
}
