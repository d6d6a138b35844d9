package oracle.maf.api.amx;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.model.MafElContext;
import oracle.maf.api.amx.taghandler.TagHandler;

/**
 * Node related to an AMX tag, used in an AMX view page (part of the view model).
 * <p>
 * Each node is associated with an instance of the {@link Tag} class. Two nodes are equal when their
 * {@link #getId() ids} are equal.
 */
public abstract class Node {

    /**
     * Initializes the set of attributes in context of the given evaluation context.
     * @param eval evaluation context
     * @param attributeNames attribute names to initialize
     */
    public abstract void initializeAttributes(MafElContext eval, Set<String> attributeNames);

    /**
     * Initializes one attribute in context of the given evaluation context.
     * @param eval   evaluation context
     * @param name name of the attribute
     */
    public abstract void initializeAttribute(MafElContext eval, String name);

    /**
     * Initializes one attribute with the given expression.
     * @param eval   evaluation context
     * @param name attribute name to set
     * @param expression expression for attribute
     */
    public abstract void initializeAttribute(MafElContext eval, String name, ValueExpression expression);

    public abstract Map<String, ValueExpression> getElVariableMap();

    /**
     * Gets the key for this instance.
     * @return current stamping key
     */
    public abstract Object getKey();

    /**
     * Gets the name of the facet this instance is in, or <code>null</code> if none.
     * @return facet name, or <code>null</code>
     */
    public abstract String getFacetName();

    /**
     * The id alone decides equals and hashCode, so it must stay stable while the node sits in a
     * hash set or map.
     */
    public abstract String getId();

    /**
     * Returns associated tag metadata.
     * @return associated Tag
     */
    public abstract Tag getTag();

    /**
     * Determines whether an attribute has value.
     * @param name name of the attribute
     * @return <code>true</code> if the attribute has a value
     */
    public abstract boolean attributeHasValue(String name);

    /**
     * These are the attribute names this node holds, which may differ from the names its Tag
     * declares.
     */
    public abstract Iterable<String> getAttributeNames();
    
    /**
     * Gets the attribute object.
     */
    public abstract Object getAttribute(String name);

    /**
     * Marks the attribute as changed.
     * @param name name of the attribute
     */
    public abstract void markAttributeAsChanged(String name);

    /**
     * Creates a value expression caring about technology-dependent details.
     * @param eval  evaluation context
     * @param name name of the attribute
     * @return new value expression
     */
    public abstract ValueExpression createValueExpression(MafElContext eval, String name);

    /**
     * Creates a method expression caring about technology-dependent details.
     * @param eval  evaluation context
     * @param expression EL expression of the method
     * @param returnType the return type
     * @param parameterTypes an array of Class objects that identify the method's formal parameter types, in declared order.
     * @return new method expression
     */
    public abstract MethodExpression createMethodExpression(MafElContext eval, String expression, Class returnType,
                                                            Class[] parameterTypes);

    /**
     * Returns value expression if the attribute has any or <code>null</code> otherwise.
     * @param name name of an attribute
     * @return value expression
     */
    public abstract ValueExpression getAttributeExpression(String name);

    /**
     * Returns method expression if the attribute has any or <code>null</code> otherwise.
     * @param name name of an attribute
     * @return method expression
     */
    public abstract MethodExpression getMethodExpression(String name);

    /**
     * The search matches on namespace uri and local name.
     */
    public abstract Node findAncestor(String uri, String localName);
    
    /**
     * Parent node in the document structure.
     * @return parent node
     */
    public abstract Node getParent();
    
    /**
     * Parent node for rendering.
     * @return rendering parent node
     */
    public abstract Node getRenderingParent();

    /**
     * Sets the parent node used for rendering.
     * @param parent rendering parent
     */
    public abstract void setRenderingParent(Node parent);

    public abstract String getFeatureId();
    
    /**
     * Gets the children of the specified facet for the given key.
     * @param facetName facet name
     * @param key stamping key
     * @return facet children
     */
    public abstract Stream<Node> getFacetNodes(String facetName, Object key);

