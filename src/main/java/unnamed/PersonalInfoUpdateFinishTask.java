/*
 * Runnable that finishes the update listener's host activity; the update listener posts it after a
 * successful update.
 */
package unnamed;

class PersonalInfoUpdateFinishTask implements Runnable {

    final PersonalInfoUpdateResponseListener owner;

    PersonalInfoUpdateFinishTask(PersonalInfoUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
