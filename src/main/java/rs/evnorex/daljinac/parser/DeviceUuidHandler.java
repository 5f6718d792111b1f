/*
 * Pulls a device UUID string out of an XML response with SAX. Only the uuid element is recorded.
 * Its text is gathered by characters and saved at the end tag. If no uuid element appears,
 * getResult gives an empty string, never null.
 */
package rs.evnorex.daljinac.parser;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

public class DeviceUuidHandler extends ResponseHandler {
    private static final HashMap<String, Byte> ELEMENTS;
    static {
        ELEMENTS = new HashMap<>();
        ELEMENTS.put("uuid", (byte)7);
    }

    int currentElement = 0;

    /**
     * Not reset in startDocument, so reusing one handler keeps the previous document's UUID unless
     * a new uuid element replaces it.
     */
    String uuid;
    private StringBuffer content;

    @Override
    public Object getResult(){
        // An empty string signals that no uuid element was parsed, so callers need not check for
        // null.
        if(uuid == null){
            uuid = "";
        }

        return uuid;
    }

    @Override
    public void startDocument () {
        // Called when the XML document starts
    }

    @Override
    public void endDocument () {
        // Called when the XML document ends
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        content = new StringBuffer();


        String name = localName.toLowerCase(Locale.getDefault());

        if (ELEMENTS.get(name) != null) {
            currentElement = ELEMENTS.get(name);
        } else {
            currentElement = 0;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (currentElement){
            case 7:
                // With <uuid>abc</uuid>, the start tag sets code 7, characters gathers "abc" and
                // this line stores it.
                uuid = content.toString();
                break;
            default:
                break;
        }
        // Reset the current element not to copy wrong data.
        currentElement = 0;

    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // Appending handles text delivered in several chunks.
        content.append(new String(ch, start, length));

    }
}
