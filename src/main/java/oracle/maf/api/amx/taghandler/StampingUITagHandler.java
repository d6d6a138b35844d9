package oracle.maf.api.amx.taghandler;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.el.ELContext;
import javax.el.PropertyNotWritableException;
import javax.el.ValueExpression;

import oracle.adfmf.bindings.dbf.AmxCollectionModel;
import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObjectBase;
import oracle.adfmf.java.beans.ProviderChangeEvent;
import oracle.adfmf.util.GenericType;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.UtilityFactory;
import oracle.maf.api.amx.View;
import oracle.maf.api.amx.metadata.AttributeDefinition;
import oracle.maf.api.amx.metadata.CollectionDefinition;
import oracle.maf.api.amx.metadata.TagDefinition;

/**
 * Base class for all stamping type components.
 */
public class StampingUITagHandler extends UITagHandler
{

    /**
     * Cached attribute for maintaining a list of currently created
     * stamp keys.
     */
    private static final String _PROCESSED_KEYS = "_keys";

    /**
     * Binds the iterator variable of one stamp to the item at _key in the items collection. The
     * collection is re-read on every access, so the stamp follows later changes.
     */
    private static class CollectionValueExpression extends ValueExpression {
        private final Serializable _key;
        private final ValueExpression _itemsExpression;
        private static final long serialVersionUID = 5867472560627369489L;

        private CollectionValueExpression(ValueExpression expression, Serializable key) {
            super();
            this._itemsExpression = expression;
            this._key = key;
        }

        public Class getType(ELContext context) {
            return null;
        }

        public Class getExpectedType() {
            return Object.class;
        }

        public Object getValue(ELContext context) {
            Object value = null;
            Object result = _itemsExpression.getValue(context);
            if (result == null) {
                value = null;
            } else if (result instanceof AmxCollectionModel) {
                AmxCollectionModel oCollModel = (AmxCollectionModel)result;
                // For a collection model the key is a provider key, not a position.
                value = oCollModel.getProviders().get(_key);
            } else if (result instanceof List && _key instanceof Number) {
                List list = (List)result;
                int idx = ((Number)_key).intValue();
                // An index out of range yields null rather than an exception, so a stamp whose row
                // has gone evaluates to null.
                if (idx < 0 || idx >= list.size()) {
                    return null;
                }
                value = list.get(idx);
            } else if (result.getClass().isArray() && _key instanceof Number) {
                int idx = ((Number)_key).intValue();
                if (idx < 0 || idx >= Array.getLength(result)) {
                    return null;
                }
                // The cast needs an Integer key; other Number types pass the range check above but
                // fail here.
                value = Array.get(result, (Integer)_key);
            } else {
                // Other collection types, maps for example, are handed to the EL resolver chain
                // using the key as a property.
                context.setPropertyResolved(false);
                return context.getELResolver().getValue(context, result, _key);
            }

            if (value != null) {
                context.setPropertyResolved(true);
                // Generic wrappers are replaced by their data provider, so EL sees the provider
                // object.
                if (value instanceof GenericType) {
                    value = ((GenericType)value).getDataProvider();
                }
            }

            return value;
        }

        public void setValue(ELContext context, Object value) {
            Object result = _itemsExpression.getValue(context);
            // A null collection makes the set a no-op; the indexed collection types are read-only
            // through this expression.
            if (result == null) {
            } else if (result instanceof AmxCollectionModel || 
                result instanceof List || result.getClass().isArray()) {
                throw new PropertyNotWritableException();
            } else {
                context.setPropertyResolved(false);
                context.getELResolver().setValue(context, result, _key, value);
            }
        }

        public boolean isReadOnly(ELContext context) {
            Object result = _itemsExpression.getValue(context);
            if (result == null || result instanceof AmxCollectionModel || 
                result instanceof List || result.getClass().isArray()) {
                return true;
            } else {
                return context.getELResolver().isReadOnly(context, result, _key);
            }
        }

