// Local stand-in for com.google.firebase:firebase-functions (FirebaseFunctions), which is not
// served: the callable functions are POSTed to https://functions.example/<name>.
package com.google.firebase.functions;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    final String baseUrl = "https://functions.example/";
    final OkHttpClient client = new OkHttpClient.Builder().readTimeout(70, TimeUnit.SECONDS).build();

    private FirebaseFunctions() {}

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }
}
