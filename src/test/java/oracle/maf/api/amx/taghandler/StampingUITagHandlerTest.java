/*
 * Tests the stamping list handler on list.amx. p:rows stamps one item per row of the rows EL
 * variable, within the limit and initial values of the limits map, and p:fixed has no collection
 * expression. Each test builds a fresh page. Row changes are applied by changing _rows or a model,
 * then passing row events or changed attribute names through Pages.change, as the runtime would.
 * _items reads the stamped values through the _keys attribute, and _descriptor reads the value
 * attribute as the handler serializes it.
 */
package oracle.maf.api.amx.taghandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.bindings.dbf.AmxCollectionModel;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObjectBase;
import oracle.adfmf.java.beans.ProviderChangeEvent;
import oracle.adfmf.util.GenericType;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.Pages;
import oracle.maf.api.amx.UtilityFactory;
import stub.runtime.StubNode;

import org.junit.Before;
import org.junit.Test;

public class StampingUITagHandlerTest {

    /**
     * Mutable and rebuilt for each test by JUnit, so tests can add, set or clear rows and then
     * report the change with an event.
     */
    private final List<Object> _rows = new ArrayList<Object>(Arrays.asList("a", "b", "c"));
    private final Map<String, Object> _limits = new HashMap<String, Object>();

    @Before
    public void defineVariables() {
        // Bound before each test; tests that need an array, a model or null redefine rows before
        // building.
        Pages.define("rows", _rows);
        Pages.define("limits", _limits);
    }

    /**
     * Each call builds a new page in a new feature and returns its stamped list.
     */
    private Node _list() {
        return Pages.node(Pages.build("list.amx"), "p:rows");
    }

    /**
     * The values of the stamped items, in key order.
     */
    private static List<Object> _items(Node list) {
        List<Object> values = new ArrayList<Object>();
        // _keys holds the row keys in stamp order; it is null on a list without a collection
        // expression, so this helper is used only for p:rows.
        for (Object key : (List<?>) list.getAttribute("_keys")) {
            list.getChildren(key).forEach(item -> values.add(item.getAttribute("value")));
        }
        return values;
    }

    /**
     * The collection attribute as it is serialized.
     */
    private static Map<?, ?> _descriptor(Node list) {
        return (Map<?, ?>) list.getTagHandler().getAttributeValueToSerialize(list, "value");
    }

    private static ProviderChangeEvent _event(String operation, Object key) {
        // The source is a throwaway object; the operation and the row key carry the change.
        return new ProviderChangeEvent(new Object(), operation, key);
    }

    private static Map<Object, Object> _model(int rows) {
        // Insertion order is kept, so _model(3) gives keys r1, r2 and r3 with values row 1, row 2
        // and row 3.
        Map<Object, Object> model = new LinkedHashMap<Object, Object>();
        for (int row = 1; row <= rows; row++) {
            model.put("r" + row, "row " + row);
        }
        return model;
    }

    @Test
    public void eachRowGetsItsStampAndTheFacetIsBuiltOnce() {
        Node list = _list();
        assertEquals(Arrays.asList("a", "b", "c"), _items(list));
        // For a plain list the row keys are the indexes, and a stamped id joins the list id, the
        // key and the item id, as in p:rows:1:item.
        assertEquals("p:rows:1:item", list.getChildren(1).findFirst().get().getId());
        assertEquals(1, list.getFacetNodes("footer", null).count());
        // The null key holds the footer facet and precedes the row keys; the facet is built once,
        // not once per row.
        assertEquals(Arrays.asList(null, 0, 1, 2), list.getChildrenKeys());
    }

    @Test
    public void arraysAndPagedModelsAreStampedToo() {
        Pages.define("rows", new String[] { "x", "y" });
        assertEquals(Arrays.asList("x", "y"), _items(_list()));

        Map<Object, Object> rows = _model(5);
        // A row value that is a GenericType is stamped with what it provides, so row r2 shows
        // provided.
        rows.put("r2", (GenericType) () -> "provided");
        AmxCollectionModel model = new AmxCollectionModel(rows, 2);
        Pages.define("rows", model);
        _limits.put("limit", 3);
        assertEquals(Arrays.asList("row 1", "provided", "row 3"), _items(_list()));
        // Only three rows are stamped with limit 3, yet the assertion expects four keys loaded in
        // the model's iterator.
        assertEquals(4, model.getAmxTreeBinding().getIterator().getKeys().length);
    }

