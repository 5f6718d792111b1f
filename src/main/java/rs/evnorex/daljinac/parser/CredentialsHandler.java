/*
 * Reads a login-style XML response with SAX into a Credentials object. It takes the session token,
 * a message, and a status attribute found on any element. startDocument creates the Credentials
 * that the other callbacks fill and getResult returns. Elements are matched by lower-cased name,
 * and text goes to a field only when the element's end tag arrives.
 */
package rs.evnorex.daljinac.parser;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

import rs.evnorex.daljinac.model.Credentials;

public class CredentialsHandler extends ResponseHandler {
    private static final HashMap<String, Byte> ELEMENTS;
    static {
        ELEMENTS = new HashMap<>();
        // Only session_token and message are kept; the code values are the ones endElement
        // switches on.
        ELEMENTS.put("session_token", (byte)2);
        ELEMENTS.put("message", (byte)50);
    }

    int currentElement = 0;

    Credentials credentials;
    private StringBuffer content;

    @Override
    public Object getResult(){
        if(credentials == null){
            credentials = new Credentials();
        }

        return credentials;
    }

    @Override
    public void startDocument () {
        // Called when the XML document starts
        credentials = new Credentials();
    }

    @Override
    public void endDocument () {
        // Called when the XML document ends
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        content = new StringBuffer();
        // The status is read only when the element's first attribute is named status. A later
        // element with a status attribute overwrites an earlier one.
        if(attributes.getLength() != 0){
            String attr = attributes.getLocalName(0);
            // Relies on startDocument having created credentials before any start tag.
            if(attr.equalsIgnoreCase("status")) credentials.setStatus(attributes.getValue("status"));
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
        switch (currentElement){
            case 2: //session_token
                // The session token text is stored as the credentials key.
                credentials.setKey(content.toString());
                break;
            case 50: //message
                credentials.setMessage(content.toString());
                break;
            default:
                break;
        }
        // Reset the current element not to copy wrong data.
        currentElement = 0;

    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // Chunks are appended because SAX can split one text node over several calls.
        content.append(new String(ch, start, length));

    }
}
