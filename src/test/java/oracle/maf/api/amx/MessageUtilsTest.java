/*
 * Checks that MessageUtils reports a message by printing a container call tagged with the current
 * feature, and how client severity names map back to Severity. captureOut is shared with other
 * tests that need to read standard output.
 */
package oracle.maf.api.amx;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.maf.api.amx.MessageUtils.Severity;

import org.junit.Test;

public class MessageUtilsTest {

    /**
     * Runs the task and returns what it printed to standard output.
     */
    static String captureOut(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            task.run();
        } finally {
            // Restored in finally so that a failing task cannot leave standard output redirected
            // for later tests.
            System.setOut(out);
        }
        // Decoded with the platform default charset; callers trim the trailing line separator.
        return bytes.toString();
    }

    @Test
    public void sendMessageCallsTheContainerFunctionOfTheCurrentFeature() {
        AdfmfJavaUtilities.setFeatureId("orders");
        String out = captureOut(() -> MessageUtils.sendMessage(Severity.WARNING, "Saved twice"));
        assertEquals("orders: adf.mf.api.amx.addMessage(warning, Saved twice)", out.trim());
    }

    @Test
    public void getSeverityMapsClientNamesBack() {
        // Null and unmatched names fall back to INFO. Both warning and WARNING give WARNING, and
        // ERROR and FATAL give SEVERE, but Error gives INFO, so only particular spellings are
        // accepted.
        assertEquals(Severity.INFO, Severity.getSeverity(null));
        assertEquals(Severity.INFO, Severity.getSeverity("info"));
        assertEquals(Severity.WARNING, Severity.getSeverity("warning"));
        assertEquals(Severity.SEVERE, Severity.getSeverity("severe"));
        assertEquals(Severity.SEVERE, Severity.getSeverity("ERROR"));
        assertEquals(Severity.SEVERE, Severity.getSeverity("FATAL"));
        assertEquals(Severity.WARNING, Severity.getSeverity("WARNING"));
        assertEquals(Severity.INFO, Severity.getSeverity("Error"));
        assertEquals(Severity.INFO, Severity.getSeverity("debug"));
    }
}
