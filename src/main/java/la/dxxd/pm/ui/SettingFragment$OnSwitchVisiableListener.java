package la.dxxd.pm.ui;

public interface SettingFragment$OnSwitchVisiableListener {
    // Container Activity must implement this interface
    public void onSetVisible(int visibility);
}
