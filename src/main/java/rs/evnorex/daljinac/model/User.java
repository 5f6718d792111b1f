/*
 * Gson model of a user, mapping snake_case JSON keys such as first_name onto the fields. First and
 * last name can also be set in code, while the package has no setter.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("user_package")
    private String userPackage;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserPackage() {
        return userPackage;
    }

}