        public boolean isLiteralText() {
            return false;
        }

        public String getExpressionString() {
            return _itemsExpression.getExpressionString();
        }

        /**
         * Hash and equality come from the items expression alone, so stamps of different keys over
         * the same collection compare equal.
         */
        public int hashCode() {
            return _itemsExpression.hashCode();
        }

        public boolean equals(Object expression) {
            return _itemsExpression.equals(expression instanceof CollectionValueExpression ?
                ((CollectionValueExpression)expression)._itemsExpression : expression);
        }

    }

    @Override
    public boolean shouldSerializeAttribute(Node node, String name) {
        // The processed key list is internal bookkeeping and is never sent to the client.
        return super.shouldSerializeAttribute(node, name) &&
               !_PROCESSED_KEYS.equals(name);
    }
    
    @Override
    public Object getAttributeValueToSerialize(Node node, String name) {
        CollectionDefinition def = getAttributeAsCollection(node, name);
        Object val = super.getAttributeValueToSerialize(node, name);
        // A collection attribute is sent as a descriptor: the stamp keys mapped through the view,
        // the total size, and whether more keys can be fetched.
        if (def != null) {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put(".type", "StampingUITagHandlerValue");
            View view =
                UtilityFactory.getInstance().getView(node.getFeatureId());
            List<Object> keys = _getProcessedKeys(node);
            map.put("keys", keys == null ? Collections.emptyList() :
                    keys.stream().map(k -> view.getStampKey(k)).collect(Collectors.toList()));
            map.put("total", _getTotalNumberOfKeys(val));
            map.put("hasMoreKeys",
                    _hasMoreKeys(val));
            return map;
        }
        return val;
    }

    /**
     * Creates the child components of the specified node from its
     * collection definition.
     * 
     * @param node The node whose children need to be created.
     */
    @Override
    protected void createChildren(Node node) {
        CollectionDefinition def =
            _getCollectionDefinition(getTagDefinition(node.getTag()));
        // Assumes the tag defines a collection attribute; a null definition would fail inside
        // createStampedChildren.
        createStampedChildren(node, null, def,
                              getNonStampedFacets(node, def), null);
    }

    /**
     * Updates/evaluates the current node's attributes.
     *
     * @param node The node whose attributes are initialized.
     * @param resetKeys If <code>true</code>, the node's stamped
     *                  keys will be discarded and re-evaluated.
     */
    @Override
    protected void initializeAttributes(Node node, boolean resetKeys) {
        // Clearing the cached list makes the next child creation treat every key as new.
        if (resetKeys) {
            // Allow destruction of the list of generated keys.
            node.setAttribute(_PROCESSED_KEYS, null);
        }
        // Update the attributes now.
        super.initializeAttributes(node, resetKeys);
        // The limit is set up only for rendered nodes, after attributes are evaluated, because it
        // reads their values.
        if (node.isRendered()) {
            // Determine how to handle our defined collection attribute.
            _initializeLimit(node, _getCollectionDefinition(getTagDefinition(node.getTag())));
        }
    }

    @Override
    public boolean supportsProviderChangeEvents(Node node) {
        return true;
    }
    
    @Override
    public void attributesAffected(Node node, Map<String,Object> affected,
                                   List<ProviderChangeEvent> events) {
        CollectionDefinition def =
            _getCollectionDefinition(getTagDefinition(node.getTag()));
        String limitAttr = def == null ? null : def.getLimitAttribute();
        // Computed before the super call, so it reflects the affected map as passed in.
        boolean isLimit =
            limitAttr != null && affected.containsKey(limitAttr);
        super.attributesAffected(node, affected, events);
        if (def == null) {
            return;
        }
        String collAttr = def.getAttributeName();
        // A changed collection attribute or any full-refresh event rebuilds every stamp; otherwise
        // only the individual row events are applied.
        if ((affected.containsKey(collAttr) &&
             isCollectionRefresh(collAttr, affected.keySet(), events)) ||
            events.stream().anyMatch(ProviderChangeEvent::isFullRefresh)) {
            rebuildChildren(node);
            node.markAttributeAsChanged(collAttr);
        } else {
            Object coll = node.getAttribute(collAttr);
            // Arrays are re-evaluated here, presumably so row events see the current contents.
            if (coll != null && coll.getClass().isArray()) {
                node.initializeAttribute(getElContext(), collAttr);
            }
            _processProviderChanges(node, collAttr, def, events);
            // A limit change is applied after the row events, so trimming or filling works on the
            // updated key list.
            if (isLimit) {
                _handleLimitChanged(node, def);
            }
        }
    }

