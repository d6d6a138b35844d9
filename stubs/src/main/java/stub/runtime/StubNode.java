// Stand-in for the runtime: a node of the view, made from a tag by the node factory.
package stub.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.el.VariableMapper;

import oracle.adfmf.framework.model.MafElContext;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.NodeVisitContext;
import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.UtilityFactory;
import oracle.maf.api.amx.VisitResult;
import oracle.maf.api.amx.metadata.MethodDefinition;

public class StubNode extends Node {

    private static final ExpressionFactory _FACTORY = ExpressionFactory.newInstance();

    private final Node _parent;
    private Node _renderingParent;
    private final String _facetName;
    private final Tag _tag;
    private final Object _key;
    private final String _featureId;
    private final String _id;
    private final Map<String, ValueExpression> _variables;
    private final Map<String, Object> _values = new LinkedHashMap<String, Object>();
    private final Map<String, ValueExpression> _expressions = new HashMap<String, ValueExpression>();
    private final Map<String, MethodExpression> _methods = new HashMap<String, MethodExpression>();
    private final Map<Object, List<Node>> _children = new LinkedHashMap<Object, List<Node>>();
    private final Set<String> _changed = new LinkedHashSet<String>();

    /**
     * The id is the tag's id, or its name and position, after the parent's id, the facet name and
     * the key.
     */
    StubNode(Node parent, Node renderingParent, String facetName, Tag tag, Object key, String featureId,
             Map<String, ValueExpression> variables) {
        _parent = parent;
        _renderingParent = renderingParent;
        _facetName = facetName;
        _tag = tag;
        _key = key;
        _featureId = featureId;
        _variables = variables == null ? Collections.<String, ValueExpression>emptyMap() : variables;
        String id = tag.getAttribute("id");
        if (id == null) {
            id = tag.getName() + (tag.getParent() == null ? 0 : tag.getParent().getChildren()
                                                                .collect(Collectors.toList()).indexOf(tag));
        }
        _id = (parent == null ? "" : parent.getId() + ":") + (facetName == null ? "" : facetName + ":")
              + (key == null ? "" : key + ":") + id;
    }

    @Override
    public void initializeAttributes(MafElContext eval, Set<String> attributeNames) {
        attributeNames.forEach(name -> initializeAttribute(eval, name));
    }

    /**
     * A method attribute becomes a method expression, a value holding an expression is evaluated,
     * other values are kept as their text.
     */
    @Override
    public void initializeAttribute(MafElContext eval, String name) {
        String text = _tag.getAttribute(name);
        if (text == null) {
            return;
        }
        MethodDefinition method = _tag.getTagDefinition().getMethod(name);
        if (method != null) {
            _methods.put(name, createMethodExpression(eval, text, method.getReturnType(), method.getParameterTypes()));
        } else if (text.contains("#{") || text.contains("${")) {
            initializeAttribute(eval, name, createValueExpression(eval, name));
        } else {
            _values.put(name, text);
        }
    }

    @Override
    public void initializeAttribute(MafElContext eval, String name, ValueExpression expression) {
        _expressions.put(name, expression);
        _values.put(name, expression.getValue(eval));
    }

    @Override
    public Map<String, ValueExpression> getElVariableMap() {
        return _variables;
    }

    @Override
    public Object getKey() {
        return _key;
    }

