package com.brivezo.net;

/**
 * What happens to a request whose method RequestConfiguration rejects.
 */
public enum RejectRegular {
    /** the request is dropped */
    Abort
}
