/*
 * A named, ordered list of Channel objects, read by position.
 */
package rs.evnorex.daljinac.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelList {

    private String listName;
    private List<Channel> channels = new ArrayList<>(0);

    /**
     * Never returns null: after setChannels(null), a read puts a new empty list in place.
     */
    public List<Channel> getChannels() {

        if (channels == null) channels = new ArrayList<>(0);

        return channels;
    }

    /**
     * Keeps the given list itself rather than a copy, so a later addChannel also changes the
     * caller's list.
     */
    public void setChannels(List<Channel> channels) {

        this.channels = channels;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    public Channel getChannel(int position) {

        return channels.get(position);
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
