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
     * @param id ID of the node
     * @param tag the tag context of the attributes
     * @param key the key of the node
     * @param facetName facet name
     * @param attributes the map of attributes of the new node
     * @return the new node
     */
    public final Node createNode(Node parent, String id, Tag tag, Object key, String facetName, Map<String, ValueExpression> attributes) {
        // Passes parent twice, so the rendering parent always equals the semantic parent. Use the
        // other overload to render the node under a different node.
        return createNode(parent, parent, id, tag, key, facetName, attributes);
    }
    
    /**
     * Instantiate a node using a rendering parent which may differ from the parent.
     * @param parent semantic parent of the node
     * @param renderingParent rendering parent of the node
     * @param id ID of the node
     * @param tag the tag context of the attributes
     * @param key key of the node
     * @param facetName facet name
     * @param attributes the map of attributes of the new node
     * @return the node created
     */
    public abstract Node createNode(Node parent, Node renderingParent, String id, Tag tag, Object key, String facetName, Map<String, ValueExpression> attributes);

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
