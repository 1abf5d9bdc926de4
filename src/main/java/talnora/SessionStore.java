package talnora;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The session id, made once and kept across starts.
 */
public class SessionStore {

    private static SessionStore instance;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        prefs = context.getSharedPreferences("talnora_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getId() {
        return prefs.getString("id", null);
    }

    public void createId() {
        prefs.edit().putString("id", UUID.randomUUID().toString()).apply();
    }
}
