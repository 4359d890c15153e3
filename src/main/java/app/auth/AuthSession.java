package app.auth;

import com.google.android.gms.tasks.Task;

/**
 * Source of the session token; tokens() returns it wrapped in a Task.
 */
public interface AuthSession {

    public interface SessionListener {

    }

    Task<String> tokens();

    void setListener(SessionListener listener);

    String getToken();

}
