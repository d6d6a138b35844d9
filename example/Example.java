/*
 * Builds a page's node tree the way the runtime would and prints it as an indented outline. main
 * sets the current feature, binds the command-line items that follow the page path to the EL
 * variable items, parses the page file with StubTag and hands the parsed tag to NodeFactory.
 * _print then walks the resulting tree recursively, writing one line per node with its tag, id,
 * key, facet and serialized attributes.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.el.ExpressionFactory;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.NodeFactory;
import oracle.maf.api.amx.taghandler.TagHandler;
import stub.runtime.StubTag;

/**
 * The runtime's part: reads a page, builds its node tree through the API and prints it.
 * Arguments: the page, then the items of the EL variable {@code items}.
 */
public final class Example {

    public static void main(String[] args) throws IOException {
        AdfmfJavaUtilities.setFeatureId("example");
        // Needs at least the page path: with no arguments subList(1, 0) throws before any page is
        // read. Copying into an ArrayList gives the EL variable its own list rather than a view
        // over args.
        List<String> items = new ArrayList<String>(Arrays.asList(args).subList(1, args.length));
        EmbeddedFeatureContextManager.getInstance().getMafELContext().getVariableMapper()
            .setVariable("items", ExpressionFactory.newInstance().createValueExpression(items, List.class));
        try (InputStream page = new FileInputStream(args[0])) {
            // The feature id passed here is the one set at the start of main, so the tree is built
            // for that feature.
            _print(NodeFactory.getInstance().createNode(null, null, StubTag.parse(page), null,
                                                        AdfmfJavaUtilities.getFeatureId(), null), "");
        }
    }

    /**
     * Prints the node with the attributes its handler serializes, then its children and facets.
     */
    private static void _print(Node node, String indent) {
        TagHandler handler = node.getTagHandler();
        StringBuilder line = new StringBuilder(indent).append(node.getTag().getName()).append(" [")
                                                      .append(node.getId()).append(']');
        if (node.getKey() != null) {
            line.append(" key=").append(node.getKey());
        }
        if (node.getFacetName() != null) {
            line.append(" facet=").append(node.getFacetName());
        }
        for (String name : node.getAttributeNames()) {
            // Only attributes the handler agrees to serialize are printed, and with the handler's
            // serialized value, so a stamping list shows its value descriptor but never its _keys
            // attribute.
            if (handler.shouldSerializeAttribute(node, name)) {
                line.append(' ').append(name).append('=').append(handler.getAttributeValueToSerialize(node, name));
            }
        }
        System.out.println(line);
        // Within each child key, facet nodes print before ordinary children, and each level adds
        // two spaces; for a stamped list the null key comes first, then the row keys.
        for (Object key : node.getChildrenKeys()) {
            for (String facet : node.getFacetNames(key)) {
                node.getFacetNodes(facet, key).forEach(child -> _print(child, indent + "  "));
            }
            node.getChildren(key).forEach(child -> _print(child, indent + "  "));
        }
    }
}
