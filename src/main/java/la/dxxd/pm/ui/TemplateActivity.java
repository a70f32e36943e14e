package la.dxxd.pm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.TemplateDBManager;

import unnamed.TemplateBroadcastReceiver;
import unnamed.TemplateDeleteClickListener;
import unnamed.TemplateEditClickListener;
import unnamed.TemplateViewHolder;

public class TemplateActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private List<Map<String, String>> templates;
    private List selectedContents;
    private ListView listView;
    private Button addButton;
    Map<Integer, Boolean> checkedStates;
    private TemplateAdapter adapter;
    private TemplateDBManager dbManager;
    private BroadcastReceiver refreshReceiver;
    private IntentFilter filter;
    private String method;

    public TemplateActivity(){
        templates = new ArrayList<>();
        selectedContents = new ArrayList();
        refreshReceiver = new TemplateBroadcastReceiver(this);
    }

    public static List getTemplates(TemplateActivity activity) {
        return activity.templates;
    }

    public static String getMethod(TemplateActivity activity) {
        return activity.method;
    }

    public static TemplateDBManager getDbManager(TemplateActivity activity) {
        return activity.dbManager;
    }

    public static void reload(TemplateActivity activity) {
        activity.templates = activity.dbManager.query();
        activity.setupList(activity.templates);
        // setupList leaves an empty list alone: the last template, deleted on its detail screen,
        // would otherwise stay on as a row of the old list
        if (activity.templates.isEmpty() && activity.adapter != null) {
            activity.adapter.items = activity.templates;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        method = getIntent().getStringExtra("method");
        if (method == null) {
            method = "message";
        }
        initDbManager();
        filter = buildRefreshFilter();
        registerReceiver(refreshReceiver, filter);
        // Set up the listview
        listView = (ListView)findViewById(R.id.template_listview);
        listView.setHeaderDividersEnabled(true);
        // Set up the add button.
        addButton = (Button)findViewById(R.id.btnTemplateAdd);
        addButton.setOnClickListener(this);
        findViewById(R.id.template_back).setOnClickListener(this);

        if (dbManager.query().size() == 0) {
            Toast.makeText(this, "您还没添加模板，请添加", Toast.LENGTH_SHORT).show();
        }
        templates = dbManager.query();
        setupList(templates);
    }

    private void initDbManager() {
        if (method.equals("message")) {
            dbManager = new TemplateDBManager(this, "template");
        } else if (method.equals("call")) {
            dbManager = new TemplateDBManager(this, "calltemplate");
        }
    }

    private void setupList(List list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (checkedStates != null) {
            checkedStates = null;
        }
        checkedStates = new HashMap<>();

        for (int i = 0; i < list.size(); i++) {
            checkedStates.put(i, false);
        }
        if (selectedContents.size() > 0) {
            selectedContents.clear();
        }
        adapter = new TemplateAdapter(this, this, list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean state;
        if (checkedStates.get(position) != true) {
            state = true;
        } else {
            state = false;
        }
        for (Integer key : checkedStates.keySet()) {
            checkedStates.put(key, false);
        }
        checkedStates.put(position, state);
        adapter.notifyDataSetChanged();
        selectedContents.clear();
        if (state) {
            selectedContents.add(templates.get(position).get("content"));
        }

        int selectedPos = position + 1;
        if (state) {
            Toast.makeText(this, "选择第" + selectedPos + "个.", Toast.LENGTH_SHORT).show();

            // Pass the selected template's content on to SendActivity
            String content = (String) selectedContents.get(0);
            Intent intent = new Intent(this, SendActivity.class);

            if (!content.equals("")) {
                intent.putExtra("method", method);
                intent.putExtra("content", content);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        if (method.equals("message")) {
            intent = new Intent(this, TemplateDetailsActivity.class);
        } else {
            intent = new Intent(this, CallTemplateDetailActivity.class);
        }
        intent.putExtra("position", position);
        startActivity(intent);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTemplateAdd:
                Intent intent;
                if (method.equals("message")) {
                    intent = new Intent(this, TemplateDetailsActivity.class);
                } else {
                    intent = new Intent(this, CallTemplateDetailActivity.class);
                }
                intent.putExtra("isAddButton", true);
                startActivity(intent);
                break;
            case R.id.template_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        dbManager.close();
    }

    private IntentFilter buildRefreshFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.refresh.template");
        filter.addAction("android.refresh.activity");
        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (checkedStates != null) {
            for (Integer key : checkedStates.keySet()) {
                checkedStates.put(key, false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 自定义ListView适配器
     */
    public static class TemplateAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public final TemplateActivity activity;
        private Context context;
        private List items;

        public TemplateAdapter(TemplateActivity activity, Context context, List list) {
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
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
                        .get(position)).get("content"));
                holder.indexText.setText(String.valueOf(position + 1) + ".");
                holder.checkBox.setChecked(activity.checkedStates.get(position));

                holder.editButton.setOnClickListener(new TemplateEditClickListener(this, position));
                holder.deleteButton.setOnClickListener(new TemplateDeleteClickListener(this, position));
            }
            return view;
        }
    }
}