    @Test
    public void theLimitComesBeforeTheInitialLimit() {
        _limits.put("initial", 1);
        assertEquals(Arrays.asList("a"), _items(_list()));
        _limits.put("limit", 2);
        // When both are set, limit wins: initial 1 alone gives one row, and adding limit 2 gives
        // two.
        assertEquals(Arrays.asList("a", "b"), _items(_list()));
    }

    @Test
    public void aCollectionWithoutAnExpressionBuildsItsChildrenOnce() {
        Node fixed = Pages.node(Pages.build("list.amx"), "p:fixed");
        assertEquals(Arrays.asList((Object) null), fixed.getChildrenKeys());
        assertEquals("plain", fixed.getChildren(null).findFirst().get().getAttribute("value"));
        // Without a collection expression the children are built once under the null key, and no
        // _keys attribute is set.
        assertNull(fixed.getAttribute("_keys"));
    }

    @Test
    public void aCreatedRowGetsItsStamp() {
        Node list = _list();
        _rows.add("d");
        // A create event for key 3 stamps the new row d, and the list's value attribute is marked
        // as changed.
        Pages.change(list, Collections.<String>emptyList(), _event("create", 3));
        assertEquals(Arrays.asList("a", "b", "c", "d"), _items(list));
        assertTrue(((StubNode) list).getChangedAttributes().contains("value"));
    }

    @Test
    public void updatedRemovedAndRefreshedRowsAreRestamped() {
        Node list = _list();
        Node first = list.getChildren(0).findFirst().get();
        _rows.set(1, "B");
        Pages.change(list, Collections.<String>emptyList(), _event("update", 1));
        assertEquals(Arrays.asList("a", "B", "c"), _items(list));
        // An update restamps only the named row: row 0 keeps its node instance.
        assertSame(first, list.getChildren(0).findFirst().get());

        _rows.clear();
        _rows.add("z");
        // A refresh with a null key restamps every row from the current data, and the footer stays
        // a single node.
        Pages.change(list, Collections.<String>emptyList(), _event("refresh", null));
        assertEquals(Arrays.asList("z"), _items(list));
        assertEquals(1, list.getFacetNodes("footer", null).count());

        Map<Object, Object> rows = _model(3);
        Pages.define("rows", new AmxCollectionModel(rows, 10));
        // Changing value re-evaluates the collection, so the stamps switch from list indexes to
        // the model's row keys.
        Pages.change(list, Collections.singletonList("value"));
        assertEquals(Arrays.asList("row 1", "row 2", "row 3"), _items(list));
        rows.remove("r2");
        Pages.change(list, Collections.<String>emptyList(), _event("remove", "r2"));
        assertEquals(Arrays.asList("row 1", "row 3"), _items(list));
        // A removed row's stamp is dropped, and its item can no longer be found by id in the
        // feature's view.
        assertNull(UtilityFactory.getInstance().getView(list.getFeatureId()).getNodeById("p:rows:r2:item"));
    }

    @Test
    public void wrappedRowKeysAreStampedAsTheRowEventsNameThem() {
        Object first = new ConcreteJavaBeanObjectBase("r1");
        Map<Object, Object> rows = new LinkedHashMap<Object, Object>();
        rows.put(first, "row 1");
        // Row keys wrapped in ConcreteJavaBeanObjectBase appear in _keys as the plain keys r1 and
        // r2, so a remove event naming r1 finds the wrapped row.
        rows.put(new ConcreteJavaBeanObjectBase("r2"), "row 2");
        Pages.define("rows", new AmxCollectionModel(rows, 10));
        Node list = _list();
        assertEquals(Arrays.asList("r1", "r2"), list.getAttribute("_keys"));
        rows.remove(first);
        Pages.change(list, Collections.<String>emptyList(), _event("remove", "r1"));
        assertEquals(Arrays.asList(null, "r2"), list.getChildrenKeys());
    }