    /**
     * Obtains the set of keys to be used for stamping the attribute's collection.
     *
     * @param limit When <code>-1</code>, no stamp limit is applied.
     *              Otherwise, indicates the maximum number of items to create
     *              for the collection resolved form the attribute.
     * @param obj The result of evaluating the attribute of this tag instance.
     *
     * @return the keys to use for the stamping operation. This value will never
     *         be <code>null</code>.
     */
    protected Object[] getKeys(int limit, Object obj) {
        // Never null for a non-null obj; an unsupported type gives no keys. A null obj would
        // throw, and callers check for null first.
        if (obj instanceof AmxCollectionModel) {
            return _getCollectionModelKeys(limit, (AmxCollectionModel)obj);
        } else if (obj instanceof List) {
            return _buildListKeys(limit, ((List)obj).size());
        } else if (obj.getClass().isArray()) {
            return _buildListKeys(limit, Array.getLength(obj));
        }
        return new Object[0];
    }
    
    /**
     * Determines if the specified attribute's collection requires a
     * full refresh.
     * <p>
     * This method will search the affected attributes and the provider
     * changes for determining if all children need to be removed and all new
     * keys added back to the component.</p>
     * 
     * @param name The name of the attribute.
     * @param affected The affected attributes.
     * @param changes A list of provider change events to process for the
     *            named attribute.
     * @return <code>true</code> if all children with their stamps need
     *         to be rebuilt, otherwise <code>false</code> indicating
     *         that only new keys need to be processed, along with any row
     *         changes that need to occur.
     */
    protected boolean isCollectionRefresh(String name, Set<String> affected,
                                          List<ProviderChangeEvent> changes) {
        boolean refresh = false;
        // Name in affected wins; otherwise any full-refresh event forces a refresh.
        if (affected.contains(name)) {
            refresh = true;
        } else if (changes.stream().anyMatch(ProviderChangeEvent::isFullRefresh)) {
            refresh = true;
        }
        return refresh;
    }
    
    /**
     * Obtains the names of all non-stamp facets that need to be 
     * generated.
     * <p>
     * As an example, consider the following AMX content:
     * <pre>
     * &lt;f:facet name="someFacet"&gt;
     *   &lt;f:verbatim value="Hello"/&gt;
     * &lt;/f:facet&gt;
     * &lt;tagName value="ignored"&gt;
     *   &lt;f:facet name="someFacet"&gt;
     *     &lt;f:verbatim value=" World!"/&gt;
     *   &lt;/f:facet&gt;
     *   &lt;f:facet name="stamp"&gt;
     *     Not now.
     *   &lt;/f:facet&gt;
     * &lt;/tag&gt;</pre>
     * When the collection's stamped facets are <code>{"stamp"}</code>,
     * this method's output would become <code>{"someFacet"}</code>.</p>
     * 
     * @param node The node in which the created facets will be attached.
     * @param def The collection definition.
     * @return the set of names for the non-stamp facets.
     */
    protected Set<String>
    getNonStampedFacets(Node node, CollectionDefinition def) {
        // Copied so removing the stamped names leaves the definition's facet set untouched.
        Set<String> facets = def.getStampedFacets();
        Set<String> names = new HashSet<String>(getTagDefinition(node.getTag()).getFacetNames());
        names.removeAll(facets);
        return names;
    }
    
