/*
 * Backs a ListView of notifications, each showing sender name, message text, time and a round
 * avatar. getView recycles rows through a ChildItemHolder kept as the view tag and reads the
 * current Notification into the field i. Avatars come through Picasso from the signed-in user's
 * profile photo or from the contact photo. Any load failure, or an argument Picasso rejects, draws
 * a letter bitmap from the contact name instead.
 */
package com.app.ujirani.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ujirani.LoginActivity;
import com.app.ujirani.R;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.CircleTransform;
import com.lib.mativo.BitmapUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ujirani.app.emoji.EmojiconTextView;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {
	private List<Notification> mList;
	private Context context;
	private final LayoutInflater inflater;
	
	private int childRes=R.layout.screen_noti_item;
	/**
	 * Both c and i are overwritten on every getView call and only describe the row currently being
	 * built.
	 */
	private ChildItemHolder c;
	private Notification i;
	
    public NotificationListAdapter(Context context, List<Notification> modelList) {
        mList = modelList;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
 
    @Override
    public int getCount() {
        return mList.size();
    }
 
    @Override
    public Notification getItem(int i) {
        return mList.get(i);
    }
 
    @Override
    public long getItemId(int i) {
        // The position is returned as the id.
        return i;
    }
    
    @Override
    public View getView(int p, View v, ViewGroup parent) {
        i = getItem(p);
        if(v == null){
            v = inflater.inflate(childRes, parent, false);
            c = new ChildItemHolder(v);
            v.setTag(c);
        } else{
            c = (ChildItemHolder) v.getTag();
        }
        // the callbacks run later, so they keep this row's holder and item
        final ChildItemHolder holder = c;
        final Notification item = i;
       
        // The signed-in user's own notifications are labelled "Me"; the id comparison ignores
        // case.
        c.name.setText(i.contact_id.equalsIgnoreCase(LoginActivity.getMyID(context))?"Me":i.contact_name);
        c.message.setText(i.message);
       
        // sent_at needs a space; the part after the first one is shown with one leading zero
        // removed, so "x 08:05" becomes "8:05".
        String s=i.sent_at.split(" ")[1];
        if(s.startsWith("0"))
            s=s.substring(1);
        c.time.setText(s);

        // The own-photo path needs a stored profile photo URL; otherwise the contact photo is
        // tried.
        if(i.contact_id.equalsIgnoreCase(LoginActivity.getMyID(context)) && !LoginActivity.getProfilePhoto(context).equals("")){
        		final int w = BitmapUtils.convertDpToPixel(46, context);
        		Picasso.with(context).load(LoginActivity.getProfilePhoto(context)).resize(w,w)
                .placeholder(R.drawable.ic_profile)
                .transform(new CircleTransform())
                .into(c.icon, new Callback()
                {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // On failure the letter comes from the item captured for this row, not
                        // from the field i, which later getView calls overwrite.
                        Bitmap b=BitmapUtils.getLetterBitmap(context, 48, true, item.contact_name);
                        holder.icon.setImageBitmap(b);
                    }
                });  
        }else{
        	final int w = BitmapUtils.convertDpToPixel(46, context);
            // Picasso throws IllegalArgumentException for some inputs, such as an empty path; the
            // catch then sets the letter bitmap directly.
            try{
        		Picasso.with(context).load(i.contact_photo).resize(w,w)
               .placeholder(R.drawable.ic_profile)
               .transform(new CircleTransform())
               .into(c.icon, new Callback()
               {
                   @Override
                   public void onSuccess() {
                   }

                   @Override
                   public void onError() {
                        Bitmap b=BitmapUtils.getLetterBitmap(context, 48, true, item.contact_name);
                        holder.icon.setImageBitmap(b);
                   }
               }); 
        	}catch(IllegalArgumentException ex){
                ex.printStackTrace();
                Bitmap b=BitmapUtils.getLetterBitmap(context, 48, true, i.contact_name);
                c.icon.setImageBitmap(b);
            }
        }         

        return v;
    }   
    
    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    public static class ChildItemHolder {
    	 
        TextView name;
        EmojiconTextView message;
        TextView time;
        ImageView icon;
        ImageView icon_type;
        
        public ChildItemHolder(View v){
	        this.name = (TextView) v.findViewById(R.id.itemName);
	        this.message = (EmojiconTextView) v.findViewById(R.id.itemMessage);
	        this.time = (TextView) v.findViewById(R.id.itemTime);
	        this.icon = (ImageView)v.findViewById(R.id.itemIcon);
	        this.icon_type=(ImageView)v.findViewById(R.id.itemIconType);
        }
       
    }

}
