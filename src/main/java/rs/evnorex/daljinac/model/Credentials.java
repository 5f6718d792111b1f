/*
 * Result of the LoginTask request: a key on success, or no key with an optional message to show.
 * The status can be set but has no getter.
 */
package rs.evnorex.daljinac.model;

public class Credentials {

    private String key;
    private String message;
    private String status;

    public String getKey() {

        return key;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage(String message) {

        this.message = message;
    }

    public void setStatus(String status) { this.status = status; }
}
