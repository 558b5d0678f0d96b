package com.syverio.client.api.entity;

/**
 * The outcome of one pay: a code and a message.
 */
public class PayResult {
    /**
     * Fixed at construction; with no getters, only toString exposes them.
     */
    private int code;
    private String message;

    public PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", message=" + message + "}";
    }
}
