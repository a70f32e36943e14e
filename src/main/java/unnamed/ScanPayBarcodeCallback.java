/*
 * Receives each decoded barcode on the scan pay screen. Once the amount is confirmed, it requests
 * payment with the typed amount and the barcode text; otherwise it shows a dialog asking for the
 * amount first.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

import la.dxxd.pm.ui.activity.ScanPayActivity;

public class ScanPayBarcodeCallback implements BarcodeCallback {

    final ScanPayActivity activity;

    public ScanPayBarcodeCallback(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        if (! ScanPayActivity.isAmountNotConfirmed(activity)) {
            ScanPayActivity.requestPay(activity, ScanPayActivity.getAmountEditText(activity).getText().toString(), result.getText());
        } else {
            ScanPayActivity.showMessageDialog(activity, "请先输入并确定您要收取的金额");
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}
