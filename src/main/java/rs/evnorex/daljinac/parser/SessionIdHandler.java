/*
 * Extracts the session ID from an XML response with SAX into an IdentifyResponse. startDocument
 * creates the response object. A session_id start tag marks its text for capture, characters
 * buffers that text, and the end tag stores it. getResult returns the response, or a new empty one
 * if parsing never started.
 */
package rs.evnorex.daljinac.parser;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

import rs.evnorex.daljinac.model.IdentifyResponse;

public class SessionIdHandler extends ResponseHandler {
    private static final HashMap<String, Byte> ELEMENTS;
    static {
        ELEMENTS = new HashMap<>();
        // session_id is the only recognized tag; every other element maps to 0, and its text is
        // dropped.
        ELEMENTS.put("session_id", (byte)1);
    }
    /**
     * Holds 1 only between a session_id start tag and its end tag, or until another start tag
     * clears it.
     */
    int currentElement = 0;
    IdentifyResponse response;
    private StringBuffer content;

    @Override
    public Object getResult(){
        if(response == null){
            // Ensures callers always get an object even if no document was parsed.
            response = new IdentifyResponse();
        }

        return response;
    }

    @Override
    public void startDocument () {
        // Called when the XML document starts
        response = new IdentifyResponse();
    }

    @Override
    public void endDocument () {
        // Called when the XML document ends
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Buffer reset per start tag, so nested or preceding text is not mixed into the session
        // ID.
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
            case 1: //session_id
                // With <session_id>xyz</session_id>, the text "xyz" is stored unchanged; no
                // trimming is applied.
                response.setSessionId(content.toString());
                break;
            default:
                break;
        }
        // Reset the current element not to copy wrong data.
        currentElement = 0;

    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // Chunks of a split text node are joined here before endElement reads them.
        content.append(new String(ch, start, length));

    }
}
