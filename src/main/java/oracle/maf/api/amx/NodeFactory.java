package oracle.maf.api.amx;

import java.util.Map;

import javax.el.ValueExpression;

/**
 * Factory for creating nodes.
 */
public abstract class NodeFactory {

    /**
     * Protected so only subclasses exist. Callers get the registered one through getInstance().
     */
    protected NodeFactory() { }
    
    /**
     * Instantiate the node, using the parent also as rendering parent.
     * @param parent parent of the node
     * @param facetName name of the facet the node is in, or <code>null</code>
     * @param tag the tag context of the attributes
     * @param key the key of the node
     * @param featureId id of the feature the node belongs to
     * @param attributes the map of attributes of the new node
     * @return the new node
     */
    public final Node createNode(Node parent, String facetName, Tag tag, Object key, String featureId, Map<String, ValueExpression> attributes) {
        // Passes parent twice, so the rendering parent always equals the semantic parent. Use the
        // other overload to render the node under a different node.
        return createNode(parent, parent, facetName, tag, key, featureId, attributes);
    }
    
    /**
     * Instantiate a node using a rendering parent which may differ from the parent.
     * @param parent semantic parent of the node
     * @param renderingParent rendering parent of the node
     * @param facetName name of the facet the node is in, or <code>null</code>
     * @param tag the tag context of the attributes
     * @param key key of the node
     * @param featureId id of the feature the node belongs to
     * @param attributes the map of attributes of the new node
     * @return the node created
     */
    public abstract Node createNode(Node parent, Node renderingParent, String facetName, Tag tag, Object key, String featureId, Map<String, ValueExpression> attributes);

    /**
     * Retrieves NodeFactory from UtilityFactory.
     * @return the factory.
     */
    public static NodeFactory getInstance() {
        // The first call triggers the UtilityFactory static initializer, which fails if no
        // implementation is registered.
        return UtilityFactory.getInstance().getNodeFactory();
    }
}
