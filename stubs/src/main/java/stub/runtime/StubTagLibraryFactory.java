// Stand-in for the runtime: the one tag library, and the default definition of other tags.
package stub.runtime;

import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.metadata.TagDefinition;
import oracle.maf.api.amx.metadata.TagLibrary;
import oracle.maf.api.amx.metadata.TagLibraryFactory;
import oracle.maf.api.amx.taghandler.GenericTagHandler;

public class StubTagLibraryFactory extends TagLibraryFactory {

    private final StubTagLibrary _library = new StubTagLibrary();

    /**
     * @return the library of the namespace, or null for other namespaces
     */
    @Override
    public TagLibrary getTagLibrary(String namespace) {
        return StubTagLibrary.NAMESPACE.equals(namespace) ? _library : null;
    }

    /**
     * @return a GenericTagHandler definition with the tag's own attributes
     */
    @Override
    public TagDefinition createDefaultTagDefinition(Tag tag) {
        return new StubTagLibrary.Definition(tag.getName(), new GenericTagHandler())
            .attributes(tag.getAttributeNames().toArray(new String[0]));
    }
}
