/*
 * Carries the phone list it was given, stored by reference and not copied, so later edits to that
 * list show through this event.
 */
package la.dxxd.pm.model.event;

import java.util.List;

// 该事件表明绑定手机列表发生变化
public class PhoneListChangeEvent {
    private List<String> phoneList;

    public PhoneListChangeEvent(List<String> list) {
        phoneList = list;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

}
