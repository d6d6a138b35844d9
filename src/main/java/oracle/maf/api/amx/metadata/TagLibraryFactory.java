package oracle.maf.api.amx.metadata;

import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.UtilityFactory;

/**
 * Factory for providing libraries of tags.
 */
public abstract class TagLibraryFactory {

    /**
     * Protected so instances come only from subclasses, reached through UtilityFactory.
     */
    protected TagLibraryFactory() { }
    /**
     * Returns library for a given namespace.
     *
     * @param namespace namespace for which the library will be returned
     * @return library for the namespace
     */
    public abstract TagLibrary getTagLibrary(String namespace);

    /**
     * Returns metadata for a generic AMX tag.
     *
     * @deprecated
     */
    @Deprecated
    public abstract TagDefinition createDefaultTagDefinition(Tag tag);

    /**
     * Tag.getTagDefinition calls this on every lookup, so it needs UtilityFactory to have
     * initialized.
     */
    public static TagLibraryFactory getInstance() {
        return UtilityFactory.getInstance().getTagLibraryFactory();
    }
}
