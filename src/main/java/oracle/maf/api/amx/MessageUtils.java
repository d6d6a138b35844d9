package oracle.maf.api.amx;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class MessageUtils {

    private MessageUtils() { }

    /**
     * Send a message to the client, which will be displayed in an AMX message component with the given severity.
     * <p>
     * @param severity message severity level.
     * @param message  The content of the message.
     */
    public static void sendMessage(Severity severity, String message) {
        // Severity goes to the client as its lowercase name, e.g. WARNING is sent as "warning".
        // The message is added only to the current feature, the one reported by getFeatureId(). A
        // null severity throws NullPointerException here.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(
            AdfmfJavaUtilities.getFeatureId(), "adf.mf.api.amx.addMessage", new Object[] {severity.jsSeverity(), message});
    }

    /**
     * Possible values for MAF message severity.
     */
    public enum Severity {
        INFO("info"),
        WARNING("warning"),
        SEVERE("severe");

        private final String _jsSeverity;

        private Severity(String jsSeverity) {
            _jsSeverity = jsSeverity;
        }

        public String jsSeverity() {
            return _jsSeverity;
        }

        /**
         * Maps a client severity string back to the enum. Null maps to INFO, and the lowercase
         * names match exactly first.
         */
        public static Severity getSeverity(String jsSeverity) {
            if (jsSeverity == null) {
                return Severity.INFO;
            }
            for (Severity severity : Severity.values()) {
                if (severity.jsSeverity().equals(jsSeverity)) {
                    return severity;
                }
            }
            // This is the fallback for uppercase names: "ERROR" and "FATAL" give SEVERE, "WARNING"
            // gives WARNING, and anything else gives INFO. Matching is case-sensitive, so "Error"
            // becomes INFO.
            switch (jsSeverity) {
                case "ERROR":
                case "FATAL":
                    return Severity.SEVERE;
                case "WARNING":
                    return Severity.WARNING;
                default:
                    return Severity.INFO;
            }
        }
    }

}
