/*
 * Shows a popup inflated from popup_home, either dropped below an anchor view with an arrow
 * pointing at it, or as a bottom-centred toast-style panel with both arrows hidden. The anchor is
 * held only through a weak reference, so each step first checks that it is still alive and does
 * nothing otherwise. show() builds a fresh content view and PopupWindow, registers a scroll
 * listener on the anchor's view tree and wires both close controls to dismiss(). While the popup
 * is up, each scroll re-picks the arrow from the window's isAboveAnchor() result; dismiss()
 * removes that listener and closes the window.
 */
package com.app.ujirani.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.ujirani.R;

import java.lang.ref.WeakReference;

public class ToolTipListItem {

	private static final int X_OFFSET = 0;
	/**
	 * Offsets for both placement modes; with X_OFFSET at 0 the toast stays horizontally centred.
	 */
	private static final int Y_OFFSET = 10;
	private ToolTipListItem.Type mType = Type.ANCHOR;

	private final WeakReference<View> mAnchorViewRef;
	private PopupContentView mPopupContent;
	private PopupWindow mPopupWindow;
	private final Context mContext;
	/**
	 * Set through setNuxDisplayTime; show() only schedules its delayed task when this is above
	 * zero, so 0 or a negative value skips it.
	 */
	private long mNuxDisplayTime = DEFAULT_POPUP_DISPLAY_TIME;
	public static final long DEFAULT_POPUP_DISPLAY_TIME = 4000;

	public enum Type {
        ANCHOR, TOAST 
    }

	/**
	 * scroll listener to update the arrow direction of the popup
	 */
	private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			// Returns early if the anchor has been collected or no popup is showing, so a scroll
			// after dismissal changes nothing.
			if (null == mAnchorViewRef.get() || null == mPopupWindow || !mPopupWindow.isShowing()) {
				return;
			}

			// When the window had to sit above the anchor, the bottom arrow points down at it;
			// otherwise the top arrow points up.
			if (mPopupWindow.isAboveAnchor()) {
				mPopupContent.showBottomArrow();
			} else {
				mPopupContent.showTopArrow();
			}
		}
	};

	/**
	 * Content view of the popup, inflated from the popup_home layout.
	 */
	private class PopupContentView extends FrameLayout {

		private ImageView topArrow;
		private ImageView bottomArrow;
		private View bodyFrame;
		public View closeBtn;
		public ImageView xOut;
		private Context context;
		
		public PopupContentView(Context context) {
			super(context);
			this.context = context;
			init();
		}
		
		private void init() {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
	        inflater.inflate(R.layout.popup_home, this);
	        topArrow = (ImageView) findViewById(R.id.homeUpArrow);
	        bottomArrow = (ImageView) findViewById(R.id.homeDownArrow);
	        bodyFrame = findViewById(R.id.homePromptBody);
	        closeBtn = findViewById(R.id.promptReviewSettings);
	        xOut = (ImageView) findViewById(R.id.homePromptClose);
		}

		public void showTopArrow() {
			topArrow.setVisibility(View.VISIBLE);
			bottomArrow.setVisibility(View.INVISIBLE);
		}

		public void showBottomArrow() {
			topArrow.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.VISIBLE);
		}

		/**
		 * Passing true gives the same result as showTopArrow; false hides both arrows, which TOAST
		 * mode uses because it has no anchor to point at.
		 */
		public void enableArrows(boolean isEnabled) {
			if(isEnabled){
				topArrow.setVisibility(View.VISIBLE);
				bottomArrow.setVisibility(View.INVISIBLE);
			} else {
				topArrow.setVisibility(View.INVISIBLE);
				bottomArrow.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 
	 * Constructor using the anchor view's context
	 */
	public ToolTipListItem(View anchorView) {
		// Defaults to ANCHOR type; the anchor's context must be an Activity because show() casts
		// it to one to read the window size.
		mAnchorViewRef = new WeakReference<View>(anchorView);
		mContext = anchorView.getContext();
	}

	/**
	 * 
	 * Constructor to specify a type
	 */
	public ToolTipListItem(View anchorView, ToolTipListItem.Type type, Context context) {
		// show() inflates with this context rather than the anchor's and casts it to Activity, so
		// anything else makes show() throw ClassCastException.
		mType = type;
		mAnchorViewRef = new WeakReference<View>(anchorView);
		mContext = context;
	}

	/**
	 * 
	 * Call to show the Popup
	 */
	public void show() {
		if(null != mAnchorViewRef.get()) {
			// A popup this tip is still showing is closed before the new one replaces it.
			dismiss();
			mPopupContent = new PopupContentView(mContext);
	
			// The decor view's size caps the measurement below; while the window is not yet laid
			// out it is 0, and the AT_MOST specs then limit the content to zero size.
			final Window window = ((Activity) mContext).getWindow();
			final View decorView = window.getDecorView();
			final int screenWidth = decorView.getWidth();
			final int screenHeight = decorView.getHeight();
	
			// register scroll listener
			registerObserver();
			
			// measure contents and create popup
			mPopupContent.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
			// The window takes the measured size, so the content has to be measured before this
			// line.
			mPopupWindow = new PopupWindow(mPopupContent, mPopupContent.getMeasuredWidth(), mPopupContent.getMeasuredHeight());
	
			switch(mType) {
				case TOAST:
					mPopupWindow.setAnimationStyle(R.style.ToastDialogAnimation);
					mPopupContent.enableArrows(false);
					mPopupWindow.showAtLocation(mAnchorViewRef.get(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, X_OFFSET, Y_OFFSET);
					break;
				case ANCHOR:
				default:
					// The window is placed first because updateArrows returns early unless the
					// popup is already showing.
					mPopupWindow.showAsDropDown(mAnchorViewRef.get(), X_OFFSET, -8);
					updateArrows();
			}
			
			if(mNuxDisplayTime > 0) {
				mPopupContent.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, mNuxDisplayTime);
			}
			mPopupWindow.setTouchable(true);
			// Both close controls go through dismiss(), so tapping either one also unregisters the
			// scroll listener.
			mPopupContent.closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			mPopupContent.xOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		
			
		}
	}

	public void setNuxDisplayTime(long time) {
		mNuxDisplayTime = time;
	}


	/**
	 * Makes the same choice as the scroll listener, applied once right after showAsDropDown.
	 */
	private void updateArrows() {
		if(null != mPopupWindow && mPopupWindow.isShowing()) {
			if (mPopupWindow.isAboveAnchor()) {
				mPopupContent.showBottomArrow();
			} else {
				mPopupContent.showTopArrow();
			}
		}
	}

	/**
	 * 
	 * Call to dismiss the popup. Also removes the scroll listener.
	 */
	public void dismiss() {
		unregisterObserver();
		if(null != mPopupWindow) {
			// Any exception from PopupWindow.dismiss is printed instead of reaching the caller;
			// mPopupWindow is not cleared, so later calls dismiss the same window again.
			try {
				mPopupWindow.dismiss();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void registerObserver() {
		// Removing first means repeated show() calls never leave the same listener attached twice.
		unregisterObserver(); // clear out old first
		if(null != mAnchorViewRef.get()) {
			mAnchorViewRef.get().getViewTreeObserver().addOnScrollChangedListener(this.mScrollListener);
		}
	}

	private void unregisterObserver() {
		if(null != mAnchorViewRef.get()) {
			mAnchorViewRef.get().getViewTreeObserver().removeOnScrollChangedListener(this.mScrollListener);
		}
	}
}
