// Stand-in for Android's own SAX parser factory, whose Expat parser the JVM under Robolectric lacks.
// Like Android's, its parsers report namespaces, so content handlers get each element's local name
// (the JVM's default parser leaves it empty). The host selects it with the system property
// javax.xml.parsers.SAXParserFactory; the JVM's parser does the parsing.
package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Only features reach the wrapped factory. setNamespaceAware, setValidating and similar calls on
 * this object change its inherited fields, which newSAXParser never reads.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance ignores the system property, so it wraps the JVM's built-in factory
     * rather than another instance of this class.
     */
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Set once here, so every parser made afterwards reports namespaces and local names.
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
