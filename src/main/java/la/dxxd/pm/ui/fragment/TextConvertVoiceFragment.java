/*
 * Edits the text of a voice_text template and sends it to the server as a new template or as a
 * change to an existing one. The host activity's intent decides the mode: template_action "edit"
 * with template_type "voice_text" fills the editor and stores the template id. Sending happens
 * only through EventBus: an UploadVoiceTextEvent leads to template.new and a ModifyVoiceTextEvent
 * leads to template.edit. The fragment registers in onCreate and unregisters in onDestroy. The
 * text watcher and outside listeners get this fragment and reach its views through the static
 * accessors.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.event.ModifyVoiceTextEvent;
import la.dxxd.pm.model.event.UploadVoiceTextEvent;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.ContentTextWatcher;
import unnamed.EditTemplateErrorListener;
import unnamed.EditTemplateResponseListener;
import unnamed.AddTemplateErrorListener;
import unnamed.AddTemplateResponseListener;

public class TextConvertVoiceFragment extends Fragment  {

  /**
   * Built during construction with this fragment. It is attached in initViews, so it fires on any
   * edit, including the preload from the intent.
   */
  TextWatcher textWatcher = new ContentTextWatcher(this);
  private EditText contentEditText;
  private TextView counterView;
  private TextView hintView;
  private RequestQueue requestQueue;
  private String templateAction;

  /**
   * Stays 0 unless an edit intent for voice_text is loaded. getIntExtra gives -1 when that intent
   * has no template_id. The ModifyVoiceTextEvent handler sends whatever value is here.
   */
  private int templateId;

  public TextConvertVoiceFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The registration lasts until onDestroy unregisters it. Without that call EventBus would keep
    // delivering to the destroyed fragment.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_text_convert_voice, container, false);
    requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
    initViews(rootView);
    // This must come after initViews, because loading writes into contentEditText.
    loadTemplateFromIntent(getActivity().getIntent());
    return rootView;
  }

  private void initViews(View rootView) {
    contentEditText = (EditText) rootView.findViewById(R.id.text_content);
    counterView  = (TextView) rootView.findViewById(R.id.text_counter);
    hintView = (TextView) rootView.findViewById(R.id.text_hint);
    contentEditText.addTextChangedListener(textWatcher);
  }


  public static EditText getContentEditText(TextConvertVoiceFragment textConvertVoiceFragment) {
    return textConvertVoiceFragment.contentEditText;
  }

  public static TextView getCounterView(TextConvertVoiceFragment textConvertVoiceFragment) {
    return textConvertVoiceFragment.counterView;
  }

  private void loadTemplateFromIntent(Intent intent) {
    if (intent == null) return;
    templateAction = intent.getStringExtra("template_action");
    // Both checks must hold. For example, an intent with "edit" and template_type "voice_file"
    // leaves the editor empty and templateId at 0.
    if (intent.getStringExtra("template_action").equals("edit")
        && intent.getStringExtra("template_type").equals("voice_text")) {
      // This reads getActivity().getIntent(), which is the same intent that onCreateView passed
      // in.
      templateId = getActivity().getIntent().getIntExtra("template_id", -1);
      contentEditText.setText(intent.getStringExtra("template_content"));
      // Moves the cursor to the end of the preloaded text.
      contentEditText.setSelection(contentEditText.length());

    }
  }



  private void requestNewTemplate(Map<String, String> params) {
    String url = "https://api.example/api/v1/template.new";
    JSONObjectRequest newTemplateRequest = new JSONObjectRequest(
        url,
        params,
        new AddTemplateResponseListener(this),
        new AddTemplateErrorListener(this)
    );
    requestQueue.add(newTemplateRequest);
  }

  private void requestEditTemplate(Map<String, String> params) {
    String url = "https://api.example/api/v1/template.edit";
    JSONObjectRequest templateEditRequest = new JSONObjectRequest(
        url,
        params,
        new EditTemplateResponseListener(this),
        new EditTemplateErrorListener(this)
    );
    requestQueue.add(templateEditRequest);
  }

  /**
   * EventBus calls methods named onEventMainThread on the main thread, so the views can be touched
   * here. Empty text only shows a snackbar and no request goes out.
   */
  public void onEventMainThread(UploadVoiceTextEvent event) {
    if (TextUtils.isEmpty(contentEditText.getText())) {
      Snackbar.make(getView(), "当前内容为空，请重新输入", Snackbar.LENGTH_SHORT).show();
      return;
    }
    Map<String, String> params = Tool.getDefaultParams(getActivity());
    params.put("content", contentEditText.getText().toString());
    // A new template carries its type, voice_text. The edit handler below sends template_id
    // instead.
    params.put("type", "voice_text");
    requestNewTemplate(params);
  }

  /**
   * Sends the current text with the stored templateId. For example, after loading an edit intent
   * with template_id 12, the request carries template_id "12".
   */
  public void onEventMainThread(ModifyVoiceTextEvent event) {

    if (TextUtils.isEmpty(contentEditText.getText())) {
      Snackbar.make(getView(), "当前内容为空，请重新输入", Snackbar.LENGTH_SHORT).show();
      return;
    }

    Map<String, String> params = Tool.getDefaultParams(getActivity());
    String content = contentEditText.getText().toString();
    Log.e("content", content+";"+templateId);
    params.put("content", content);
    params.put("template_id", String.valueOf(templateId));
    requestEditTemplate(params);


  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public static TextView getHintView(TextConvertVoiceFragment textConvertVoiceFragment) {
    return textConvertVoiceFragment.hintView;
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }
}
