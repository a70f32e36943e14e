/*
 * A plain data holder whose field names match the server's keys exactly, underscores included,
 * with a getter and setter for each. Every value, including amount and created_at, is kept as the
 * server's string, so any arithmetic or date parsing is left to the caller.
 */
package la.dxxd.pm.model.quickpay;

import java.io.Serializable;

/**
 * One quick-pay (scan to collect money) order as the server sends it in quickpay.ask_for_money and
 * quickpay.details. Serializable so it travels in the "payDetail" intent extra.
 */
public class PayDetail implements Serializable {
    private String id;
    /**
     * Not parsed here; its format is whatever the server sends.
     */
    private String amount;
    private String created_at;
    private String note;
    private String trade_no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }
}
