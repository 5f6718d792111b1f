/*
 * Holds one channel. Name and external id come from JSON through Gson and carry @Expose, while the
 * id, logo URL and URL are filled through setters.
 */
package rs.evnorex.daljinac.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("external_id")
    private String externalId;

    /**
     * channelId has no getter; it is read only by toString.
     */
    private String channelId;
    private String logoUrl;
    private String url;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }

    public String getLogoUrl() { return logoUrl; }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getUrl() {return url;}

    public void setUrl(String url) {this.url = url;}

    public String getExternalId() { return externalId; }

    public void setExternalId(String externalId) {this.externalId = externalId;}

    /**
     * String concatenation prints unset fields as null, for example Channel ID: 7 | Name: News |
     * IMG: null | URL: null.
     */
    @Override
    public String toString() {

        String string = "Channel ID: ";
        string+= channelId + " | Name: " + name + " | IMG: " + logoUrl + " | URL: " + url;
        return string;
    }
}
