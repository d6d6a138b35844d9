// Stand-in for the container's action event.
package oracle.adfmf.amx.event;

public class ActionEvent extends AMXEvent {
}
