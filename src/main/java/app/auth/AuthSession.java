package app.auth;

import l3.i_2;

/**
 * Source of the session token; tokens() returns it wrapped in i_2.
 */
public interface AuthSession {

    public interface SessionListener {

    }

    i_2<String> tokens();

    void setListener(SessionListener listener);

    String getToken();

}
