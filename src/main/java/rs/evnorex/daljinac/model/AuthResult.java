/*
 * Gson model of the auth answer; AuthTask reads the numeric username and the token from it.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.SerializedName;

public class AuthResult {

    @SerializedName("username")
    public int username;

    @SerializedName("token")
    public String token;


    public int getUsername() {
        return username;
    }
}
