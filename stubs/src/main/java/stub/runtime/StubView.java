// Stand-in for the runtime: the view of one feature, with its nodes by id.
package stub.runtime;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.NodeVisitContext;
import oracle.maf.api.amx.View;
import oracle.maf.api.amx.VisitResult;

public class StubView extends View {

    private Node _root;
    private final Map<String, Node> _nodes = new HashMap<String, Node>();
    private final Map<Node, Object> _clientStates = new HashMap<Node, Object>();
    private final Map<Object, Object> _keys = new HashMap<Object, Object>();

    @Override
    public boolean isRightToLeft() {
        return !isLeftToRight();
    }

    @Override
    public boolean isLeftToRight() {
        return ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public Node getRootNode() {
        return _root;
    }

    void setRootNode(Node root) {
        _root = root;
    }

    @Override
    public Object getClientState(Node node) {
        return _clientStates.get(node);
    }

    @Override
    public Object setClientState(Node node, Object state) {
        return _clientStates.put(node, state);
    }

    /**
     * @return the key as the client sees it: its string form
     */
    @Override
    public Object getStampKey(Object key) {
        String stampKey = String.valueOf(key);
        _keys.put(stampKey, key);
        return stampKey;
    }

    /**
     * @return the key of a stamp key given to the client
     */
    @Override
    public Object getKey(Object stampKey) {
        return _keys.get(stampKey);
    }

    @Override
    public Node getNodeById(String id) {
        return _nodes.get(id);
    }

    void register(Node node) {
        _nodes.put(node.getId(), node);
    }

    /**
     * Forgets the node and its descendants.
     */
    void unregister(Node node) {
        node.visit(NodeVisitContext.visitAll(), (context, visited) -> {
            _nodes.remove(visited.getId());
            return VisitResult.ACCEPT;
        });
    }
}
