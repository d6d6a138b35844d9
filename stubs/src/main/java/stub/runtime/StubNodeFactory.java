// Stand-in for the runtime: makes nodes, attaches them and has their handlers initialize them.
package stub.runtime;

import java.util.Map;

import javax.el.ValueExpression;

import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.NodeFactory;
import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.UtilityFactory;

public class StubNodeFactory extends NodeFactory {

    /**
     * Attaches the node to its parent, as a child or a facet under its key, or makes it its view's
     * root; records it in its view, then has its tag handler initialize it.
     */
    @Override
    public Node createNode(Node parent, Node renderingParent, String facetName, Tag tag, Object key,
                           String featureId, Map<String, ValueExpression> attributes) {
        StubNode node = new StubNode(parent, renderingParent, facetName, tag, key, featureId, attributes);
        StubView view = (StubView) UtilityFactory.getInstance().getView(featureId);
        if (parent == null) {
            view.setRootNode(node);
        } else if (facetName == null) {
            parent.appendChild(node);
        } else {
            parent.addFacet(node, facetName);
        }
        view.register(node);
        node.getTagHandler().initializeNode(node);
        return node;
    }
}
