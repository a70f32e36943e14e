/*
 * Has no fields; only its type can tell receivers anything.
 */
package la.dxxd.pm.model.event;

public class UploadVoiceTextEvent {
}
