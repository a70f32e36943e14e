/*
 * Shows bound phone numbers in a RecyclerView, each with an optional WD number line, from two
 * parallel lists indexed by the same position. The two settings flags are read from the
 * "keyboardsettings" preferences at construction and again only when updateWdNumberState is
 * called; the WD prefix is re-read on every bind. Removing a row drops the entry from both lists,
 * stores both lists' toString forms in "savedInstanceState", posts a PhoneListChangeEvent on the
 * default EventBus and notifies the view. The static helpers give listener classes in another
 * package access to the list, the private edit dialog and the saved preferences.
 */
package la.dxxd.pm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.event.PhoneListChangeEvent;
import la.dxxd.pm.utils.PhoneEditTextWatcher;

import unnamed.DeleteClickListener;
import unnamed.EditConfirmListener;
import unnamed.PhoneLongClickListener;

public class TelephoneAdapter extends RecyclerView.Adapter<TelephoneAdapter.ViewHolder> {
    /**
     * Parallel to wdNumberList: when WD numbers are shown, bind reads both lists at the same
     * position, so wdNumberList must hold at least as many entries as this list.
     */
    private List<String> phoneList;
    private List<String> wdNumberList;
    private Context context;
    private final SharedPreferences savedPrefs;
    private final SharedPreferences keyboardPrefs;
    /**
     * These cached flags stay as read until updateWdNumberState runs, so preference changes made
     * elsewhere do not appear before that call.
     */
    private boolean wdNumberAvailable;
    private boolean wdPrefixAvailable;

    // 供外部监听器访问的辅助方法
    public static List getPhoneList(TelephoneAdapter adapter) {
        return adapter.phoneList;
    }

    /**
     * Gives outside listener classes a way to reach the private showEditDialog.
     */
    public static void openEditDialog(TelephoneAdapter adapter, int position) {
        adapter.showEditDialog(position);
    }

    public static SharedPreferences getSavedPrefs(TelephoneAdapter adapter) {
        return adapter.savedPrefs;
    }

    /**
     * The lists are kept by reference, so removals here also change the caller's lists.
     */
    public TelephoneAdapter(Context context, List<String> list, List<String> numberList) {
        phoneList = list;
        this.context = context;
        wdNumberList = numberList;
        savedPrefs = context.getSharedPreferences("savedInstanceState",
                Context.MODE_PRIVATE);
        keyboardPrefs = context.
                getSharedPreferences("keyboardsettings",
                        Context.MODE_PRIVATE);
        wdNumberAvailable = keyboardPrefs.
                getBoolean("isWdNumberAvailable", false);
        wdPrefixAvailable = keyboardPrefs.
                getBoolean("isWdPrefixAvailable", false);
    }

    @Override
    public TelephoneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_telephone, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.telephoneView.setText(phoneList.get(position));
        // The position is fixed into the listener when the row binds, so it stays right only while
        // the row is rebound after any shift.
        holder.telephoneView.setOnLongClickListener(new PhoneLongClickListener(this, position));
        // 启用WDnumber，设置相应View可见
        if (wdNumberAvailable) {
            // A recycled holder may come from a row bound while WD numbers were off and left GONE,
            // so visibility must be restored here.
            if (holder.wdNumberView.getVisibility() != View.VISIBLE)
                holder.wdNumberView.setVisibility(View.VISIBLE);
            if (wdPrefixAvailable) {
                // With the stored prefix "A" (also the default) and WD number "12", the row reads
                // "A 12".
                String prefix = context.getSharedPreferences("keyboardsettings",
                        Context.MODE_PRIVATE).
                        getString("wdnumber_prefix", "A");
                holder.wdNumberView.setText(prefix + " " + wdNumberList.get(position));
            } else {
                holder.wdNumberView.setText(wdNumberList.get(position));
            }
        } else {
            holder.wdNumberView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from the phone list alone.
        return phoneList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView wdNumberView;
        TextView telephoneView;
        ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            wdNumberView = (TextView) itemView.findViewById(R.id.wdnum);
            telephoneView = (TextView) itemView.findViewById(R.id.telephone);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete);
            // The delete listener is built once per holder with the holder itself rather than a
            // position.
            deleteButton.setOnClickListener(new DeleteClickListener(this, TelephoneAdapter.this));
        }
    }

    private void showEditDialog(final int position) {
        View bindView = LayoutInflater.from(context).inflate(R.layout.dialog_bind, null);
        final EditText editText = (EditText) bindView.findViewById(R.id.et_phone);
        editText.setText(phoneList.get(position));
        // Puts the cursor after the last character, e.g. at index 5 for "12345", so typing
        // continues at the end.
        editText.setSelection(phoneList.get(position).length());
        editText.addTextChangedListener(new PhoneEditTextWatcher(editText));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(bindView);
        builder.setTitle("请输入电话号码");
        builder.setNegativeButton("取消", null);
        // The confirm listener receives the field and the position so it can act on that row when
        // the user confirms.
        builder.setPositiveButton("确定", new EditConfirmListener(this, editText, position));
        builder.show();
        // Focus is requested after the dialog is shown, on the field inside it.
        editText.requestFocus();
    }

    // 移除某一个手机号（根据位置），相应WD号也要移除
    public void removeItemAt(int position) {
        try {
            // Removing the same index from both lists keeps them parallel.
            phoneList.remove(position);
            wdNumberList.remove(position);
            // 更新SharedPreferences中记录号码的字段
            savedPrefs.edit().putString("liststring", phoneList.toString())
                    .commit();
            savedPrefs.edit().putString("wdNumberList", wdNumberList.toString())
                    .commit();
            // The event carries this adapter's live list, not a copy.
            EventBus.getDefault().post(new PhoneListChangeEvent(phoneList));
            // Removing position 1 from five numbers leaves four, so the range call below rebinds
            // positions 1 through 3.
            notifyItemRemoved(position);
            // Later rows are rebound so that their long-press listeners hold their new positions.
            notifyItemRangeChanged(position, phoneList.size() - position);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    // 从SharedPreferences中读取最新的WD号状态并刷新列表显示
    public void updateWdNumberState() {
        // Both flags are refreshed, then every row is rebound so visibility and prefixes follow
        // the new settings.
        wdNumberAvailable = keyboardPrefs.
                getBoolean("isWdNumberAvailable", false);
        wdPrefixAvailable = keyboardPrefs.
                getBoolean("isWdPrefixAvailable", false);
        notifyDataSetChanged();
    }


}
