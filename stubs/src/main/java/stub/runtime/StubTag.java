// Stand-in for the runtime: a tag is an element of a page read with the JDK's namespace-aware DOM.
package stub.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.VisitResult;

public class StubTag extends Tag {

    private final Element _element;
    private final Tag _parent;
    private final List<Tag> _children = new ArrayList<Tag>();

    private StubTag(Element element, Tag parent) {
        _element = element;
        _parent = parent;
        for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                _children.add(new StubTag((Element) child, this));
            }
        }
    }

    /**
     * Reads a page.
     * @param page the page's XML
     * @return the tag of the page's root element
     */
    public static StubTag parse(InputStream page) throws IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            return new StubTag(factory.newDocumentBuilder().parse(page).getDocumentElement(), null);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Set<String> getAttributeNames() {
        Set<String> names = new LinkedHashSet<String>();
        NamedNodeMap attributes = _element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
                names.add(attribute.getName());
            }
        }
        return names;
    }

    @Override
    public String getAttribute(String name) {
        return _element.hasAttribute(name) ? _element.getAttribute(name) : null;
    }

    @Override
    public Tag getParent() {
        return _parent;
    }

    @Override
    public Stream<Tag> getChildren() {
        return _children.stream();
    }

    @Override
    public Tag findAncestor(String namespace, String tagName) {
        Tag tag = _parent;
        while (tag != null && !is(tag, namespace, tagName)) {
            tag = tag.getParent();
        }
        return tag;
    }

    @Override
    public Stream<Tag> findChildren(String uri, String localName) {
        return getChildren().filter(child -> is(child, uri, localName));
    }

    @Override
    public boolean isFacet() {
        return "facet".equals(getName());
    }

    @Override
    public String getNamespace() {
        return _element.getNamespaceURI();
    }

    @Override
    public String getName() {
        return _element.getLocalName();
    }

    @Override
    public String getTextContent() {
        return _element.getTextContent();
    }

    @Override
    public boolean visit(VisitCallback callback) {
        VisitResult result = callback.visit(this);
        if (result == VisitResult.COMPLETE) {
            return true;
        }
        if (result == VisitResult.ACCEPT) {
            for (Tag child : _children) {
                if (child.visit(callback)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if the tag has the namespace and local name
     */
    static boolean is(Tag tag, String namespace, String name) {
        return name.equals(tag.getName()) && namespace.equals(tag.getNamespace());
    }
}
