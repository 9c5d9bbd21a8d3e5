// Local stand-in for com.google.firebase:firebase-functions (HttpsCallableResult).
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    /** The function's result: a HashMap, ArrayList, String, Number, Boolean or null. */
    public Object getData() {
        return data;
    }
}
