// Stand-in for the container's base AMX event.
package oracle.adfmf.amx.event;

public class AMXEvent {
}
