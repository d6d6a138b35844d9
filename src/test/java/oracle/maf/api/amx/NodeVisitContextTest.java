/*
 * Exercises Node.visit with NodeVisitContext: a full walk, a walk limited to chosen nodes, the
 * REJECT and COMPLETE results, and node equality by id. Each test records in _visited the ids the
 * callback sees. visit returns false unless a callback completed the walk early.
 */
package oracle.maf.api.amx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class NodeVisitContextTest {

    private final List<String> _visited = new ArrayList<String>();

    @Before
    public void defineVariables() {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("show", true);
        Pages.define("state", state);
        Pages.define("person", new HashMap<String, Object>());
    }

    /**
     * Records every visited id and returns the given result only for the node whose id matches;
     * with a null id nothing matches, so every node is accepted.
     */
    private Node.VisitCallback<Object> _record(String id, VisitResult result) {
        return (context, node) -> {
            _visited.add(node.getId());
            return node.getId().equals(id) ? result : VisitResult.ACCEPT;
        };
    }

    @Test
    public void aWalkVisitsAllNodesOrTheGivenOnesThroughTheirAncestors() {
        Node root = Pages.build("form.amx");
        assertFalse(root.visit(NodeVisitContext.visitAll(), _record(null, null)));
        // The walk is depth first, with each node before its descendants and facet nodes before
        // ordinary children, which is why the header title comes before name.
        assertEquals(Arrays.asList("form", "form:box", "form:box:header:title", "form:box:name", "form:box:code",
                                   "form:box:greeting", "form:hidden", "form:conv", "form:unknown", "form:foreign"),
                     _visited);
        _visited.clear();
        NodeVisitContext<Object> context = new NodeVisitContext<Object>(null, new HashSet<Node>(Arrays.asList(
            Pages.node(root, "form:box:greeting"), Pages.node(root, "form:conv"))));
        // The nodes to walk are the targets plus every ancestor up to the root: form, form:box,
        // then the two targets.
        assertEquals(new HashSet<Node>(Arrays.asList(root, Pages.node(root, "form:box"), Pages.node(root, "form:conv"),
                                                     Pages.node(root, "form:box:greeting"))),
                     context.getNodesToWalk());
        assertFalse(root.visit(context, _record(null, null)));
        // Ancestors are walked through but not passed to the callback, so only the targets are
        // recorded, in tree order.
        assertEquals(Arrays.asList("form:box:greeting", "form:conv"), _visited);
    }

    @Test
    public void rejectSkipsTheSubtreeAndCompleteEndsTheWalk() {
        Node root = Pages.build("form.amx");
        // REJECT on form:box skips its descendants, but the walk continues with its siblings and
        // visit still returns false.
        assertFalse(root.visit(NodeVisitContext.visitAll(), _record("form:box", VisitResult.REJECT)));
        assertEquals(Arrays.asList("form", "form:box", "form:hidden", "form:conv", "form:unknown", "form:foreign"),
                     _visited);
        _visited.clear();
        // COMPLETE stops the walk at once, so no later node is visited and visit returns true.
        assertTrue(root.visit(NodeVisitContext.visitAll(), _record("form:box:name", VisitResult.COMPLETE)));
        assertEquals(Arrays.asList("form", "form:box", "form:box:header:title", "form:box:name"), _visited);
    }

    @Test
    public void nodesAreTheSameWhenTheirIdsAre() {
        Node first = Pages.build("form.amx");
        Node second = Pages.build("form.amx");
        Node greeting = Pages.node(second, "form:box:greeting");
        // Nodes from two separate builds are equal and hash alike because their ids match.
        assertEquals(greeting, Pages.node(first, "form:box:greeting"));
        assertEquals(greeting.hashCode(), Pages.node(first, "form:box:greeting").hashCode());
        List<Node> found = new ArrayList<Node>();
        first.visit(new NodeVisitContext<Object>(null, Collections.singleton(greeting)), (context, node) -> {
            found.add(node);
            return VisitResult.ACCEPT;
        });
        assertNotSame(greeting, found.get(0));
        // A target taken from the second tree selects the matching node of the first tree, and the
        // callback receives the first tree's instance.
        assertSame(Pages.node(first, "form:box:greeting"), found.get(0));
    }
}
