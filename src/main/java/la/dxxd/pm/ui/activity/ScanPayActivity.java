package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;
import la.dxxd.pm.widget.ScanView;

import unnamed.ScanPayAmountWatcher;
import unnamed.ScanPayBackClickListener;
import unnamed.ScanPayBarcodeCallback;
import unnamed.ScanPayErrorListener;
import unnamed.ScanPayResponseListener;
import unnamed.ScanPayRetryClickListener;

/**
 * 扫码收款: the courier types and confirms an amount, then scans the customer's payment code; the
 * server collects the money (quickpay.ask_for_money).
 */
public class ScanPayActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText amountEditText;
    private BarcodeView barcodeView;
    private ScanView scanView;
    private BarcodeCallback barcodeCallback = new ScanPayBarcodeCallback(this);
    private boolean amountConfirmed;
    private ProgressDialogFragment progressDialog;
    private RequestQueue requestQueue;

    /**
     * Static accessors let code outside this class, such as the listeners built with this activity,
     * reach its private members.
     */
    public static EditText getAmountEditText(ScanPayActivity activity) {
        return activity.amountEditText;
    }

    public static boolean isAmountNotConfirmed(ScanPayActivity activity) {
        return !activity.amountConfirmed;
    }

    public static void requestPay(ScanPayActivity activity, String amount, String code) {
        activity.requestPay(amount, code);
    }

    public static void showMessageDialog(ScanPayActivity activity, String message) {
        activity.showMessageDialog(message);
    }

    public static ProgressDialogFragment getProgressDialog(ScanPayActivity activity) {
        return activity.progressDialog;
    }

    public static View getSnackbarView(ScanPayActivity activity) {
        return activity.toolbar;
    }

    public static BarcodeView getBarcodeView(ScanPayActivity activity) {
        return activity.barcodeView;
    }

    public static BarcodeCallback getBarcodeCallback(ScanPayActivity activity) {
        return activity.barcodeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("扫码收款");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ScanPayBackClickListener(this));

        amountEditText = (EditText) findViewById(R.id.et_amount);
        amountEditText.addTextChangedListener(new ScanPayAmountWatcher(this));
        findViewById(R.id.btn_confirm_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAmount();
            }
        });

        barcodeView = (BarcodeView) findViewById(R.id.barcode_view);
        scanView = (ScanView) findViewById(R.id.scan_view);
        scanView.setCameraPreview(barcodeView);
        // One decode per arm; the listeners arm it again after each reply or dialog.
        barcodeView.decodeSingle(barcodeCallback);
    }

    /**
     * Confirms the typed amount; it can then no longer be edited.
     */
    private void confirmAmount() {
        if (amountEditText.getText().length() == 0) {
            showMessageDialog("请先输入并确定您要收取的金额");
            return;
        }
        amountConfirmed = true;
        amountEditText.setEnabled(false);
    }

    private void requestPay(String amount, String code) {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在收款...");
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("auth_code", code);
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.QUICKPAYASKFORMONEY, params,
                new ScanPayResponseListener(this), new ScanPayErrorListener(this));
        requestQueue.add(request);
    }

    private void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                // Only the button arms the scanner again, so the dialog is not cancelable.
                .setCancelable(false)
                .setPositiveButton("确定", new ScanPayRetryClickListener(this))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
        scanView.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
        scanView.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan_pay, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan_pay_history) {
            startActivity(new Intent(this, ScanPayHistoryActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
