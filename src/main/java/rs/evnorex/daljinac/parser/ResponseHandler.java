/*
 * Extends SAX's DefaultHandler, whose callbacks all do nothing, so subclasses override only the
 * events they need plus getResult.
 */
package rs.evnorex.daljinac.parser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the response handlers. Each handler collects its part of a response and hands it over in
 * getResult(); this base, used for unknown codes, collects nothing and gives null.
 */
public class ResponseHandler extends DefaultHandler {

    public Object getResult() {
        return null;
    }
}
