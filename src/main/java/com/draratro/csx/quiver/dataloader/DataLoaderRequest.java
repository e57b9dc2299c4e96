package com.draratro.csx.quiver.dataloader;

import com.draratro.csx.quiver.core.common.util.StringUtil;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderIllegalArgumentException;

import java.net.URL;

import okhttp3.Headers;

/**
 * Initializes the DataLoaderRequest with required parameters.
 */
public class DataLoaderRequest {

    /**
     * URL is loader server url.
     */
    private final URL baseUrl;

    /**
     * Download domain.
     */
    private final String domain;

    /**
     * The resource name.
     */
    private final String resourceName;

    /**
     * The certificate URL.
     */
    private final URL certificateUrl;

    /**
     * The custom headers.
     */
    private Headers customHeaders;

    private static final String TAG = "DataLoaderRequest";

    /**
     * Not final, unlike the URL and name fields, because it is set after construction. It stays
     * null until setPlatformId runs.
     */
    private String platformId;

    /**
     * Copy constructor.
     *
     * @param request The request to copy.
     */
    public DataLoaderRequest(DataLoaderRequest request) {
        // Copies references, so the copy shares the URL and Headers objects with the source. The
        // platform ID and custom headers may be null if they were never set.
        this.baseUrl = request.baseUrl;
        this.domain = request.domain;
        this.resourceName = request.resourceName;
        this.certificateUrl = request.certificateUrl;
        this.platformId = request.platformId;
        this.customHeaders = request.customHeaders;
    }

    /**
     * Constructor.
     *
     * @param baseUrl        The loader server URL.
     * @param domain         The download domain.
     * @param resourceName   The resource name.
     * @param certificateUrl The certificate URL.
     */
    @SuppressWarnings("ConstantConditions")
    public DataLoaderRequest(final URL baseUrl, final String domain, final String resourceName, final URL certificateUrl) {

        // All checks run before any field is assigned, so a bad argument throws before a request
        // exists.
        if (baseUrl == null) {
            DataLoaderLogger.getInstance().e(TAG, "baseUrl is null.");
            throw new DataLoaderIllegalArgumentException("baseUrl cannot be null.");
        }

        // Empty strings are rejected as well as null.
        if (StringUtil.isNullOrEmpty(domain)) {
            DataLoaderLogger.getInstance().e(TAG, "domain is null or empty.");
            throw new DataLoaderIllegalArgumentException("domain cannot be null or empty.");
        }

        if (StringUtil.isNullOrEmpty(resourceName)) {
            DataLoaderLogger.getInstance().e(TAG, "resourceName is null or empty.");
            throw new DataLoaderIllegalArgumentException("resourceName cannot be null or empty.");
        }

        if (certificateUrl == null) {
            DataLoaderLogger.getInstance().e(TAG, "certificateUrl is null.");
            throw new DataLoaderIllegalArgumentException("certificateUrl cannot be null.");
        }

        this.baseUrl = baseUrl;
        this.domain = domain;
        this.resourceName = resourceName;
        this.certificateUrl = certificateUrl;
    }

    /**
     * Sets the platform ID.
     *
     * @param platformId the platform ID.
     */
    @Deprecated
    public void setPlatformId(String platformId) {
        // Null or empty input throws and does not clear an earlier value, so a platform ID cannot
        // be unset once given.
        if (StringUtil.isNullOrEmpty(platformId)) {
            DataLoaderLogger.getInstance().e(TAG, "platformId is null or empty.");
            throw new DataLoaderIllegalArgumentException("platformId cannot be null or empty.");
        }
        this.platformId = platformId;
    }

    /**
     * @return the base URL as a URL.
     */
    public URL getBaseUrl() {

        return baseUrl;
    }

    /**
     * @return the certificate URL as a URL.
     */
    public URL getCertificateUrl() {

        return certificateUrl;
    }

    /**
     * get the custom headers
     *
     * @return headers
     */
    public Headers getCustomHeaders() {
        // Null until setCustomHeaders is called.
        return customHeaders;
    }

    /**
     * @return the domain name as a String.
     */
    public String getDomain() {

        return domain;
    }

    /**
     * @return the platformId as a String.
     */
    @Deprecated
    public String getPlatformId() {

        return platformId;
    }

    /**
     * @return The resource name as a String.
     */
    public String getResourceName() {

        return resourceName;
    }

    /**
     * set the custom headers
     *
     * @param customHeaders the complete list of headers to be used in this request.
     */
    public void setCustomHeaders(Headers customHeaders) {
        // A header set with zero entries counts as empty and is rejected. An accepted set replaces
        // any earlier one rather than merging with it.
        if (customHeaders == null || customHeaders.size() == 0) {
            DataLoaderLogger.getInstance().e(TAG, "headers is null or empty.");
            throw new DataLoaderIllegalArgumentException("headers cannot be null or empty.");
        }
        this.customHeaders = customHeaders;
    }
}
