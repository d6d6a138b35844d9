/*
 * Builds sample pages through Pages and checks the resulting node tree: child order and ids,
 * facets, attributes evaluated from EL variables, converter, unknown and foreign tags, and what
 * happens when one node fails during the build. The before method binds the state and person maps
 * as EL variables before each test, because the pages' expressions read them. Each build runs in a
 * fresh feature, so lookups by id go through that root's feature view.
 */
package oracle.maf.api.amx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.adfmf.util.Utility;

import org.junit.Before;
import org.junit.Test;

public class NodeTreeTest {

    private final Map<String, Object> _state = new HashMap<String, Object>();
    private final Map<String, Object> _person = new HashMap<String, Object>();

    @Before
    public void defineVariables() {
        _state.put("show", true);
        _state.put("title", "Details");
        _state.put("pattern", "#,##0");
        Pages.define("state", _state);
        _person.put("name", "Ada");
        Pages.define("person", _person);
    }

    /**
     * Keeps the stream's order, so assertions also check the order of children.
     */
    static List<String> ids(Stream<Node> nodes) {
        return nodes.map(Node::getId).collect(Collectors.toList());
    }

    @Test
    public void aPageBecomesATreeOfNodesWithEvaluatedAttributes() {
        Node root = Pages.build("form.amx");
        // Child ids join the parent's id and the child's own with colons, so every top-level child
        // starts with form.
        assertEquals(Arrays.asList("form:box", "form:hidden", "form:conv", "form:unknown", "form:foreign"),
                     ids(root.getChildren(null)));
        Node box = Pages.node(root, "form:box");
        assertEquals(Arrays.asList("header"), box.getFacetNames(null));
        // A facet node's id puts the facet name between its parent's id and its own.
        assertEquals(Arrays.asList("form:box:header:title"), ids(box.getFacetNodes("header", null)));
        assertEquals("Details", Pages.node(root, "form:box:header:title").getAttribute("value"));
        assertEquals("Hello Ada", Pages.node(root, "form:box:greeting").getAttribute("value"));
        assertEquals("Code", Pages.node(root, "form:box:code").getAttribute("label"));
        // The node keeps the expression string alongside the evaluated value.
        assertEquals("#{person.name}", Pages.node(root, "form:box:name").getAttributeExpression("value")
                                            .getExpressionString());
    }

    @Test
    public void genericAndConverterHandlersEvaluateEveryAttributeButRendered() {
        Node root = Pages.build("form.amx");
        Node converter = Pages.node(root, "form:conv");
        assertEquals("#,##0", converter.getAttribute("pattern"));
        // The converter stores no value for rendered, yet still reports itself as rendered.
        assertFalse(converter.attributeHasValue("rendered"));
        assertTrue(converter.isRendered());
        assertEquals("Details", Pages.node(root, "form:unknown").getAttribute("note"));
        assertEquals("plain", Pages.node(root, "form:foreign").getAttribute("note"));
    }

    @Test
    public void aNodeThatFailsIsHiddenLoggedAndReported() {
        List<LogRecord> records = new ArrayList<LogRecord>();
        Node[] root = new Node[1];
        // The one-element array lets the lambda hand the built root out. log nests inside
        // captureOut, so both the logged records and the printed message are collected.
        String out = MessageUtilsTest.captureOut(() -> records.addAll(Pages.log(() -> root[0] = Pages.build("broken.amx"))));
        Node broken = Pages.node(root[0], "page:box:broken");
        // The failing node is hidden with no value, while its sibling outside the box is still
        // built normally.
        assertFalse(broken.isRendered());
        assertNull(broken.getAttribute("value"));
        assertEquals("shown", Pages.node(root[0], "page:fine").getAttribute("value"));
        // get throws if no SEVERE record was logged, which fails the test.
        LogRecord severe = records.stream().filter(r -> r.getLevel() == Level.SEVERE).findFirst().get();
        assertEquals(Utility.getResourceString("oracle.adfmf.resource.AMXErrorBundle", "ADF-MF-15030",
                                               new Object[] { "page:box:broken" }), severe.getMessage());
        // The reported message is prefixed with the feature id of the page that failed.
        assertEquals(root[0].getFeatureId() + ": adf.mf.api.amx.addMessage(severe, "
                     + Utility.getResourceString("oracle.adfmf.resource.AMXInfoBundle", "ADF-MF-40115",
                                                 new Object[] { "page:box:broken" }) + ")", out.trim());
    }
}
