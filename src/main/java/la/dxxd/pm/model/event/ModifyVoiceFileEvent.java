/*
 * An empty class whose type alone is the message to receivers.
 */
package la.dxxd.pm.model.event;

public class ModifyVoiceFileEvent {
}
