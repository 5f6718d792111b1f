/*
 * Parses one channel from an XML response with SAX into a Channel. startElement maps each tag name
 * to a small code, characters collects that element's text, and endElement passes the text to the
 * matching Channel setter. startDocument makes the Channel that getResult later returns.
 */
package rs.evnorex.daljinac.parser;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

import rs.evnorex.daljinac.model.Channel;

public class ChannelHandler extends ResponseHandler {
    /**
     * Maps lower-cased tag names to the codes used in endElement's switch; tags not listed map to
     * 0 and are ignored.
     */
    private static final HashMap<String, Byte> ELEMENTS;
    static {
        ELEMENTS = new HashMap<>();
        ELEMENTS.put("id", (byte)3);
        ELEMENTS.put("name", (byte)4);
        ELEMENTS.put("img", (byte)5);
        ELEMENTS.put("url",(byte) 6);
    }

    /**
     * The code of the element whose text is being collected; 0 means that text is discarded.
     */
    int currentElement = 0;

    Channel channel;
    private StringBuffer content;

    @Override
    public Object getResult(){
        // Returns an empty Channel instead of null when no document has been parsed yet.
        if(channel == null){
            channel = new Channel();
        }
        return channel;
    }

    @Override
    public void startDocument () {
        // Called when the XML document starts
        channel = new Channel();
    }

    @Override
    public void endDocument () {
        // Called when the XML document ends
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Buffer starts empty at each tag, so it only holds text seen since the most recent start
        // tag.
        content = new StringBuffer();

        String name = localName.toLowerCase(Locale.getDefault());

        // For example, <name>RTS 1</name> sets the code to 4 here, and endElement then calls
        // setName("RTS 1").
        if (ELEMENTS.get(name) != null) {
            currentElement = ELEMENTS.get(name);
        } else {
            currentElement = 0;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (currentElement){
            case 3: //channel ID
                channel.setChannelId(content.toString());
                break;
            case 4: //channel name
                channel.setName(content.toString());
                break;
            case 5: //channel logo
                channel.setLogoUrl(content.toString());
                break;
            case 6: //channel URL
                channel.setUrl(content.toString());
                break;
            default:
                break;
        }
        // Reset the current element not to copy wrong data.
        currentElement = 0;

    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // SAX may deliver one text node in several pieces, so pieces are appended instead of
        // replacing the buffer.
        content.append(new String(ch, start, length));

    }
}
