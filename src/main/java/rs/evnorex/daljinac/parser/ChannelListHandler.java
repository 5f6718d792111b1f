/*
 * Builds a ChannelList from an XML list response with SAX. Each <channel> start tag opens a new
 * Channel, and its child tags fill it through the code map. The matching end tag appends it to the
 * list. A <message> element sets the list name. startDocument creates the list that getResult
 * returns. State is kept in fields between callbacks, so one handler must parse one document at a
 * time.
 */
package rs.evnorex.daljinac.parser;

import android.text.Html;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;

public class ChannelListHandler extends ResponseHandler {
    /**
     * external_id and message get codes here that ChannelHandler does not use; every other tag
     * maps to 0.
     */
    private static final HashMap<String, Byte> ELEMENTS;
    static {
        ELEMENTS = new HashMap<>();
        ELEMENTS.put("id", (byte)3);
        ELEMENTS.put("name", (byte)4);
        ELEMENTS.put("img", (byte)5);
        ELEMENTS.put("external_id", (byte)8);
        ELEMENTS.put("message", (byte)50);
        ELEMENTS.put("url",(byte) 6);
    }
    /**
     * Set and cleared around each channel element, but nothing in this class reads it.
     */
    boolean inChannel = false;
    int currentElement = 0;
    ChannelList channelList;
    Channel channel;
    private StringBuffer content;

    @Override
    public Object getResult(){
        if(channelList == null){
            // Callers get an empty list instead of null if nothing was parsed.
            channelList = new ChannelList();
        }

        return channelList;
    }

    @Override
    public void startDocument () {
        // Called when the XML document starts
        channelList = new ChannelList();

    }

    @Override
    public void endDocument () {
        // Called when the XML document ends
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        content = new StringBuffer();
        // Each channel tag starts a fresh object, so fields from the previous channel never carry
        // over.
        if(localName.equalsIgnoreCase("channel")){
            inChannel = true;
            channel = new Channel();
            currentElement = 0;
        }

        String name = localName.toLowerCase(Locale.getDefault());

        if (ELEMENTS.get(name) != null) {
            currentElement = ELEMENTS.get(name);
        } else {
            currentElement = 0;
        }

    }



    @Override
    public void endElement(String uri, String localName, String qName) {

        // The channel is added when its end tag is seen. Child elements have already been applied
        // by then, because their end tags came first.
        if(localName.equalsIgnoreCase("channel")){
            this.channelList.addChannel(channel);
            inChannel = false;
        }


        // For <channel><id>5</id></channel>: the id end tag hits case 3 and sets "5". At the
        // channel end tag the code is already 0, so the switch does nothing.
        switch (currentElement){
            case 3: //channel ID
                channel.setChannelId(content.toString());
                break;
            case 4: //channel name
                // Surrounding whitespace is trimmed first, then HTML entities are decoded, e.g.
                // "Tom &amp; Jerry" becomes "Tom & Jerry".
                String rawName = content.toString().trim();
                String name = Html.fromHtml(rawName).toString();
                channel.setName(name);
                break;
            case 5: //channel logo
                channel.setLogoUrl(content.toString());
                break;
            case 6: //channel URL
                channel.setUrl(content.toString());
                break;
            case 8: //channel external ID
                channel.setExternalId(content.toString());
                break;
            case 50: //channel list name
                // A top-level message element holds the list's name, not a channel field.
                channelList.setListName(content.toString());
            default:
                break;
        }
        // Reset the current element not to copy wrong data.
        currentElement = 0;

    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // Text may arrive in several chunks, so it is appended to the buffer reset at the last
        // start tag.
        content.append(new String(ch, start, length));

    }
}
