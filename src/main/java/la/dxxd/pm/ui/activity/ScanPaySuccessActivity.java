package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.quickpay.PayDetail;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.ScanPaySuccessCloseListener;
import unnamed.ScanPaySuccessDrawableTouchListener;
import unnamed.ScanPaySuccessErrorListener;
import unnamed.ScanPaySuccessResponseListener;

/**
 * Shows a collected payment (extra "payDetail") and lets the courier add a note to it, typed or
 * scanned (the scan icon at the right of the note field opens ScanNoteActivity).
 */
public class ScanPaySuccessActivity extends AppCompatActivity {

    private PayDetail payDetail;
    private View rootView;
    private EditText remarkView;
    private ProgressDialogFragment progressDialog;
    private RequestQueue requestQueue;

    /**
     * Static accessors let the listeners built with this activity reach its private members.
     */
    public static EditText getRemarkView(ScanPaySuccessActivity activity) {
        return activity.remarkView;
    }

    public static View getRootView(ScanPaySuccessActivity activity) {
        return activity.rootView;
    }

    public static ProgressDialogFragment getProgressDialog(ScanPaySuccessActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay_success);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        payDetail = (PayDetail) getIntent().getSerializableExtra("payDetail");
        rootView = findViewById(R.id.scan_pay_success_root);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收款成功");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ScanPaySuccessCloseListener(this));

        ((TextView) findViewById(R.id.tv_pay_amount)).setText("¥" + payDetail.getAmount());
        ((TextView) findViewById(R.id.tv_pay_trade_no)).setText("订单号：" + payDetail.getTrade_no());
        ((TextView) findViewById(R.id.tv_pay_time)).setText("收款时间：" + payDetail.getCreated_at());
        remarkView = (EditText) findViewById(R.id.et_remark);
        remarkView.setOnTouchListener(new ScanPaySuccessDrawableTouchListener(this));
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNote();
            }
        });
    }

    /**
     * Scans a barcode (e.g. a parcel number) into the note with the app's own capture screen.
     */
    public void scanBarcodeCustomLayout() {
        new IntentIntegrator(this).setCaptureActivity(ScanNoteActivity.class).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                remarkView.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addNote() {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在提交...");
        Map<String, String> params = new HashMap<>();
        params.put("id", payDetail.getId());
        params.put("note", remarkView.getText().toString());
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.QUICKPAYADDNOTE, params,
                new ScanPaySuccessResponseListener(this), new ScanPaySuccessErrorListener(this));
        requestQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
