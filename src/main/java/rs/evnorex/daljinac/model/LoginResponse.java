/*
 * Gson model of an answer holding a token string and a nested user object mapped to User. Both
 * fields carry @Expose, so a Gson limited to exposed fields still reads them.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("user")
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
