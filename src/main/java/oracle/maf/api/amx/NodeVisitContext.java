package oracle.maf.api.amx;

import java.util.HashSet;
import java.util.Set;

/**
 * Context for walking the tree of nodes.
 */
public final class NodeVisitContext<T> {
    /**
     * _visit is null in visit-all mode. _walk holds the targets plus every ancestor of them, so a
     * walker can descend from the root to each target.
     */
    private T _data;
    private Set<Node> _visit;
    private Set<Node> _walk;
    
    public static NodeVisitContext<Object> visitAll() {
        return new NodeVisitContext<Object>();
    }

    public static <T> NodeVisitContext<T> visitAll(T data) {
        return new NodeVisitContext<T>(data, null);
    }
    
    /**
     * Constructs visit context for walking the whole tree.
     */
    public NodeVisitContext() {
        this(null, null);
    }
    
    /**
     * Visits all nodes if <code>visit</code> is <code>null</code>, or just the specified nodes.
     * @param data data carried by the context
     * @param visit nodes to focus on
     */
    public NodeVisitContext(T data, Set<Node> visit) {
        _data = data;
        if (visit != null) {
            // Copies the caller's set, so later changes to it do not affect this context.
            _visit = new HashSet<>(visit);
            _walk = new HashSet<>(visit);
            // Climbing stops at the first ancestor already in _walk, since the levels above it are
            // added too. For targets A and B under parent P, A adds P up to the root, and B stops
            // at P.
            for (Node node : _visit) {
                for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
                    if(!_walk.add(parent)) {
                        break; //already in set, skip branch
                    }
                }
            }
        }
    }

    public boolean isVisitAll() {
        return _visit == null;
    }

    public T getData() {
        return _data;
    }

    public void setData(T data) {
        _data = data;
    }

    /**
     * Null in visit-all mode.
     */
    public Set<Node> getNodesToWalk() {
        return _walk;
    }

    public Set<Node> getNodesToVisit() {
        return _visit;
    }
}