    /**
     * Creates a child node for each stamp in the specified collection.
     * <p>
     * This method will create child components from the template tags
     * contained in the current component instance. The number of child
     * nodes is determined by the keys of the given collection.</p>
     *
     * @param node The view node instance whose stamped children need
     *               to be created.
     * @param keyFilter If not <code>null</code>, specifies the set
     *                  of keys whose child components should be created. If
     *                  <code>null</code>, all of the collection keys will
     *                  create child components.
     * @param def The definition for the collection.
     * @param nonStampedFacets A list of facet names that correspond to
     *                facets defined by this collection's component
     *                tag that are not stamps.
     * @param filter may be <code>null</code>. Otherwise defines filter
     *               to apply as childNodes are created.
     */
    protected void
    createStampedChildren(Node node, Set<Object> keyFilter,
                          CollectionDefinition def, Set<String> nonStampedFacets,
                          NodeFilter filter) {
        String attrName = def.getAttributeName();
        ValueExpression expr = node.getAttributeExpression(attrName);
        boolean hasStamps = def.hasStampedChildren();
        Set<String> stampedFacets = def.getStampedFacets();
        
        // Non-stamped content is built when there is nothing to stamp or non-stamp facets are
        // requested. Plain children are included only if no stamps will be produced.
        if (!hasStamps || expr == null ||
            (nonStampedFacets != null && !nonStampedFacets.isEmpty())) {
            // Include facets and/or non-stamped children.
            createStampedChildren(node, null, !hasStamps || expr == null,
                                  nonStampedFacets, null, filter);
        }

        if (expr != null) {
            Object coll = node.getAttribute(attrName);
            if (coll != null) {
                // Obtain the maximum items to render.
                int limit = getLimit(node, def);
                String itemsIterator =
                    node.getTag().getAttribute(def.getElAttribute());
                // Obtain the keys to use.
                Object[] keys = getKeys(limit, coll);
                // The list persists on the node between calls, so repeated calls only add stamps
                // for keys not yet built.
                List<Object> processedKeys = _getProcessedKeys(node);
                if (processedKeys == null) {
                    processedKeys = new ArrayList<Object>(keys.length);
                    node.setAttribute(_PROCESSED_KEYS, processedKeys);
                }
                // Only create children for keys that have not been processed.
                Set<Object> visitedKeys = new HashSet<Object>(processedKeys);
                
                int len = keys.length;
                for (int idx = 0; idx < len; ++idx) {
                    Object key = keys[idx];
                    // Keys already built are skipped, so a create event for an existing key adds
                    // nothing.
                    if ((keyFilter == null || keyFilter.contains(key)) &&
                        !visitedKeys.contains(key)) {
                        // Setup the bindings, i.e ${<iterator> = <CollectionExpression>;
                        Map<String, ValueExpression> bindings =
                            new HashMap<String, ValueExpression>(1, 1);
                        // One map per key; each stamp gets its own expression bound to that key.
                        bindings.put(itemsIterator,
                                     new CollectionValueExpression(expr,
                                                                   (Serializable)key));
                        // We are not applying the facet's name on a stamped child.
                        createStampedChildren(node, key, hasStamps,
                                              stampedFacets, bindings, filter);
                        // Track the key at its index.
                        processedKeys.add(idx, key);
                    }
                }
            }
        } else { // expr is null
            // Create the stamped facets once, without a key.
            createStampedChildren(node, null, false, stampedFacets,
                                  null, filter);
        }
    }
    
    /**
     * @param obj The object to unwrap.
     * @return the unwrapped object.
     */
    protected Object unwrapKey(Object obj) {
        return (obj instanceof ConcreteJavaBeanObjectBase) ?
            ((ConcreteJavaBeanObjectBase)obj).getInstance() : obj;
    }

