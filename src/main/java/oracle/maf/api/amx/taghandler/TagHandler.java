package oracle.maf.api.amx.taghandler;

import java.util.List;
import java.util.Map;

import oracle.adfmf.amx.event.AMXEvent;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.java.beans.ProviderChangeEvent;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.UtilityFactory;

/**
 * Defines a generic tag processor that can translate a tag into the required node
 * and children representation.
 *
 * @see oracle.maf.api.amx.metadata.TagDefinition
 * @see oracle.maf.api.amx.Tag
 */
public abstract class TagHandler {

    /**
     * Determines if the rendered attribute is supported for the specified node.
     * 
     * @param node The node to test.
     * @return {@code true} if the rendered attribute is supported.
     */
    public abstract boolean isRenderedAttributeSupported(Node node);

    /**
     * Initializes the specified node based on its tag.
     * <p>
     * This method allows the implementation to initialize the node's
     * attributes and to create the initial set of child nodes for a tag.</p>
     * 
     * @param node the instance node for the tag that needs an initial set
     *            of child nodes and attributes.
     */
    public abstract void initializeNode(Node node);
    
    /**
     * Determines if the specified node can participates in AMX serialization.
     * 
     * @param node The node whose serialization state is tested.
     * @return <code>true</code> if the specified node can show up in a
     *         serialization operation, otherwise <code>false</code>
     *         to indicate that only its children can be serialized.
     */
    public boolean shouldSerializeNode(Node node) {
        // Returning false leaves the node out of serialization while its children are still
        // serialized.
        return true;
    }

    /**
     * Determines if the specified attribute can participate in the
     * node's serialized attribute list.
     * 
     * @param node The node whose serialization state is tested.
     * @param name The name of the attribute.
     * @return <code>true</code> if the attribute should be serialized.
     */
    public boolean shouldSerializeAttribute(Node node, String name) {
        return true;
    }

    /**
     * Obtains the value of the given attribute of the specified node
     * to be serialized to JSON.
     *
     * @param node The node whose attribute value is requested.
     * @param name The name of the attribute.
     *
     * @return the attribute's value to serialize.
     */
    public Object getAttributeValueToSerialize(Node node, String name) {
        return node.getAttribute(name);
    }

    /**
     * Notifies the handler that attributes or their underlying values have changed.
     * <p>The handler is allowed to instantiate or remove child elements, or adjust
     * child elements.</p>
     * 
     * @param node The node that was declared as dirty.
     * @param affected The affected attributes, keyed by attribute name.
     * @param events The data change events if the node supports live changes.
     */
    public void attributesAffected(Node node, Map<String,Object> affected,
                                   List<ProviderChangeEvent> events) {
    }
    
    /**
     * @return {@code true} if the current type of handler can handle data
     *         change events.
     */
    public boolean supportsProviderChangeEvents(Node node) {
        // Only handlers that return true get row-level ProviderChangeEvents in attributesAffected.
        return false;
    }
    
    /**
     * Processes an AMX event for the specified node.
     * 
     * @param node The node that received the event.
     * @param elName The name of the EL expression of the event handler to invoke.
     * @param elValue The payload value of the ActionEvent.
     * @param type The type of event to process.
     * @param event The event object to process.
     * 
     * @return a non-<code>null</code> queue key when processing a delayed event.
     *         Otherwise, <code>null</code> for all immediate events.
     */
    public String handleAmxEvent(Node node,
                                 String elName, Object elValue, String type,
                                 AMXEvent event) {
        // Returning a non-null queue key marks the event as delayed; the queued event later
        // arrives through the three-argument overload.
        return null;
    }
    
    /**
     * Handles an event dispatched by a queued event.
     * 
     * @param node The node that the event belongs to.
     * @param elName The name of the EL expression to evaluate.
     * @param event The delayed event to process.
     */
    public void handleAmxEvent(Node node, String elName, AMXEvent event) {
    }

    /**
     * Event method processed whenever a node is about to be destroyed.
     * 
     * @param node The node being removed.
     */
    public void nodeRemoved(Node node) {
    }
    
    /**
     * Obtains the ordered keys to use for the given node.
     * 
     * @param node The node whose stamp keys are requested.
     * @return the map key objects that were generated for the given
     *         node. Keys are given in the creation order.
     */
    public Iterable<Object> getOrderedStampKeys(Node node) {
        // The default order is the node's child key order; subclasses can override it.
        return node.getChildrenKeys();
    }

    /**
     * Verifies the implementation-specific contents of the node.
     * <p>
     * If the content for any facet or the children is invalid for this
     * type of node, this handler can throw an AdfException.</p>
     * 
     * @param node The node that is about to be created.
     * @throws AdfException if the contents of the node are invalid.
     */
    public void validate(Node node) throws AdfException {
    }
    
    /**
     * Queues the given runnable into the task executor with the given name.
     * 
     * @param executorId The name which uniquely identifies the target executor.
     * @param runnable The task that will be executed.
     */
    protected void queueRunnable(String executorId, Runnable runnable) {
        // The runnable is queued for later execution rather than run on the calling thread.
        UtilityFactory.getInstance().getTaskExecutor(executorId).queueRunnable(runnable);
    }
}
