/*
 * Shows one list of a notification's details in a RecyclerView; the "type" argument picks the
 * layout and adapter mode: replies, receivers that got the message, or receivers it failed to
 * reach, the last with a resend button. The newInstance factories pack the list and type (and for
 * replies a viewed count) into the arguments that onCreateView reads back. A reply tap comes back
 * through onReplyClick and opens a dialog whose handler, ReplyActionListener, can reach callPhone
 * and sendSms through the static callPhone and sendMessage accessors. The resend button is handed
 * to ResendClickListener, and getListener exposes whatever was set with setOnResendListener.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.NotificationDetailRecyclerViewAdapter;
import la.dxxd.pm.adapter.NotificationDetailRecyclerViewAdapter.OnReplyClickListener;
import la.dxxd.pm.model.notification.Reply;

import unnamed.ReplyActionListener;
import unnamed.ResendClickListener;

public class NotificationDetailFragment extends Fragment implements OnReplyClickListener {

   /**
    * Values of the "type" argument; onCreateView switches on them and also passes each one to the
    * adapter as its mode.
    */
   public static final int SUCCESSRECEIVER = 0;
   public static final int FAILEDRECEIVER = 1;
   public static final int REPLIES = 2;
   private ImageView emptyImage;
   /**
    * Set only in the REPLIES case, from the argument list, and exposed through getReplies; it
    * stays null for the other types.
    */
   private List<Reply> replies;
   private RecyclerView recyclerView;
   private OnResendClickListener resendListener;

   public OnResendClickListener getResendListener() {
      return resendListener;
   }

   public void setOnResendListener(OnResendClickListener resendListener) {
      this.resendListener = resendListener;
   }

   /**
    * Static accessors for the listeners in package unnamed.
    */
   public static OnResendClickListener getListener(NotificationDetailFragment fragment) {
      return fragment.resendListener;
   }

   public static List<Reply> getReplies(NotificationDetailFragment fragment) {
      return fragment.replies;
   }

   public static void callPhone(NotificationDetailFragment fragment, String phone) {
      fragment.callPhone(phone);
   }

   public static void sendMessage(NotificationDetailFragment fragment, String phone) {
      fragment.sendSms(phone);
   }


   /**
    * Without a viewed count, the REPLIES case's getInt("viewed_count") gets Bundle's default of 0;
    * no other case reads that key.
    */
   public static NotificationDetailFragment newInstance(ArrayList<? extends Parcelable> list, int type) {
      Bundle args = new Bundle();
      args.putParcelableArrayList("list", list);
      args.putInt("type", type);
      NotificationDetailFragment fragment = new NotificationDetailFragment();
      fragment.setArguments(args);
      return fragment;
   }

   public static NotificationDetailFragment newInstance(ArrayList<? extends Parcelable> list, int viewedCount, int type) {
      Bundle args = new Bundle();
      args.putParcelableArrayList("list", list);
      args.putInt("type", type);
      args.putInt("viewed_count", viewedCount);
      NotificationDetailFragment fragment = new NotificationDetailFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      Bundle bundle = getArguments();
      View view = null;
      // A type other than the three constants matches no case, so view stays null and the fragment
      // has no view.
      switch (bundle.getInt("type")) {
         case REPLIES:
            view = inflater.inflate(R.layout.layout_refresh_recyclerview,
                    container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Kept in the field rather than a local so getReplies can hand the same list to other
            // classes.
            replies = bundle.getParcelableArrayList("list");
            updateEmptyView(replies, view);
            NotificationDetailRecyclerViewAdapter adapter = new NotificationDetailRecyclerViewAdapter(replies,
                    bundle.getInt("viewed_count"), REPLIES);
            // Reply taps come back to onReplyClick, which opens the reply-options dialog for that
            // position.
            adapter.setOnReplyClickListener(this);
            recyclerView.setAdapter(adapter);
            break;
         case SUCCESSRECEIVER:
            view = inflater.inflate(R.layout.layout_refresh_recyclerview,
                    container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This case never calls updateEmptyView, so the empty image and any resend button keep
            // the visibility the layout gives them.
            recyclerView.setAdapter(new NotificationDetailRecyclerViewAdapter(
                    bundle.getParcelableArrayList("list"), SUCCESSRECEIVER));
            break;
         case FAILEDRECEIVER:
            view = inflater.inflate(R.layout.layout_recyclerview_resend,
                    container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ArrayList mobiles = bundle.getParcelableArrayList("list");
            updateEmptyView(mobiles, view);
            NotificationDetailRecyclerViewAdapter failedAdapter = new NotificationDetailRecyclerViewAdapter(
                    mobiles, FAILEDRECEIVER);
            recyclerView.setAdapter(failedAdapter);
            // The listener gets this fragment, which gives it access to the resend listener
            // through getListener.
            view.findViewById(R.id.resend_btn).setOnClickListener(new ResendClickListener(this));
            break;
      }
      return view;
   }

   /**
    * An empty list shows the empty image and hides the resend button, and a non-empty one does the
    * reverse. A NullPointerException, as from a null list or a layout with no view for one of
    * these ids, is swallowed and skips the remaining visibility changes.
    */
   private void updateEmptyView(List list, View view) {
      emptyImage = (ImageView) view.findViewById(R.id.empty_image);
      try {
         if (list.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            view.findViewById(R.id.resend_btn).setVisibility(View.VISIBLE);
         } else {
            emptyImage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.resend_btn).setVisibility(View.GONE);
         }
      } catch (NullPointerException e) {
      }
   }

   /**
    * The two items are calling and messaging; ReplyActionListener gets this fragment and the
    * clicked position, and receives the chosen item index when one is tapped.
    */
   private void showReplyOptions(int position) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle("选择回复方式")
              .setItems(new CharSequence[]{"拨打电话", "回复信息"},
                      new ReplyActionListener(this, position));
      AlertDialog dialog = builder.create();
      dialog.show();
   }


   private void callPhone(String phone) {
      Intent intent = new Intent();
      // ACTION_CALL places the call directly instead of opening the dialer, which on Android
      // requires the CALL_PHONE permission.
      intent.setAction(Intent.ACTION_CALL);
      intent.setData(Uri.parse("tel:" + phone));
      startActivity(intent);
   }

   private void sendSms(String mobile) {
      Intent intent = new Intent();
      // ACTION_SENDTO with an smsto: URI opens a messaging app with the number filled in as
      // recipient.
      intent.setAction(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("smsto:" + mobile));
      startActivity(intent);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Paired with onPageEnd in onPause, both keyed by the simple class name, so the analytics
      // page is timed while the fragment is resumed.
      MobclickAgent.onPageStart(this.getClass().getSimpleName());
   }

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(this.getClass().getSimpleName());
   }

   @Override
   public void onReplyClick(int position) {
      showReplyOptions(position);
   }

   public interface OnResendClickListener {
      // 重新发送短信
      public void onResend();
   }
}
