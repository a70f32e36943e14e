/*
 * Shows the user's templates in a list and lets them start adding an SMS or a phone template from
 * a floating action menu. The view is built in onCreateView, which also shows a loading dialog,
 * and onStart then queues a template list request whose response and error listeners get this
 * fragment. Those outside classes reach the private recycler view, loading dialog and parser
 * through the static accessors. Parsing creates a MediaPlayer for each voice_file template and
 * keeps it in mediaPlayers until onDestroy releases them all.
 */
package la.dxxd.pm.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.template.TemplateList;
import la.dxxd.pm.ui.activity.EditPhoneTemplateActivity;
import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.TemplateListErrorListener;
import unnamed.TemplateListResponseListener;
import unnamed.TemplateMenuListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TemplateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TemplateFragment extends Fragment implements View.OnClickListener {
  // the fragment initialization parameters
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String firstParam;
  private String secondParam;
  private FloatingActionsMenu actionsMenu;
  private RecyclerView recyclerView;
  private View rootView;
  private ProgressDialog loadingDialog;

  private RequestQueue requestQueue;
  private FloatingActionButton addSmsButton;
  private FloatingActionButton addPhoneButton;

  /**
   * Holds every MediaPlayer made by parseTemplates. Each parse call adds to this list, so players
   * from repeated loads pile up here until onDestroy releases and clears the whole list.
   */
  private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();


  public TemplateFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment Template Fragment.
   */
  public static TemplateFragment newInstance(String param1, String param2) {
    TemplateFragment fragment = new TemplateFragment();
    // The values go into the arguments Bundle rather than into fields, because the framework
    // restores arguments when it recreates the fragment through the empty constructor.
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are null when the fragment is built with the constructor instead of newInstance;
    // both params then stay null.
    if (getArguments() != null) {
      firstParam = getArguments().getString(ARG_PARAM1);
      secondParam = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_template, container, false);
    // The queue must be set here, because onStart runs after onCreateView and uses it straight
    // away.
    requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
    initViews(rootView);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart runs every time the fragment becomes visible again, for example on return from an
    // editor opened by the action menu, so the list is fetched again each time.
    requestTemplateList(Tool.getDefaultParams(getActivity()));
  }

  private void showLoadingDialog() {
    // Each call makes a new dialog and replaces the field, so getLoadingDialog returns only the
    // latest one.
    loadingDialog = new ProgressDialog(getActivity());
    loadingDialog.setMessage("正在加载…");
    loadingDialog.show();
  }

  private void initViews(View rootView) {
    // The dialog goes up while the views are built, before onStart queues the request that fills
    // the list.
    showLoadingDialog();
    recyclerView = (RecyclerView) rootView.findViewById(R.id.template_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    addPhoneButton = (FloatingActionButton) rootView.findViewById(R.id.action_a);
    addSmsButton = (FloatingActionButton) rootView.findViewById(R.id.action_b);
    actionsMenu = (FloatingActionsMenu) rootView.findViewById(R.id.fab);

    FloatingActionsMenu.OnFloatingActionsMenuUpdateListener templateMenuListener = new TemplateMenuListener(this);
    actionsMenu.setOnFloatingActionsMenuUpdateListener(templateMenuListener);
    addSmsButton.setOnClickListener(this);
    addPhoneButton.setOnClickListener(this);
  }


  private void requestTemplateList(Map<String, String> params) {
    String url = "https://api.example/api/v1/template.list";
    JSONObjectRequest templateListRequest = new JSONObjectRequest(
        url,
        params,
        new TemplateListResponseListener(this),
        new TemplateListErrorListener(this)
    );

    // Volley runs the request off the main thread and calls the listeners back on the main thread.
    requestQueue.add(templateListRequest);

  }


  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.action_b:
        intent = new Intent(getActivity(), EditSMSTemplateActivity.class);
        // The SMS and phone branches both send template_action "add". TextConvertVoiceFragment
        // reads the same key, and only "edit" makes it preload content.
        intent.putExtra("template_action", "add");
        startActivity(intent);
        // Collapsing after the launch means the menu is closed when the user comes back.
        actionsMenu.collapse();
        break;
      case R.id.action_a:
        intent = new Intent(getActivity(), EditPhoneTemplateActivity.class);
        intent.putExtra("template_action", "add");
        startActivity(intent);
        actionsMenu.collapse();
        break;
      default:
        break;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    releaseMediaPlayers();
  }

  private void releaseMediaPlayers() {

    Log.e("release", mediaPlayers.size() + "");
    for (MediaPlayer mediaPlayer : mediaPlayers) {
      Log.e("release", "release");
      mediaPlayer.release();
    }
    // Clearing drops the released players, so the list never keeps references to dead instances.
    mediaPlayers.clear();
  }
  public static RecyclerView getRecyclerView(TemplateFragment templateFragment) {
    return templateFragment.recyclerView;
  }

  public static List<TemplateList> parseTemplatesOf(TemplateFragment templateFragment, JSONArray templates) {
      return templateFragment.parseTemplates(templates);
  }

  /**
   * Empty input gives an empty list and no players. For example, three objects where one has
   * template_type voice_file give three entries and one new player in mediaPlayers.
   */
  private List<TemplateList> parseTemplates(JSONArray templates) {
    List<TemplateList> templateLists = new ArrayList<>();
    int size = templates.size();
    for (int i = 0; i < size; i++) {
      TemplateList templateList = new TemplateList();
      JSONObject template = templates.getJSONObject(i);
      templateList.setContent(template.getString("content"));
      // fastjson's getIntValue returns 0 when "id" is absent or null.
      templateList.setId(template.getIntValue("id"));
      templateList.setTitle(template.getString("title"));
      templateList.setTemplate_type(template.getString("template_type"));
      //      审核状态
      templateList.setReview_status(template.getString("review_status"));

      if (template.getString("template_type").equals("voice_file")) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        templateList.setMediaPlayer(mediaPlayer);
        mediaPlayers.add(mediaPlayer);
      }
      templateLists.add(templateList);

    }
    return templateLists;
  }

  /**
   * Null until onCreateView has run showLoadingDialog.
   */
  public static ProgressDialog getLoadingDialog(TemplateFragment templateFragment) {
    return templateFragment.loadingDialog;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause, so analytics records the page under the class's simple
    // name while it is in the foreground.
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }
}
