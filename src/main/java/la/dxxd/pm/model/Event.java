/*
 * Groups several small event payload classes as static nested types: item selection carries any
 * object, the scroll-up event carries a MotionEvent, and the personal-info update carries a
 * PersonalInfo. The two refresh events are empty, so only their type can tell a receiver anything.
 */
package la.dxxd.pm.model;

import android.view.MotionEvent;

import la.dxxd.pm.model.personal.PersonalInfo;

public class Event {

    /**
     * The payload is typed Object, so receivers must cast it to whatever they expect.
     */
    public static class OnItemSelectedEvent {
        private Object object;

        public OnItemSelectedEvent(Object object) {
            this.object = object;
        }

        public Object getObject() {
            return object;
        }

    }

    public static class ScrollUpEvent {
        private MotionEvent motionEvent;

        public ScrollUpEvent(MotionEvent motionEvent) {
            this.motionEvent = motionEvent;
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }
    }

    public static class RefreshPersonalInforEvent {}
    
    public static class RefreshBalanceEvent {}

    public static class UpdatePersonalInforEvent {
        private PersonalInfo personalInfo;

        public UpdatePersonalInforEvent(PersonalInfo personalInfo) {
            this.personalInfo = personalInfo;
        }

        public PersonalInfo getPersonalInfo() {
            return personalInfo;
        }
    }
}
