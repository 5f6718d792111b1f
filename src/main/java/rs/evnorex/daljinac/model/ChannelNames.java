/*
 * Gson model of an object whose channels key is an array of strings; when the key is absent, the
 * initializer leaves an empty list.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChannelNames {

    @SerializedName("channels")
    private List<String> channels = new ArrayList<>();

    public List<String> getChannels() {
        return channels;
    }
}
