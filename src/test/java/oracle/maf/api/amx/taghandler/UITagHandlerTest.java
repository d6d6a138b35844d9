package oracle.maf.api.amx.taghandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.framework.EmbeddedFeatureContext;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.Pages;

import org.junit.Before;
import org.junit.Test;

public class UITagHandlerTest {

    private final Map<String, Object> _state = new HashMap<String, Object>();
    private final Map<String, Object> _person = new HashMap<String, Object>();

    @Before
    public void defineVariables() {
        _state.put("show", true);
        _state.put("layout", "vertical");
        _state.put("title", "Details");
        _person.put("name", "Ada");
        Pages.define("state", _state);
        Pages.define("person", _person);
    }

    @Test
    public void aHiddenComponentGetsOnlyItsMethodAttributes() {
        Node hidden = Pages.node(Pages.build("form.amx"), "form:hidden");
        assertFalse(hidden.isRendered());
        assertNotNull(hidden.getMethodExpression("action"));
        assertNull(hidden.getAttribute("text"));
        assertFalse(hidden.getChildrenKeys().iterator().hasNext());
    }

    @Test
    public void boundAttributesThatSupportValidationAreUnset() {
        List<String> unset = EmbeddedFeatureContext.getInstance().getValidationScope().getUnsetList();
        int before = unset.size();
        Pages.build("form.amx");
        assertEquals(Arrays.asList("#{person.name}"), unset.subList(before, unset.size()));
    }

    @Test
    public void changingRenderedHidesAndShowsTheComponent() {
        Node root = Pages.build("form.amx");
        Node box = Pages.node(root, "form:box");
        _state.put("show", false);
        Pages.change(box, Collections.singletonList("rendered"));
        assertFalse(box.isRendered());
        assertNull(box.getAttribute("layout"));
        assertFalse(box.getChildrenKeys().iterator().hasNext());
        assertNull(Pages.node(root, "form:box:name"));

        _state.put("show", true);
        _state.put("layout", "horizontal");
        Pages.change(box, Collections.singletonList("rendered"));
        assertTrue(box.isRendered());
        assertEquals("horizontal", box.getAttribute("layout"));
        assertEquals("Ada", Pages.node(root, "form:box:name").getAttribute("value"));
        assertEquals("Details", Pages.node(root, "form:box:header:title").getAttribute("value"));
    }
}
