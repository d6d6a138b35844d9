package oracle.maf.api.amx;

import java.util.Set;
import java.util.stream.Stream;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.maf.api.amx.metadata.TagDefinition;
import oracle.maf.api.amx.metadata.TagLibrary;
import oracle.maf.api.amx.metadata.TagLibraryFactory;
import oracle.maf.api.amx.taghandler.TagHandler;

/**
 * Represents a metadata tree element of an AMX tag.
 *
 * @see Node
 */
public abstract class Tag {

    /**
     * Obtains set of all attribute names.
     * @return set of attribute names.
     */
    public abstract Set<String> getAttributeNames();

    /**
     * Obtains value of an attribute.
     * @param name attribute name to get.
     * @return attribute value
     */
    public abstract String getAttribute(String name);

    public abstract Tag getParent();

    /**
     * Obtains the child tags.
     * @return stream of child tags
     */
    public abstract Stream<Tag> getChildren();

    /**
     * Matches on namespace and unprefixed tag name, like findChildren.
     */
    public abstract Tag findAncestor(String namespace, String tagName);

    /**
     * Finds children with the given uri and local name.
     * @param uri tag uri to search
     * @param localName local name to search
     * @return children of the given uri and local name
     */
    public abstract Stream<Tag> findChildren(String uri, String localName);

    /**
     * Determines whether tag is in a {@code 'facet'}.
     * @return <code>true</code> if tag is in a '{@code facet}' section of parent, <code>false</code> otherwise
     */
    public abstract boolean isFacet();

    /**
     * Obtains tag metadata namespace.
     * @return namespace.
     */
    public abstract String getNamespace();

    /**
     * Obtains tag metadata name without prefix.
     * @return tag name.
     */
    public abstract String getName();

    /**
     * Obtains text content of the tag.
     * @return tag text content.
     * @see TagDefinition#shouldSerializeTextContent()
     */
    public abstract String getTextContent();

    /**
     * Resolved again on every call, with nothing cached, so repeated calls repeat the library
     * lookup.
     */
    public TagDefinition getTagDefinition() {
        return getTagDefinition(this);
    }

    /**
     * Walks this tag and its children with the callback, which steers the walk through
     * VisitResult.
     */
    public abstract boolean visit(VisitCallback callback);

    /**
     * Looks up the definition of the tag in its library, falling back to a default definition.
     * @param tag tag for which we search definition
     * @return tag definition
     */
    public static TagDefinition getTagDefinition(Tag tag) {
        // Looks up the library by namespace, then the tag by local name. A missing library falls
        // back to the default silently. A missing tag logs warning ADF-MF-40114 before falling
        // back.
        TagLibraryFactory tagLibraryFactory = TagLibraryFactory.getInstance();
        TagLibrary tagLibrary = tagLibraryFactory.getTagLibrary(tag.getNamespace());
        if (tagLibrary == null) {
            return tagLibraryFactory.createDefaultTagDefinition(tag);
        }
        TagDefinition tagDefinition = tagLibrary.getTag(tag.getName());
        if (tagDefinition == null) {
            Trace.logWarning(Utility.AMXLogger, Tag.class, "getTagDefinition", "oracle.adfmf.resource.AMXInfoBundle",
                             "ADF-MF-40114", new Object[] { tag.getNamespace(), tag.getName() });
            return tagLibraryFactory.createDefaultTagDefinition(tag);
        }
        return tagDefinition;
    }

    /**
     * Obtains the tag handler of this tag's definition.
     * @return tag handler instance.
     */
    public TagHandler getTagHandler() {
        // Goes through getTagDefinition, so an unknown tag yields the default definition's
        // handler.
        return getTagDefinition().getTagHandler();
    }

    /**
     * Callback invoked for each visited tag.
     */
    @FunctionalInterface
    public interface VisitCallback {
        VisitResult visit(Tag tag);
    }
}
