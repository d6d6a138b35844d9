package oracle.maf.api.amx.taghandler;

import oracle.maf.api.amx.Node;

/**
 * A generic tag handler.
 * <p>
 * This tag-handler implementation is responsible for handling any tag that
 * does not have an explicit handler of its own.</p>
 */
public class GenericTagHandler extends AbstractTagHandler {

    /**
     * With rendered unsupported, every attribute of the tag is evaluated and children are always
     * created.
     */
    @Override
    public boolean isRenderedAttributeSupported(Node node) {
        return false;
    }
}
