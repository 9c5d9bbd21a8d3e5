// Local stand-in for com.google.firebase:firebase-config (FirebaseRemoteConfig), which is not served:
// fetchAndActivate reads the values from a local properties file named by the system property
// "firebase.remoteconfig.file"; with no such property (or no such file) there are no values, and
// getString gives "" as the real client does for a missing key.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SOURCE_PROPERTY = "firebase.remoteconfig.file";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Properties active = new Properties();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the values from the local source and makes them active; true when they changed. */
    public Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source != null && new File(source).isFile()) {
            try (InputStream in = new FileInputStream(source)) {
                fetched.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