    /**
     * Gets the children for the supplied key.
     * @param key stamping key
     * @return child nodes
     */
    public abstract Stream<Node> getChildren(Object key);

    /**
     * Returns all children of the specified type and key.
     * @param key key of the children
     * @param uri namespace of the children tags
     * @param localName local name of the children tags
     * @return nodes matching namespace, local name and the key
     */
    public abstract Stream<Node> getChildren(Object key, String uri, String localName);

    /**
     * Returns rendered children.
     * @param key the key of the children
     * @return rendered children
     */
    public abstract Stream<Node> getRenderedChildren(Object key);

    /**
     * Compare with getRenderedChildren, which filters children for one key.
     */
    public abstract boolean isRendered();
    
    /**
     * Return the facet names registered on this node for the given key.
     * @return facet names
     */
    public abstract Iterable<String> getFacetNames(Object key);
    
    /**
     * Get the keys of the children.
     * @return children keys
     */
    public abstract Iterable<Object> getChildrenKeys();

    /**
     * Get number of children
     * @param key the key of the children which should be counted
     * @return number of children
     */
    public abstract int getChildrenCount(Object key);
    
    /**
     * Append the specified node as the last child of this node.
     * @param child node to append
     */
    public abstract void appendChild(Node child);

    /**
     * Insert the specified node into this node at the given position. Otherwise just like {@link #appendChild}
     * @param index index where to insert
     * @param child node to insert
     */
    public abstract void insertChild(int index, Node child);

    /**
     * Put the node as a facet.
     * @param child the child
     * @param name the facet's name
     */
    public abstract void addFacet(Node child, String name);

    /**
     * Removes the node from its parent.
     */
    public abstract void remove();

    /**
     * Removes the specified node from this node.
     * @param child node to remove
     */
    public abstract void removeChildOrFacet(Node child);

    /**
     * Remove all children of the specified key.
     * @param key key of children to remove
     */
    public abstract void removeAllChildrenForKey(Object key);

    /**
     * Removes all children of this node.
     */
    public abstract void removeAllChildren();

    /**
     * Walks the descendants of the target node.
     * @param context visiting context
     * @param callback handles each node
     * @param <T> type of data field
     * @return true if visit has been completed by callback
     */
    public abstract <T> boolean visit(NodeVisitContext<T> context, VisitCallback<T> callback);

    /**
     * Finds the node related to this one by the given id.
     * @param id id to search for
     * @return relative node or <code>null</code> if none exists
     */
    public abstract Node findRelativeNode(String id);

    /**
     * Removes the specified attribute value.
     * @param name attribute name
     */
    public abstract void removeAttributeValue(String name);

    /**
     * Sets value for the attribute.
     * @param name attribute name
     * @param value value to store for the attribute
     */
    public abstract void setAttribute(String name, Object value);

    /**
     * Validates the node.
     * @throws AdfException if validation fails
     */
    public abstract void validate() throws AdfException;

    /**
     * Same lookup as Tag.getTagHandler on getTag(). The definition is resolved again on every call
     * and falls back to the library default, so this does not return null for an unknown tag.
     */
    public TagHandler getTagHandler() {
        return getTag().getTagDefinition().getTagHandler();
    }

    /**
     * Only ids are compared, so two distinct instances with one id are the same element in sets
     * such as those NodeVisitContext builds. Two nodes whose ids are both null are also equal
     * here.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Node && Objects.equals(((Node) o).getId(), this.getId());
    }

    /**
     * Must agree with equals. getId() must not return null here, or this throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    /**
     * Callback invoked for each visited node.
     */
    @FunctionalInterface
    public interface VisitCallback<T> {
        /**
         * Returns ACCEPT to go on, REJECT to skip this node's subtree, or COMPLETE to end the
         * whole walk.
         */
        VisitResult visit(NodeVisitContext<T> context, Node node);
    }
}
