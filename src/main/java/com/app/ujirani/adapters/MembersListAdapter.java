/*
 * Backs a ListView of group members, showing each member's name, email and round avatar. getView
 * reuses row views through a ChildItemHolder stored as the view tag. It then picks the avatar
 * source: the signed-in user's profile photo, the member's image URL, or a letter bitmap from the
 * name. Picasso loads URLs asynchronously, and a failed load draws a rounded default drawable.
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
import com.app.ujirani.models.Member;
import com.app.ujirani.util.CircleTransform;
import com.lib.mativo.BitmapUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MembersListAdapter extends BaseAdapter {
	private List<Member> mList;
	private Context context;
	private final LayoutInflater inflater;
	private final static String TAG="MembersListAdapter";
	/**
	 * One row layout serves every member.
	 */
	private int childRes=R.layout.screen_members_item;
	/**
	 * Reassigned on each getView call, so it only points at the row currently being built.
	 */
	ChildItemHolder c;
	
    public MembersListAdapter(Context context, List<Member> modelList) {
        mList = modelList;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
 
    @Override
    public int getCount() {
        return mList.size();
    }
 
    @Override
    public Member getItem(int i) {
        return mList.get(i);
    }
 
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the member, when the
        // list changes.
        return i;
    }
    
    @Override
    public View getView(int p, View v, ViewGroup parent) {
        Member i = getItem(p);
        // A null convertView means a new row, which is inflated and given a holder; recycled rows
        // reuse the cached holder.
        if(v == null){
            v = inflater.inflate(childRes, parent, false);
            c = new ChildItemHolder(v);
            v.setTag(c);
        } else{
            c = (ChildItemHolder) v.getTag();
        }
        // the callbacks run later, so they keep this row's holder
        final ChildItemHolder holder = c;
       
        
        c.name.setText(i.name);
        c.email.setText(i.email);
      
        // The own-photo path applies when the member id matches the signed-in id and a profile
        // photo is stored.
        if(i.id.equals(LoginActivity.getMyID(context)) && !LoginActivity.getProfilePhoto(context).equals("")){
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
                    	// The fallback is 3px smaller than the 46dp target here, against 5px in
                    	// the branch below.
                    	holder.icon.setImageBitmap(BitmapUtils.getRoundedShape(R.drawable.ic_profile, context, w-3, w-3));
                    }
                });  
        }else{
        	final int w = BitmapUtils.convertDpToPixel(46, context);
            // Members with no image URL get a letter bitmap instead of a Picasso load.
            if(i.image!=null && !i.image.equals("")){
        		Picasso.with(context).load(i.image).resize(w,w)
               .placeholder(R.drawable.ic_profile)
               .transform(new CircleTransform())
               .into(c.icon, new Callback()
               {
                   @Override
                   public void onSuccess() {
                   }

                   @Override
                   public void onError() {
                	   holder.icon.setImageBitmap(BitmapUtils.getRoundedShape(R.drawable.ic_profile, context, w-5, w-5));
                   }
               }); 
        	}else{
        		Bitmap b=BitmapUtils.getLetterBitmap(context, 48, true, i.name);
        		// A photo still loading for this row's earlier member must not replace it.
        		Picasso.with(context).cancelRequest(c.icon);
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
        TextView email;
        ImageView icon;
        
        public ChildItemHolder(View v){
	        this.name = (TextView) v.findViewById(R.id.itemName);
	        this.email = (TextView) v.findViewById(R.id.itemEmail);
	        this.icon = (ImageView)v.findViewById(R.id.itemIcon);
        }
       
    }

}
