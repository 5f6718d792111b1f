/*
 * Runs each ResponseHandler over a literal XML string with a plain SAX reader and casts getResult
 * to the expected model. The channel-list case covers entity handling, trimming, missing elements
 * and the list name; the other case covers a single channel and both outcomes of a credentials
 * response.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.parser.ChannelHandler;
import rs.evnorex.daljinac.parser.ChannelListHandler;
import rs.evnorex.daljinac.parser.CredentialsHandler;
import rs.evnorex.daljinac.parser.ResponseHandler;

/** The response handlers on the XML the client API answers with. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * getResult is read only after parse returns, so it reflects the whole document.
     */
    private static Object parse(ResponseHandler handler, String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler.getResult();
    }

    @Test
    public void channelListTakesEachChannelAndTheListName() throws Exception {
        // The first name is doubly escaped with spaces around it: SAX turns the text into "&amp;",
        // and the handler must unescape that once more and trim it to give "Tom & Jerry".
        ChannelList list = (ChannelList) parse(new ChannelListHandler(), "<response><message>Paket</message>"
                + "<channel><id>7</id><name> Tom &amp;amp; Jerry </name><img>http://l/7.png</img>"
                + "<external_id>tj</external_id><url>http://s/7.m3u8</url></channel>"
                + "<channel><id>8</id><name>N1</name><external_id>n1</external_id></channel></response>");

        assertEquals("Paket", list.getListName());
        assertEquals(2, list.getChannels().size());
        Channel first = list.getChannel(0);
        assertEquals("Tom & Jerry", first.getName());
        assertEquals("tj", first.getExternalId());
        assertEquals("http://s/7.m3u8", first.getUrl());
        assertEquals("http://l/7.png", first.getLogoUrl());
        // A channel with no url element keeps a null url rather than an empty one.
        assertNull(list.getChannel(1).getUrl());
    }

    @Test
    public void oneChannelAndCredentialsTakeTheirElements() throws Exception {
        Channel channel = (Channel) parse(new ChannelHandler(),
                "<response><id>3</id><name>Pink</name><url>http://s/3.m3u8</url></response>");
        assertEquals("Pink", channel.getName());
        assertEquals("http://s/3.m3u8", channel.getUrl());

        // With status ok the session token becomes the key and no message is set; with status
        // error the message is kept and the key stays null.
        Credentials ok = (Credentials) parse(new CredentialsHandler(),
                "<response status=\"ok\"><session_token>abc</session_token></response>");
        assertEquals("abc", ok.getKey());
        assertNull(ok.getMessage());
        Credentials refused = (Credentials) parse(new CredentialsHandler(),
                "<response status=\"error\"><message>Ne</message></response>");
        assertNull(refused.getKey());
        assertEquals("Ne", refused.getMessage());
    }
}
