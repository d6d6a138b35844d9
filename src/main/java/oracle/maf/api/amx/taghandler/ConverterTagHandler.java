/*
 * Converter tags use the shared attribute and child-creation path, with rendered handling switched
 * off.
 */
package oracle.maf.api.amx.taghandler;

import oracle.maf.api.amx.Node;

/**
 * Handler for converter tags.
 */
public class ConverterTagHandler extends AbstractTagHandler {

    @Override
    public boolean isRenderedAttributeSupported(Node node) {
        // With false, every tag attribute except rendered is initialized, and rendered is never
        // evaluated first.
        return false;
    }
    
}
