package la.dxxd.pm.ui;

/**
 * 此接口意在用来显示或关闭加载框
 */
public interface SettingFragment$ProgressDialogInterface {

    void showDialog(String message);

    void dismissDialog();
}
