/*
 * Searches notifications either by phone (a full 11-digit number or the last four digits) or by a
 * code sent as wd_number; the "type" argument picks which, and a spinner picks the date range.
 * Input is checked against a pattern before a Volley request goes out with the query plus start
 * and end dates; the response and error listeners reach the result list, adapter and progress
 * dialog through the static accessors. The result list is created once, shared with the adapter,
 * and the empty image follows its size. Tapping a result opens the detail screen with that
 * notification's id and message type.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter.OnItemClickListener;
import la.dxxd.pm.model.notification.NotificationSearch;
import la.dxxd.pm.ui.activity.NotificationDetailActivity;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.KeyBoardUtil;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import org.joda.time.LocalDate;

import unnamed.SearchEditorActionListener;
import unnamed.PhoneSearchResponseListener;
import unnamed.SearchErrorListener;
import unnamed.SearchTextWatcher;
import unnamed.SearchTouchListener;

public class SearchPhoneFragment extends Fragment implements OnItemClickListener {

   private ImageView emptyImage;
   private Spinner dateSpinner;
   private SearchPhoneRecyclerViewAdapter adapter;
   /**
    * Created in setupRecyclerView and handed to the adapter as the same instance; updateEmptyView
    * and onItemClick read it, so it must exist before either runs.
    */
   private List<NotificationSearch> results;
   /**
    * Replaced on every search so the listeners can dismiss the dialog that is currently showing.
    */
   private ProgressDialogFragment progressDialog;

   /**
    * Static accessors for the listeners in package unnamed.
    */
   public static View getContentView(SearchPhoneFragment fragment) {
      // getView is null before onCreateView and after the view is destroyed, so callers get null
      // then.
      return fragment.getView();
   }

   public static List<NotificationSearch> getResults(SearchPhoneFragment fragment) {
      return fragment.results;
   }

   public static void onResultsLoaded(SearchPhoneFragment fragment) {
      fragment.updateEmptyView();
   }

   public static SearchPhoneRecyclerViewAdapter getAdapter(SearchPhoneFragment fragment) {
      return fragment.adapter;
   }

   public static ProgressDialogFragment getProgressDialog(SearchPhoneFragment fragment) {
      return fragment.progressDialog;
   }

   public static void search(SearchPhoneFragment fragment, String type, EditText input) {
      fragment.search(type, input);
   }

   /**
    * Only the exact string "phone" selects phone search; any other value, including null, selects
    * the wd_number search.
    */
   public static SearchPhoneFragment newInstance(String type) {
      SearchPhoneFragment fragment = new SearchPhoneFragment();
      Bundle args = new Bundle();
      args.putString("type", type);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_search_phone, container, false);
      emptyImage = (ImageView) view.findViewById(R.id.empty_image);
      // Order matters: the recycler setup creates results before updateEmptyView reads its size,
      // and the spinner must exist before any search reads its position.
      setupRecyclerView(view);
      setupDateSpinner(view);
      setupSearchInput(view);
      updateEmptyView();
      return view;
   }

   // 配置input显示的样子和响应事件
   private void configureInput(EditText editText, String type) {
      // Phone mode keeps the layout's input type and adds no watcher; the other mode switches to
      // plain text and attaches SearchTextWatcher.
      if ("phone".equals(type)) {
         editText.setHint("请输入11位手机号或4位尾号");
      } else {
         editText.setHint("请输入取货号");
         editText.setInputType(InputType.TYPE_CLASS_TEXT);
         editText.addTextChangedListener(new SearchTextWatcher(this, editText));
      }
   }

   // 搜索
   private void searchByPhone(String phoneOrLastFour) {
      Map<String, String> params = new HashMap<>();
      params.put("phone", phoneOrLastFour);
      sendSearch(params, "https://api.notify-service.example/api/v1/notification.search_by_phone");
   }

   private void searchByWdNumber(String wdNumber) {
      Map<String, String> params = new HashMap<>();
      params.put("wd_number", wdNumber);
      sendSearch(params, "https://api.notify-service.example/api/v1/notification.search_by_wdnumber");
   }

   private void sendSearch(Map<String, String> params, String url) {
      progressDialog = ProgressDialogFragment.showDialog(getActivity(), "正在搜索...");
      // Adds end_date and, for a known spinner position, start_date to the same map it is given.
      params = addDateRange(params);
      JSONObjectRequest request = new JSONObjectRequest(
              getActivity(), url, params, new PhoneSearchResponseListener(this),
              new SearchErrorListener(this));
      VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
   }

   //设置空imageview
   private void updateEmptyView() {
      // An empty list shows the image; when onResultsLoaded calls this, it reflects whatever the
      // listeners left in results.
      if (results.size() > 0) {
         emptyImage.setVisibility(View.GONE);
      } else {
         emptyImage.setVisibility(View.VISIBLE);
      }
   }

   // 搜索input
   private void setupSearchInput(View view) {
      final EditText input = (EditText) view.findViewById(R.id.search_in_notifications);
      final String type = getArguments().getString("type");
      configureInput(input, type);
      // 点击键盘上的搜索按钮时触发查询
      input.setOnEditorActionListener(new SearchEditorActionListener(this, input, type));
      // Both the editor action and touch listeners get the input and type, and the static search
      // accessor leads to search with them.
      input.setOnTouchListener(new SearchTouchListener(this, input, type));
   }

   private void search(String type, EditText input) {
      if ("phone".equals(type)) {
         // String.matches needs the whole text to match: "13812345678" passes through the 1-then-3
         // branch plus nine digits, "1234" passes as a four-digit tail, and "12345" fails both and
         // shows the toast.
         if (input.getText().toString().matches("(^1(3|4|5|7|8)(\\d{9}))|(^\\d{4}$)")) {
            searchByPhone(input.getText().toString());
            KeyBoardUtil.hideSoftInPutKeyBoard(input);
         } else {
            Toast.makeText(getActivity(), "请输入格式正确的手机号码或四位尾号", Toast.LENGTH_LONG).show();
         }
      } else {
         // An optional capital letter then one to four digits: "A123" and "12" pass, while "AB1"
         // and "12345" fail.
         if (input.getText().toString().matches("^[A-Z]?(\\d{1,4})$")) {
            KeyBoardUtil.hideSoftInPutKeyBoard(input);
            searchByWdNumber(input.getText().toString());
         } else {
            Toast.makeText(getActivity(), "请输入格式正确的取货号", Toast.LENGTH_LONG).show();
         }
      }
   }

   // 时间范围的设置
   private Map<String, String> addDateRange(Map<String, String> params) {
      LocalDate now = LocalDate.now();
      // yyyyMMdd gives eight digits, year then month then day, with no separators.
      params.put("end_date", now.toString("yyyyMMdd"));
      // Positions follow the spinner items in order: 0 makes start equal to end (today), 1 goes
      // back three days, 2 one week, 3 one calendar month.
      switch (dateSpinner.getSelectedItemPosition()) {
         case 0:
            params.put("start_date", now.toString("yyyyMMdd"));
            break;
         case 1:
            params.put("start_date", now.minusDays(3).toString("yyyyMMdd"));
            break;
         case 2:
            params.put("start_date", now.minusWeeks(1).toString("yyyyMMdd"));
            break;
         case 3:
            params.put("start_date", now.minusMonths(1).toString("yyyyMMdd"));
            break;
         // Any other position, such as Spinner's INVALID_POSITION of -1, sends end_date without
         // start_date.
         default:
            break;
      }
      return params;
   }


   private void setupRecyclerView(View view) {
      RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
      rv.setLayoutManager(new LinearLayoutManager(getActivity()));
      results = new ArrayList<>();
      adapter = new SearchPhoneRecyclerViewAdapter(getActivity(), results);
      adapter.setOnItemClickListener(this);
      rv.setAdapter(adapter);
   }

   private void setupDateSpinner(View view) {
      dateSpinner = (Spinner) view.findViewById(R.id.search_scroll_spinner);
      // The index of each label is the position addDateRange switches on, so reordering them
      // changes the ranges.
      String[] items = new String[]{"今天", "3天内", "7天内", "本月"};
      ArrayAdapter<String> arrayAdapter =
              new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
      dateSpinner.setAdapter(arrayAdapter);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Lets the adapter let go of what it holds once the views are gone; the adapter itself
      // survives in the field.
      adapter.release();
   }

   @Override
   public void onItemClick(View view, int position) {
      Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
      // The position indexes results directly, so the adapter must show results in the same order
      // as the list.
      intent.putExtra("id", results.get(position).getId());
      intent.putExtra("type", results.get(position).getMessage_type());
      startActivity(intent);
   }
}
