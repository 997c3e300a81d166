/*
 * Feeds a RecyclerView with notification rows, where each row is either a conversation entry or a
 * group title. onBindViewHolder reads each Notification by position and hands it to the holder's
 * bindData or bindTitle. Those methods switch between two sub-layouts of the one inflated row
 * layout. Avatars come through Picasso from the signed-in user's profile photo or the contact's
 * photo, and fall back to a drawable or a letter bitmap. Tapping a conversation row reads the
 * Notification stored as the view's tag and opens MessagesActivity for a result through the
 * Activity held in the static act field.
 */
package com.app.ujirani.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ujirani.LoginActivity;
import com.app.ujirani.MessagesActivity;
import com.app.ujirani.R;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.CircleTransform;
import com.lib.mativo.BitmapUtils;
import com.parse.ParseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ujirani.app.emoji.EmojiconTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNotificationAdapter extends RecyclerView.Adapter<MainNotificationAdapter.MainItemHolder>{

    private List<Notification> items;
    private Context context;
    /**
     * Static, so every adapter instance shares it; each constructor call replaces it, and holders
     * keep whichever Activity was set when they were created.
     */
    public static Activity act;
    private final static String TAG="MainNotificationAdapter";
    /**
     * Inflated for every row whatever the view type; the holder then shows either its normal part
     * or its title part.
     */
    private int Res=R.layout.screen_notification_item;
    /**
     * Request code sent with startActivityForResult when a row opens MessagesActivity; it comes
     * back to that Activity's onActivityResult.
     */
    private static final int NEW_MESSAGE = 1540;

    public MainNotificationAdapter(Context context, Activity mActivity, List<Notification> modelList) {
        this.context = context;
        this.items = modelList;
        act = mActivity;

    }
    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to one layout id and any other type to the other; the ids only separate the
        // types, because onCreateViewHolder inflates Res for both.
        return getItem(position).notificationType==0?(R.layout.screen_exp_child_item):R.layout.screen_exp_group_item;
    }

    @Override
    public MainItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(Res, parent, false);
        return new MainItemHolder(v, act);
    }

    public Notification getItem(int position){
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(MainItemHolder m, int i) {
        Notification d = getItem(i);
        // Type 0 is a conversation row and type 1 a section title; a row of any other type gets no
        // binding call.
        if(getItem(i).notificationType==0){
            d("MNormal, "+d.toString());
            m.bindData(getItem(i), context);
        }else if(getItem(i).notificationType==1){
            d("MTitle, "+d.toString());
            m.bindTitle(getItem(i));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of both sub-layouts, of which only one is visible at a time. The click
     * listener is attached once, in the constructor, to the normal part and reads the bound
     * Notification back from its tag.
     */
    public static class MainItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        EmojiconTextView message;
        TextView time;
        TextView itemReplyCount;
        TextView itemUnreadCount;
        ImageView icon;
        ImageView icon_type;
        TextView title;
        ImageView iconToggle;
        View normalLayout;
        View titleLayout;
        private Activity activity;

        public MainItemHolder(View v, Activity act) {
            super(v);
            activity=act;
            this.name = (TextView) v.findViewById(R.id.itemName);
            this.message = (EmojiconTextView) v.findViewById(R.id.itemMessage);
            this.time = (TextView) v.findViewById(R.id.itemTime);
            this.itemReplyCount = (TextView) v.findViewById(R.id.itemReplyCount);
            this.itemUnreadCount = (TextView) v.findViewById(R.id.itemUnread);
            this.icon = (ImageView) v.findViewById(R.id.itemIcon);
            this.icon_type = (ImageView) v.findViewById(R.id.itemIconType);
            this.title=(TextView)v.findViewById(R.id.group_title);
            this.iconToggle=(ImageView)v.findViewById(R.id.group_toggle);
            this.normalLayout=v.findViewById(R.id.screen_normal);
            this.titleLayout=v.findViewById(R.id.screen_title);
            // Registered once per holder; each bindData call refreshes the tag that onClick reads.
            normalLayout.setOnClickListener(this);
        }

        /**
         * Shows a conversation row with sender, message, time, unread badge, reply count and
         * avatar. Rows whose contact is the signed-in user read "Me" and may use the stored
         * profile photo.
         */
        public void bindData(Notification d, final Context context){
            titleLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            // onClick reads this tag, so it must be set again on every bind of a recycled holder.
            normalLayout.setTag(d);
            final String myId=LoginActivity.getMyID(context);
            name.setText(d.contact_id.equalsIgnoreCase(myId)?"Me":d.contact_name);
            message.setText(d.message);
            // EARLIER entries show a prepared duration text; others show the part of sent_at after
            // its first space, which must exist or the array index throws.
            if(d.type== Notification.TYPE.EARLIER)
                time.setText(d.duration);
            else{
                String s = d.sent_at.split(" ")[1];
                // Drops one leading zero, so "x 09:30" shows as "9:30" while "00:15" becomes
                // "0:15".
                if(s.startsWith("0"))
                    s = s.substring(1);
                time.setText(s);
            }

            d("ADAPTER: unread-"+d.num_unread);

            // A positive unread count wins; otherwise status 1 shows a badge of "1", and any other
            // case hides the badge so a recycled row loses its old count.
            if (d.num_unread > 0) {
                itemUnreadCount.setVisibility(View.VISIBLE);
                itemUnreadCount.setText(""+d.num_unread);
            } else if(d.status==1){
                itemUnreadCount.setVisibility(View.VISIBLE);
                itemUnreadCount.setText("1");
            } else{
                itemUnreadCount.setVisibility(View.GONE);
            }
            itemReplyCount.setText(""+d.num_replies);

                // The own-photo path is used only when the contact is the signed-in user and a
                // profile photo URL is stored; an empty URL falls through to the contact branch.
                if(d.contact_id.equalsIgnoreCase(LoginActivity.getMyID(context)) && !LoginActivity.getProfilePhoto(context).equals("")){
                    // Target size in pixels for the 46dp avatar square, used for both width and
                    // height.
                    final int w = BitmapUtils.convertDpToPixel(46, context);
                    Picasso.with(context).load(LoginActivity.getProfilePhoto(context)).resize(w,w)
                            .placeholder(R.drawable.ic_profile)
                            .transform(new CircleTransform())
                            .into(icon, new Callback()
                            {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    // On failure the circular default drawable replaces the
                                    // placeholder, with the same size and transform.
                                    Picasso.with(context).load(R.drawable.ic_profile).resize(w,w)
                                            .transform(new CircleTransform())
                                            .into(icon);
                                }
                            });                    
                }else{
                        final int w = BitmapUtils.convertDpToPixel(46, context);
                        Log.i(TAG, "URL_IMAGE: "+d.contact_photo);
                        // Null or empty photo paths skip Picasso and get a letter bitmap built
                        // from the contact name.
                        if (!(d.contact_photo == null) && !d.contact_photo.equals("")){
                        Picasso.with(context)
                                .load(d.contact_photo)
                                .resize(w, w)
                                .transform(new CircleTransform()).into(icon, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // The fallback bitmap is drawn 5px smaller than the loaded size.
                                icon.setImageBitmap(BitmapUtils.getRoundedShape(R.drawable.ic_profile, context, w - 5, w - 5));
                            }
                        });
                    }else{
                        final Bitmap b=BitmapUtils.getLetterBitmap(context, 48, true, d.contact_name);
                        // A photo still loading for this row's earlier contact must not replace it.
                        Picasso.with(context).cancelRequest(icon);
                        icon.setImageBitmap(b);
                    }
                }

        }

        /**
         * Shows a section title row, using the message text as the title; the toggle arrow appears
         * only when the group has children.
         */
        public void bindTitle(Notification d){
            titleLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            title.setText(d.message);
            try{
                if(d.childCount>0){
                    iconToggle.setVisibility(View.VISIBLE);
                    iconToggle.setImageResource(R.drawable.ic_action_expand);
                }else{
                    iconToggle.setVisibility(View.GONE);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }

        /**
         * Clicks on a row without a Notification tag do nothing; otherwise an analytics event is
         * sent and MessagesActivity opens in reply mode.
         */
        @Override
        public void onClick(View v) {
            Notification ds=(Notification)v.getTag();
            if(ds!=null){
                Map<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("category", "messages");
                dimensions.put("operation", "open to reply");
                ParseAnalytics.trackEventInBackground("home", dimensions);

                Intent in = new Intent(v.getContext(), MessagesActivity.class);
                in.putExtra("reply", true);
                // When reply_id is the literal text "null", the notification's own id is sent
                // instead.
                in.putExtra("id", ds.reply_id.equals("null")?ds.id:ds.reply_id);
                in.putExtra("item", ds);
                // Uses the holder's stored Activity rather than v.getContext(), so the result
                // returns to that Activity with code NEW_MESSAGE.
                activity.startActivityForResult(in, NEW_MESSAGE);
            }
        }
    }

    /**
     * Debug logging under the shared UJIRANI tag.
     */
    private static void d(String s){
        Log.d("UJIRANI", s);
    }
}