    /**
     * @param obj The object from which the implied collection model
     *            will be obtained.
     * @return the collection model implied by the specified object.
     */
    protected AmxCollectionModel
    getValueAsCollectionModel(Object obj) {
        if (obj instanceof AmxCollectionModel) {
            AmxTreeBinding binding =
                ((AmxCollectionModel)obj).getAmxTreeBinding();
            // Returns the tree binding's model, not the argument itself; null when there is no
            // binding.
            return binding == null ? null :
                (AmxCollectionModel)binding.getCollectionModel();
        }
        return null;
    }
    
    /**
     * Obtains the last processed key for the collection.
     * 
     * @param node The node whose keys are requested.
     * @return the last key or <code>null</code>.
     */
    protected Object getLastProcessedKey(Node node) {
        List<Object> keys = _getProcessedKeys(node);
        // Relies on the processed list staying in collection order, so the last entry is the
        // key built furthest along the collection.
        return keys == null || keys.isEmpty() ?
            null : keys.get(keys.size() - 1);
    }
    
    /**
     * @param node The node whose number of stamps is computed
     * @return the number of generated stamped keys.
     */
    protected int getNumberOfStampedKeys(Node node) {
        List<Object> keys = _getProcessedKeys(node);
        return keys == null ? 0 : keys.size();
    }

    /**
     * Determines the actual limit for the specified 
     * attribute collection.
     * <p>
     * The limit is determined as follows:
     * <ul>
     *   <li>Neither the limit nor the initial limit attribute is defined.
     *     In this case, no limit is applied.</li>
     *   <li>The limit attribute is defined and has a value. That value
     *     is used.</li>
     *   <li>Otherwise, the value of the initial limit attribute is used
     *     if it is defined.</li>
     * </ul>
     * </p>
     * 
     * @param node The node whose attribute values are examined.
     * @param definition The collection definition to examine.
     * @return Either <code>-1</code> to indicate that no restriction needs
     *         to be applied, or the number of keys to use.
     */
    protected int getLimit(Node node, CollectionDefinition definition) {
        String actAttr = definition.getLimitAttribute();
        String initAttr = definition.getInitialLimitAttribute();
        Integer limit = null;
        // Apply no limit when neither attribute is defined.
        if (actAttr == null && initAttr == null) {
            limit = -1;
        } else if (actAttr != null) {
            // A null value for the limit attribute falls through to the initial limit.
            limit = getAttributeAsInteger(node, actAttr);
        }
        if (limit == null && initAttr != null) {
            limit = getAttributeAsInteger(node, initAttr);
        }
        // Example: limit unset and initial limit 25 gives 25; neither attribute defined gives -1.
        return limit == null ? -1 : limit.intValue();
    }

    /**
     * @return the CollectionDefinition associated with the specified tag's
     *         TagDefinition.
     */
    protected CollectionDefinition
    getAttributeAsCollection(Node node, String name) {
        AttributeDefinition def =
            getTagDefinition(node.getTag()).getAttribute(name);
        return def instanceof CollectionDefinition ? (CollectionDefinition)def
                                                   : null;
    }

    /**
     * Obtains the index value for the specified row key
     * for the given collection.
     *
     * @param key The key to look for.
     * @param source The collection in which to search.
     * @return Either the index or <code>-1</code>.
     */
    protected int getIndexFromRowKey(Object key, Object source) {
        // A null key cannot map to a row.
        if (key == null) {
            // If the rowkey is null, there is no way it would have a row index
            return -1;
        }
        if (source instanceof AmxCollectionModel) {
            return ((AmxCollectionModel)source).getAmxTreeBinding().getIterator().getIndexFromKey(key);
        } else if (source instanceof List) {
            // Lists and arrays use position keys, given either as a string such as "3" or as an
            // Integer. A non-numeric string throws NumberFormatException.
            return (key instanceof String) ? Integer.parseInt((String)key) : (Integer)key;
        } else if (source != null && source.getClass().isArray()) {
            return (key instanceof String) ? Integer.parseInt((String)key) : (Integer)key;
        }
        return -1;
    }

