/*
 * Lists the three HTTP methods that opting manager requests may use.
 */
package com.draratro.csx.bda.optingmanager;

/**
 * HTTP method of an opting manager request.
 */
enum HttpRequestType {
    GET,
    POST,
    PATCH
}
