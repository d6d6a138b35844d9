/*
 * Tests UITagHandler on form.amx and events.amx: what a hidden node keeps, validation bookkeeping
 * for bound attributes, toggling rendered, and how user events update values and call listeners
 * and actions. The before method binds state, person, a read-only fixed map and an Actions
 * instance as EL variables. Actions records every method the pages call, so tests can check both
 * outcomes and call order. _deliver passes an event straight to the node's handler and returns its
 * outcome.
 */
package oracle.maf.api.amx.taghandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.amx.event.AMXEvent;
import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.EmbeddedFeatureContext;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.Pages;

import org.junit.Before;
import org.junit.Test;

public class UITagHandlerTest {

    private final Map<String, Object> _state = new HashMap<String, Object>();
    private final Map<String, Object> _person = new HashMap<String, Object>();
    private final Actions _actions = new Actions();

    /**
     * The class and its methods are public so EL method expressions can call them; each method
     * records its name in calls.
     */
    public static class Actions {
        public final List<String> calls = new ArrayList<String>();

        public String save() {
            calls.add("save");
            return "saved";
        }

        public void nothing() {
            calls.add("nothing");
        }

        public void onAction(ActionEvent event) {
            calls.add("onAction");
        }

        public void onTap() {
            calls.add("onTap");
        }
    }

    @Before
    public void defineVariables() {
        _state.put("show", true);
        _state.put("layout", "vertical");
        _state.put("title", "Details");
        _person.put("name", "Ada");
        Pages.define("state", _state);
        Pages.define("person", _person);
        // An unmodifiable map, so an expression over it cannot be written back.
        Pages.define("fixed", Collections.unmodifiableMap(Collections.singletonMap("name", "Fixed")));
        Pages.define("actions", _actions);
    }

    private String _deliver(Node node, String attribute, Object value, String eventName, AMXEvent event) {
        return node.getTagHandler().handleAmxEvent(node, attribute, value, eventName, event);
    }

    @Test
    public void aHiddenComponentGetsOnlyItsMethodAttributes() {
        Node hidden = Pages.node(Pages.build("form.amx"), "form:hidden");
        assertFalse(hidden.isRendered());
        // The action method expression is set up even while the node is hidden, but value
        // attributes such as text stay null and no children are built.
        assertNotNull(hidden.getMethodExpression("action"));
        assertNull(hidden.getAttribute("text"));
        assertFalse(hidden.getChildrenKeys().iterator().hasNext());
    }

    @Test
    public void boundAttributesThatSupportValidationAreUnset() {
        List<String> unset = EmbeddedFeatureContext.getInstance().getValidationScope().getUnsetList();
        // The unset list is shared across builds, so only the entries this build adds are
        // compared: exactly the one bound expression.
        int before = unset.size();
        Pages.build("form.amx");
        assertEquals(Arrays.asList("#{person.name}"), unset.subList(before, unset.size()));
    }

    @Test
    public void changingRenderedHidesAndShowsTheComponent() {
        Node root = Pages.build("form.amx");
        Node box = Pages.node(root, "form:box");
        _state.put("show", false);
        // Turning rendered off clears attributes such as layout, drops all children and removes
        // the descendants from the view.
        Pages.change(box, Collections.singletonList("rendered"));
        assertFalse(box.isRendered());
        assertNull(box.getAttribute("layout"));
        assertFalse(box.getChildrenKeys().iterator().hasNext());
        assertNull(Pages.node(root, "form:box:name"));

        _state.put("show", true);
        _state.put("layout", "horizontal");
        // Turning it back on re-evaluates the attributes, picking up the new layout, and rebuilds
        // the children and the header facet.
        Pages.change(box, Collections.singletonList("rendered"));
        assertTrue(box.isRendered());
        assertEquals("horizontal", box.getAttribute("layout"));
        assertEquals("Ada", Pages.node(root, "form:box:name").getAttribute("value"));
        assertEquals("Details", Pages.node(root, "form:box:header:title").getAttribute("value"));
    }

    @Test
    public void aUserEventUpdatesTheValueRunsTheListenerAndGivesTheOutcome() {
        Node root = Pages.build("events.amx");
        // A change event writes Grace into the node and, through the expression, into the person
        // map, and it gives no outcome.
        assertNull(_deliver(Pages.node(root, "ev:box:name"), "value", "Grace", "change", new AMXEvent()));
        assertEquals("Grace", Pages.node(root, "ev:box:name").getAttribute("value"));
        assertEquals("Grace", _person.get("name"));
        assertEquals("saved", _deliver(Pages.node(root, "ev:box:save"), null, null, "action", new ActionEvent()));
        // The action listener runs before the action, and the action's return value becomes the
        // outcome.
        assertEquals(Arrays.asList("onAction", "save"), _actions.calls);
    }

    @Test
    public void aReadOnlyExpressionIsNotWritten() {
        Node fixed = Pages.node(Pages.build("events.amx"), "ev:box:fixed");
        _deliver(fixed, "value", "Changed", "change", new AMXEvent());
        assertEquals("Changed", fixed.getAttribute("value"));
        // The node takes the new value, but the read-only expression still yields Fixed.
        assertEquals("Fixed", fixed.getAttributeExpression("value").getValue(Pages.EL));
    }

    @Test
    public void aListenerWithoutTheEventParameterIsRetriedAndANullResultGivesNoOutcome() {
        assertNull(_deliver(Pages.node(Pages.build("events.amx"), "ev:box:quiet"), null, null, "action",
                            new ActionEvent()));
        // onTap takes no event, so the listener is called again without one; nothing returns void,
        // which gives a null outcome.
        assertEquals(Arrays.asList("onTap", "nothing"), _actions.calls);
    }

    @Test
    public void onlyAnActionEventNamedActionRunsTheListenerAndTheAction() {
        Node root = Pages.build("events.amx");
        // An action event delivered under another name runs nothing.
        assertNull(_deliver(Pages.node(root, "ev:box:save"), null, null, "tap", new ActionEvent()));
        // The name action with a plain AMXEvent runs nothing either.
        assertNull(_deliver(Pages.node(root, "ev:box:save"), null, null, "action", new AMXEvent()));
        // Children get the event through the overload for queued events, which runs nothing here.
        assertNull(_deliver(Pages.node(root, "ev:box"), null, null, "action", new ActionEvent()));
        // None of the three deliveries called any Actions method.
        assertTrue(_actions.calls.isEmpty());
    }
}
