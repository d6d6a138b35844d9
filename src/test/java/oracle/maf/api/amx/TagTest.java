/*
 * Checks how a node's tag finds its definition and handler. Tags of the library get their own
 * handler class. A tag in an unknown namespace falls back to GenericTagHandler without logging. An
 * unknown tag in the library's namespace also falls back, but logs one warning.
 */
package oracle.maf.api.amx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import oracle.adfmf.util.Utility;
import oracle.maf.api.amx.taghandler.ConverterTagHandler;
import oracle.maf.api.amx.taghandler.GenericTagHandler;
import oracle.maf.api.amx.taghandler.UITagHandler;

import org.junit.Test;

public class TagTest {

    @Test
    public void aTagOfTheLibraryHasItsDefinitionAndHandler() {
        Node root = Pages.build("form.amx");
        Tag button = Pages.node(root, "form:hidden").getTag();
        assertEquals("button", button.getTagDefinition().getName());
        // The tag's handler is the very instance its definition holds.
        assertSame(button.getTagDefinition().getTagHandler(), button.getTagHandler());
        assertSame(UITagHandler.class, Pages.node(root, "form:hidden").getTagHandler().getClass());
        assertSame(ConverterTagHandler.class, Pages.node(root, "form:conv").getTagHandler().getClass());
    }

    @Test
    public void anUnknownNamespaceFallsBackSilentlyAndAnUnknownTagWithAWarning() {
        Node root = Pages.build("form.amx");
        Tag foreign = Pages.node(root, "form:foreign").getTag();
        Tag unknown = Pages.node(root, "form:unknown").getTag();
        assertTrue(Pages.log(() -> assertSame(GenericTagHandler.class, foreign.getTagHandler().getClass())).isEmpty());
        // The warning is expected while the definition is looked up, not while the page is built,
        // since the build runs outside log.
        List<LogRecord> records = Pages.log(() -> assertEquals("mystery", unknown.getTagDefinition().getName()));
        assertEquals(1, records.size());
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertEquals(Utility.getResourceString("oracle.adfmf.resource.AMXInfoBundle", "ADF-MF-40114",
                                               new Object[] { "urn:stub:amx", "mystery" }),
                     records.get(0).getMessage());
        assertSame(GenericTagHandler.class, unknown.getTagHandler().getClass());
    }
}
