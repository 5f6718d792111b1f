/*
 * Gson model holding only the value of the success key, read as a String.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessResponse {

    @Expose
    @SerializedName("success")
    private String success;

    public String getSuccess() {return success;}
}
