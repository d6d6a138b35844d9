package oracle.maf.api.amx.metadata;

/**
 * Represents definition of a library of AMX tags with a particular namespace.
 */
public interface TagLibrary {
    /**
     * Obtains library namespace.
     * @return namespace.
     */
    String getNamespace();

    /**
     * Obtains all tag names of this library.
     * @return iterable of local tag names (without prefix).
     */
    Iterable<String> getTagNames();

    /**
     * Obtains definition of tag with given name.
     * @param name local name of the tag without prefix.
     * @return tag definition.
     */
    TagDefinition getTag(String name);
}