    @Override
    public String getFacetName() {
        return _facetName;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Tag getTag() {
        return _tag;
    }

    @Override
    public boolean attributeHasValue(String name) {
        return _values.containsKey(name);
    }

    @Override
    public Iterable<String> getAttributeNames() {
        return new ArrayList<String>(_values.keySet());
    }

    @Override
    public Object getAttribute(String name) {
        return _values.get(name);
    }

    @Override
    public void markAttributeAsChanged(String name) {
        _changed.add(name);
    }

    /**
     * @return the names marked as changed, read by the host
     */
    public Set<String> getChangedAttributes() {
        return _changed;
    }

    @Override
    public ValueExpression createValueExpression(MafElContext eval, String name) {
        return _withVariables(eval, () -> _FACTORY.createValueExpression(eval, _tag.getAttribute(name), Object.class));
    }

    @Override
    public MethodExpression createMethodExpression(MafElContext eval, String expression, Class returnType,
                                                   Class[] parameterTypes) {
        return _withVariables(eval, () -> _FACTORY.createMethodExpression(eval, expression, returnType,
                                                                          parameterTypes));
    }

    @Override
    public ValueExpression getAttributeExpression(String name) {
        return _expressions.get(name);
    }

    @Override
    public MethodExpression getMethodExpression(String name) {
        return _methods.get(name);
    }

    @Override
    public Node findAncestor(String uri, String localName) {
        Node node = _parent;
        while (node != null && !StubTag.is(node.getTag(), uri, localName)) {
            node = node.getParent();
        }
        return node;
    }

    @Override
    public Node getParent() {
        return _parent;
    }

    @Override
    public Node getRenderingParent() {
        return _renderingParent;
    }

    @Override
    public void setRenderingParent(Node parent) {
        _renderingParent = parent;
    }

    @Override
    public String getFeatureId() {
        return _featureId;
    }

    @Override
    public Stream<Node> getFacetNodes(String facetName, Object key) {
        return _list(key).stream().filter(node -> facetName.equals(node.getFacetName()));
    }

    @Override
    public Stream<Node> getChildren(Object key) {
        return _list(key).stream().filter(node -> node.getFacetName() == null);
    }

    @Override
    public Stream<Node> getChildren(Object key, String uri, String localName) {
        return getChildren(key).filter(node -> StubTag.is(node.getTag(), uri, localName));
    }

    @Override
    public Stream<Node> getRenderedChildren(Object key) {
        return getChildren(key).filter(Node::isRendered);
    }

    @Override
    public boolean isRendered() {
        Object rendered = _values.get("rendered");
        return rendered == null || Boolean.parseBoolean(rendered.toString());
    }

    @Override
    public Iterable<String> getFacetNames(Object key) {
        return _list(key).stream().map(Node::getFacetName).filter(Objects::nonNull).distinct()
                         .collect(Collectors.toList());
    }

    @Override
    public Iterable<Object> getChildrenKeys() {
        return new ArrayList<Object>(_children.keySet());
    }

    @Override
    public int getChildrenCount(Object key) {
        return (int) getChildren(key).count();
    }

    /**
     * Appends the child, or the facet child, under its key.
     */
    @Override
    public void appendChild(Node child) {
        _children.computeIfAbsent(child.getKey(), key -> new ArrayList<Node>()).add(child);
    }

    @Override
    public void insertChild(int index, Node child) {
        _children.computeIfAbsent(child.getKey(), key -> new ArrayList<Node>()).add(index, child);
    }

    /**
     * The child keeps the facet name it was made with.
     */
    @Override
    public void addFacet(Node child, String name) {
        appendChild(child);
    }

    @Override
    public void remove() {
        _parent.removeChildOrFacet(this);
    }

    @Override
    public void removeChildOrFacet(Node child) {
        if (_list(child.getKey()).remove(child)) {
            _removed(child);
        }
    }

    @Override
    public void removeAllChildrenForKey(Object key) {
        List<Node> removed = _children.remove(key);
        if (removed != null) {
            removed.forEach(this::_removed);
        }
    }

    @Override
    public void removeAllChildren() {
        getChildrenKeys().forEach(this::removeAllChildrenForKey);
    }

    /**
     * In visit-all mode every node is visited; otherwise the callback runs on the nodes to visit and
     * the walk enters the nodes to walk.
     */
    @Override
    public <T> boolean visit(NodeVisitContext<T> context, VisitCallback<T> callback) {
        if (context.isVisitAll() || context.getNodesToVisit().contains(this)) {
            VisitResult result = callback.visit(context, this);
            if (result != VisitResult.ACCEPT) {
                return result == VisitResult.COMPLETE;
            }
        }
        if (context.isVisitAll() || context.getNodesToWalk().contains(this)) {
            for (Object key : getChildrenKeys()) {
                for (Node child : new ArrayList<Node>(_list(key))) {
                    if (child.visit(context, callback)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Node findRelativeNode(String id) {
        // The framework's node looks up the node with the given id relative to this one, but this
        // stub never resolves an id and always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAttributeValue(String name) {
        _values.remove(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        _values.put(name, value);
    }

    @Override
    public void validate() {
        getTagHandler().validate(this);
    }

    private List<Node> _list(Object key) {
        return _children.getOrDefault(key, Collections.<Node>emptyList());
    }

    private void _removed(Node child) {
        child.getTagHandler().nodeRemoved(child);
        ((StubView) UtilityFactory.getInstance().getView(_featureId)).unregister(child);
    }

    /**
     * The variables of this node and its ancestors, the nearest winning.
     */
    private Map<String, ValueExpression> _allVariables() {
        Map<String, ValueExpression> variables = _parent instanceof StubNode ? ((StubNode) _parent)._allVariables()
                                                                            : new HashMap<String, ValueExpression>();
        variables.putAll(_variables);
        return variables;
    }

    /**
     * Creates an expression with this node's variables set in the context, then puts the context's
     * own variables back.
     */
    private <T> T _withVariables(MafElContext eval, Supplier<T> create) {
        VariableMapper mapper = eval.getVariableMapper();
        Map<String, ValueExpression> previous = new HashMap<String, ValueExpression>();
        _allVariables().forEach((name, expression) -> previous.put(name, mapper.setVariable(name, expression)));
        try {
            return create.get();
        } finally {
            previous.forEach(mapper::setVariable);
        }
    }
}
