/*
 * Holds the session id returned by the identify request.
 */
package rs.evnorex.daljinac.model;

public class IdentifyResponse {

    private String sessionId;

    /**
     * Never returns null: a null id is replaced by an empty string and stored, so callers only
     * test for empty.
     */
    public String getSessionId() {

        if (sessionId == null) sessionId = "";

        return sessionId;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }
}