    /**
     * Obtains an attribute's value as an {@code Integer}.
     * <p>
     * If the attribute's string value cannot be converted to an integer, the
     * parsing exception is thrown to the caller.</p>
     * 
     * @param node The node whose attribute value is computed.
     * @param attrName The name of the attribute who needs to be coerced
     *                 into an {@code Integer}.
     *
     * @return the attribute's value, or <code>null</code> if the name is
     *         <code>null</code>, the value is an empty string, or the value
     *         is neither a string nor a number.
     */
    protected Integer getAttributeAsInteger(Node node, String attrName) {
        if (attrName == null) {
            return null;
        }
        Object obj = node.getAttribute(attrName);
        if (obj instanceof String) {
            String str = ((String)obj).trim();
            // " 12 " becomes 12 and whitespace alone becomes null; "abc" throws
            // NumberFormatException.
            return str.isEmpty() ? null : Integer.parseInt(str);
        } else if (obj instanceof Number) {
            return ((Number)obj).intValue();
        }
        return null;
    }
    
    /**
     * Removes all components and then recreates the component's
     * children.
     * <p>
     * The procedure involves the following steps:
     * <ul>
     *   <li>Remove all children of the current node.</li>
     *   <li>Clear the previously processed keys.</li>
     *   <li>Reapply the component's child definition based on the new
     *       collection.</li>
     * </ul></p>
     * 
     * @param node The node whose children need to be recreated.
     */
    protected void rebuildChildren(Node node) {
        List<Object> keys =
            _getProcessedKeys(node);
        // Keys are cleared in place, so the same list object stays cached on the node and is
        // refilled by createChildren.
        node.removeAllChildren();
        if (keys != null) {
            keys.clear();
        }
        createChildren(node);
    }

    /**
     * Processes data change events for the specified node's
     * collection.
     * 
     * @param node The current node instance.
     * @param attrName The name of the collection attribute.
     * @param def The collection definition for the attribute.
     * @param changes The list of changes that pertain to the 
     *            collection.
     */
    private void _processProviderChanges(Node node, String attrName,
                                         CollectionDefinition def,
                                         List<ProviderChangeEvent> changes) {
        List<Object> keys = _getProcessedKeys(node);
        boolean changed = false;

        /*
         "create" - A provider at position index has been created
         "dirty" - A existing provider's attribute values have changed
         "remove" - A provider from position index has been deleted
         */
        ArrayList<ProviderChangeEvent> list =
            new ArrayList<ProviderChangeEvent>(changes);
        // Events are handled one at a time in arrival order, since creates and removes affect the
        // key list.
        while (!list.isEmpty()) {
            ProviderChangeEvent ev = list.remove(0);
            Object key = ev.getCurrentRowKey();
            switch (ev.getOperation()) {
                case "create":
                    // Only create stamped children here.
                    createStampedChildren(node, 
                                          Collections.singleton(key),
                                          def, Collections.emptySet(), null);
                    // A create can push the key count past the limit; the trim below deals with
                    // that.
                    changed = true;
                    break;
                case "dirty":
                case "update":
                    // Recreate the children of the updated key.
                    node.removeAllChildrenForKey(key);
                    // The key is dropped before recreating, because createStampedChildren skips
                    // keys already processed.
                    if (keys != null) {
                        keys.remove(key);
                    }
                    createStampedChildren(node, 
                                          Collections.singleton(key),
                                          def, Collections.emptySet(), null);
                    // An update does not set changed, since the number of stamps stays the same.
                    break;
                case "remove":
                    // Remove all components under the generated index.
                    node.removeAllChildrenForKey(key);
                    // Remove the key from the processed list.
                    if (keys != null && keys.remove(key)) {
                        changed = true;
                    }
                    break;
            }
        }
        // Re-apply the limit when a stamp was created or removed.
        if (changed) {
            // Fill up the stamps only if none were removed for the limit.
            if (!_removeChildrenToTheLimit(node, def)) {
                createStampedChildren(node, null, 
                                      def, Collections.emptySet(), null);
            }
            // Only mark as dirty if a stamp was created or removed.
            node.markAttributeAsChanged(attrName);
        }
    }

