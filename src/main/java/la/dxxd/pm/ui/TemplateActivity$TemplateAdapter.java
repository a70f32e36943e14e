package la.dxxd.pm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;

import unnamed.TemplateDeleteClickListener;
import unnamed.TemplateEditClickListener;
import unnamed.TemplateViewHolder;

/**
 * 自定义ListView适配器
 */
public class TemplateActivity$TemplateAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public final TemplateActivity activity;
    private Context context;
    private List items;

    public TemplateActivity$TemplateAdapter(TemplateActivity activity, Context context, List list) {
        super();
        this.activity = activity;
        this.context = context;
        this.items = list;
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TemplateViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.template_item, viewGroup, false);

            holder = new TemplateViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cboxTemplateItemCB);
            holder.contentText = (TextView) view.findViewById(R.id.txtTemplateItemCon);
            holder.indexText = (TextView) view.findViewById(R.id.txtTemplateItemID);
            holder.deleteButton = (Button) view.findViewById(R.id.btnTemplateItemDelete);
            holder.editButton = (Button) view.findViewById(R.id.btnTemplateItemEdit);

            view.setTag(holder);
        } else {
            holder = (TemplateViewHolder)view.getTag();
        }

        if (TemplateActivity.getTemplates(activity) != null) {
            holder.contentText.setText((CharSequence) ((Map) TemplateActivity.getTemplates(activity)
                    .get(i)).get("content"));
            holder.indexText.setText(String.valueOf(i + 1) + ".");
            holder.checkBox.setChecked((boolean) activity.checkedStates.get(i));

            holder.editButton.setOnClickListener(new TemplateEditClickListener(this, i));
            holder.deleteButton.setOnClickListener(new TemplateDeleteClickListener(this, i));
        }
        return view;
    }
}
