/*
 * A mutable carrier for one response's status, message, raw body and action, filled through
 * setters. Callers test isSuccess, which depends on status alone, so a success may still carry a
 * null body.
 */
package com.brivezo.net.result;

/**
 * Outcome of one request. Status 0 is success; negative statuses are made by the client (see
 * HttpResultFactory), others come from the server's envelope. data is the raw response body.
 */
public class HttpResult {

    private int status;
    private String message;
    private String data;
    /**
     * action has a setter but no getter; only toString reads it back.
     */
    private String action;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        // The full body is included, so long responses give long strings.
        return "HttpResult{status=" + status + ", message=" + message + ", action=" + action + ", data=" + data + "}";
    }
}