    /**
     * Example: limit 10, len 4 gives keys 0..3; limit -1, len 4 also gives 0..3.
     */
    private Integer[] _buildListKeys(int limit, int len) {
        // Restrict the key creation to the lesser of the limit and length
        // of the list. If the limit is -1, then we allow the list's
        // length to be the limit.
        limit = Math.min(limit == -1 ? len : limit, len);
        Integer[] keys = new Integer[limit];
        // Add the required number of keys.
        for (int k = 0; k < limit; ++k) {
            keys[k] = k;
        }
        return keys;
    }

    private int _getTotalNumberOfKeys(Object obj) {
        if (obj != null) {
            if (obj instanceof AmxCollectionModel) {
                AmxTreeBinding binding = ((AmxCollectionModel)obj).getAmxTreeBinding();
                BasicIterator iterator = binding == null ? null : binding.getIterator();
                // Uses the iterator's total row count, which can exceed the keys fetched so far.
                return iterator == null ? 0 : iterator.getTotalRowCount();
            } else if (obj instanceof List) {
                return ((List)obj).size();
            } else if (obj.getClass().isArray()) {
                return Array.getLength(obj);
            }
        }
        return 0;
    }

    private Object[] _getCollectionModelKeys(int limit, AmxCollectionModel obj) {
        AmxTreeBinding binding = obj.getAmxTreeBinding();
        if (binding == null) {
            return new Object[0];
        }
        BasicIterator iterator = binding.getIterator();
        if (iterator == null) {
            return new Object[0];
        }
        Object[] keys = iterator.getKeys();
        if (limit == -1) {
            // Do not limit the number of keys.
        } else {
            // Read more keys until the limit is reached.
            int len;
            // Fetches further key sets until the limit is met or the model reports no more keys.
            while (keys.length < limit && obj.getHasMoreKeys()) {
                if (keys.length == 0) {
                    // Align the index with the first set of keys read.
                    // Note the we ignore the return value since the
                    // next set of keys could be empty.
                    iterator.nextSet();
                } else {
                    // To make sure we walk the keys in order we need to position
                    // the iterator to the set that follows the last key
                    // in our set.
                    iterator.getSetAt(keys[keys.length - 1], false);
                }
                // Always retrieve the set of keys read regardless of the context.
                len = keys.length;
                keys = iterator.getKeys();
                // Break out of this loop if no keys were returned.
                if (keys.length == len) {
                    break;
                }
            }
        }
        // Reduce the keys to the search maximum, and unwrap them with or without a limit.
        return Arrays.stream(keys, 0, limit == -1 ? keys.length : Math.min(keys.length, limit))
                     .map(i -> unwrapKey(i))
                     .toArray(size -> new Object[size]);
    }
    
    private CollectionDefinition 
    _getCollectionDefinition(TagDefinition def) {
        // The first collection attribute found is used; the order comes from the definition's name
        // iteration.
        for (String name : def.getAttributeNames()) {
            AttributeDefinition attr = def.getAttribute(name);
            if (attr instanceof CollectionDefinition) {
                return (CollectionDefinition)attr;
            }
        }
        return null;
    }
    
