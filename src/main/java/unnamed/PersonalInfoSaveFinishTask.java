/*
 * Runnable that finishes the save listener's host activity; the save listener posts it after a
 * successful save.
 */
package unnamed;

class PersonalInfoSaveFinishTask implements Runnable {

    final PersonalInfoSaveResponseListener owner;

    PersonalInfoSaveFinishTask(PersonalInfoSaveResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