    @Test
    public void aRaisedLimitFillsAndALoweredOneTrims() {
        _rows.addAll(Arrays.asList("d", "e"));
        _limits.put("limit", 2);
        Node list = _list();
        _limits.put("limit", 4);
        // Raising the limit from 2 to 4 stamps c and d after the existing rows; lowering it to 1
        // trims back to row 0, leaving only the keys null and 0.
        Pages.change(list, Collections.singletonList("limit"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), _items(list));
        _limits.put("limit", 1);
        Pages.change(list, Collections.singletonList("limit"));
        assertEquals(Arrays.asList("a"), _items(list));
        assertEquals(Arrays.asList(null, 0), list.getChildrenKeys());
        // A Long limit is accepted as well as an Integer.
        _limits.put("limit", 3L);
        Pages.change(list, Collections.singletonList("limit"));
        assertEquals(Arrays.asList("a", "b", "c"), _items(list));
    }

    @Test
    public void aRaisedLimitStampsOnInRowOrderAndFromNone() {
        Map<Object, Object> rows = new LinkedHashMap<Object, Object>();
        for (String month : new String[] { "2026-03", "2026-02", "2026-01", "2025-12" }) {
            rows.put(month, month);
        }
        Pages.define("rows", new AmxCollectionModel(rows, 10));
        _limits.put("limit", 1);
        Node list = _list();
        _limits.put("limit", 3);
        Pages.change(list, Collections.singletonList("limit"));
        // New stamps follow the model's insertion order, not the sorted order of the keys.
        assertEquals(Arrays.asList("2026-03", "2026-02", "2026-01"), _items(list));

        Pages.define("rows", _rows);
        // A limit of 0 builds no stamps at all; raising it to 2 then stamps a and b from nothing.
        _limits.put("limit", 0);
        list = _list();
        _limits.put("limit", 2);
        Pages.change(list, Collections.singletonList("limit"));
        assertEquals(Arrays.asList("a", "b"), _items(list));
    }

    @Test
    public void aCollectionIsSerializedAsADescriptor() {
        Node list = _list();
        TagHandler handler = list.getTagHandler();
        Map<?, ?> descriptor = _descriptor(list);
        // The descriptor lists the keys as strings and gives the total row count, with hasMoreKeys
        // false once every row is stamped.
        assertEquals(Arrays.asList("0", "1", "2"), descriptor.get("keys"));
        assertEquals(3, descriptor.get("total"));
        assertEquals(false, descriptor.get("hasMoreKeys"));
        // _keys is not serialized, while var is serialized as its literal value row.
        assertFalse(handler.shouldSerializeAttribute(list, "_keys"));
        assertTrue(handler.shouldSerializeAttribute(list, "var"));
        assertEquals("row", handler.getAttributeValueToSerialize(list, "var"));
    }

    @Test
    public void aListWithNoStampsIsSerializedWithNoKeys() {
        // With rows null, p:rows has no stamps, and p:fixed has no expression at all; both
        // serialize empty keys, a total of 0 and hasMoreKeys false.
        Pages.define("rows", null);
        Node page = Pages.build("list.amx");
        for (String id : new String[] { "p:rows", "p:fixed" }) {
            Node list = Pages.node(page, id);
            Map<?, ?> descriptor = _descriptor(list);
            assertEquals(Collections.emptyList(), descriptor.get("keys"));
            assertEquals(0, descriptor.get("total"));
            assertEquals(false, descriptor.get("hasMoreKeys"));
        }
    }

    @Test
    public void aPagedModelTellsItsTotalAndThatMoreKeysRemain() {
        Pages.define("rows", new AmxCollectionModel(_model(5), 2));
        _limits.put("limit", 3);
        Node list = _list();
        Map<?, ?> descriptor = _descriptor(list);
        assertEquals(Arrays.asList("r1", "r2", "r3"), descriptor.get("keys"));
        // With limit 3 over five rows, the descriptor reports three keys, a total of 5 and
        // hasMoreKeys true.
        assertEquals(5, descriptor.get("total"));
        assertEquals(true, descriptor.get("hasMoreKeys"));
    }
}