    /**
     * Computes the appropriate limit for the specified node.
     * <p>
     * This method implements a specific ordered search of several
     * revealed attributes on the provided node. The code first looks for
     * an explicit limit value. If one is not found and an init limit
     * attribute is defined, it will examine its value to evaluate an
     * init limit value.</p>
     * 
     * @param node The node from which to obtain the required limit.
     * @param def The source collection definitions.
     */
    private int _initializeLimit(Node node, CollectionDefinition def) {
        Integer limit = null;
        // Check if we need to observe a collection limit.
        if (def != null && def.getLimitAttribute() != null) {
            String lim = def.getLimitAttribute();
            // Use the init limit value when the limit has no value.
            limit = getAttributeAsInteger(node, lim);
            // The initial limit is used only while the limit itself has no value; -1 means no
            // limit.
            if (limit == null && def.getInitialLimitAttribute() != null) {
                limit = getAttributeAsInteger(node, def.getInitialLimitAttribute());
                if (limit == null) {
                    limit = -1;
                }
            } else if (limit == null) {
                limit = -1;
            }
            // Have to cache our result under the limit name for
            // future use.
            node.setAttribute(lim, limit);
        }
        
        return limit == null ? -1 : limit;
    }
    
    /**
     * Removes existing components based on the specified collection
     * limit.
     * 
     * @param node The node whose collection limit is to be applied.
     * @param def The collection definition.
     * 
     * @return {@code true} if one or more keys were removed, otherwise
     *         {@code false}.
     */
    private boolean 
    _removeChildrenToTheLimit(Node node, CollectionDefinition def) {
        List<Object> keys = _getProcessedKeys(node);
        boolean removed = false;

        if (keys != null) {
            // Obtain the actual limit we should apply.
            int limit = getLimit(node, def);
            
            // Example: 12 keys with limit 10 removes the keys at positions 11 and 10, last first.
            if (limit >= 0 && limit < keys.size()) {
                for (int i = keys.size() - 1; i >= limit; --i) {
                    Object key = keys.get(i);
                    node.removeAllChildrenForKey(key);
                    // Also remove the key from the processed keys.
                    keys.remove(key);
                    removed = true;
                }
            }
        }
        return removed;
    }
    
    private boolean _hasMoreKeys(Object obj) {
        if (obj instanceof AmxCollectionModel) {
            return ((AmxCollectionModel)obj).getHasMoreKeys();
        }
        return false;
    }
    
    /**
     * Handles changes to the limit value.
     * <p>
     * If the number of stamped keys is lower than the new limit, then child
     * nodes are added based on the available keys. Otherwise, child nodes that
     * exceed the new limit are removed.</p>
     * 
     * @param node The component instance.
     * @param def The collection definition.
     */
    private void 
    _handleLimitChanged(Node node, CollectionDefinition def) {
        String name = def.getAttributeName();
        int limit = getLimit(node, def);
        // This task relies on access to the last processed key.
        int count = getNumberOfStampedKeys(node);
        boolean changed = false;
        
        // limit -1 never trims; it falls to the branch below and stamps any unbuilt keys.
        if (count > limit && limit >= 0) { // Limit is lower than applied.
            // New limit has been applied, so remove components for excessive
            // indices.
            _removeChildrenToTheLimit(node, def);
            changed = true;
        } else if (count < limit || limit == -1) { // Limit has increased.
            // Create more instances based on the keys.
            Object[] keys = getKeys(limit, node.getAttribute(name));
            
            // Determine the starting index from which to add the keys.
            int start =
                Arrays.asList(keys).indexOf(getLastProcessedKey(node)) + 1;
            // Compute the number of keys to add.
            int num = keys.length - start;
            
            // A num of 0 adds no children but still marks the attribute changed.
            if (num >= 0) {
                Set<Object> allKeys = new HashSet<Object>(num, 1);
                // Copy the new set of keys to create.
                for (int j = 0; j < num; ++j) {
                    allKeys.add(keys[start + j]);
                }
                // Create all of the required node instances.
                createStampedChildren(node, allKeys, def, null, null);
                changed = true;
            }
        }
        if (changed) {
    		node.markAttributeAsChanged(name);
        }
    }

    private List<Object> _getProcessedKeys(Node node) {
        return (List<Object>)node.getAttribute(_PROCESSED_KEYS);
    }
}
