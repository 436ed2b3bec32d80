/*
 * The four verbs a request may be sent with; no other method can be represented.
 */
package com.brivezo.net.core;

/**
 * HTTP methods a request can use; see HttpRequest.buildRequest.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
