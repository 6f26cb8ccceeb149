/*
 * Shows a popup holding a horizontal, scrollable row of tappable items, each with an optional
 * icon, an optional title and a background color, plus a triangle pointer tinted to match the item
 * it points at. Callers build it once, add items with addActionItem, set a click listener, then
 * call show with the anchor view. Each item passes its insertion position and action id to the
 * listener. show places the window using the screen width and the app's stored height, then
 * schedules its own dismissal through the handler; touches outside the popup also close it.
 */
package com.belrinex.autism.en.avaz.morphology;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;

import java.util.ArrayList;
import java.util.List;

public class MorphologyView implements PopupWindow.OnDismissListener {
	/**
	 * Kept in insertion order, so an index here equals the position passed to the click listener
	 * and the item index used by showArrow.
	 */
	private List<MorphologyItem> actionItems = new ArrayList<MorphologyItem>();
	LayoutInflater inflater;
	PopupWindow mWindow;
	WindowManager mWindowManager;
	View mRootView;
	private Triangle mArrowUp;
	LinearLayout mTrack;
	HorizontalScrollView mScroller;
	OnActionItemClickListener mItemClickListener;
	/**
	 * Number of items added so far; it is also the next item's position and decides whether a
	 * separator goes before it.
	 */
	private int mChildPos;
	/**
	 * Popup width measured on the first show and reused afterwards, so items added after that
	 * first show do not change it.
	 */
	int rootWidth=0;
	/**
	 * Message code the handler treats as a request to close the popup.
	 */
	int CANCEL_DIALOG = 0;
	protected Handler handler;
	public MorphologyView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater
				.inflate(com.belrinex.autism.en.avaz_lite.R.layout.morphology, null);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTrack = (LinearLayout) mRootView.findViewById(com.belrinex.autism.en.avaz_lite.R.id.tracks);
		mScroller = (HorizontalScrollView) mRootView
				.findViewById(com.belrinex.autism.en.avaz_lite.R.id.scroller);

		mArrowUp = (Triangle) mRootView.findViewById(com.belrinex.autism.en.avaz_lite.R.id.arrow_up);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRootView);

		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setOutsideTouchable(true);
		mWindow.setTouchable(true);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		mChildPos = 0;
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it; both branches return false, so the event is
				// never consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return false;
				}
				return false;
			}
		});
		mWindow.setAnimationStyle(com.belrinex.autism.en.avaz_lite.R.style.MorphologyAnimation);
		// Receives the delayed CANCEL_DIALOG message queued by show, which is what closes the
		// popup automatically.
		handler= new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what==CANCEL_DIALOG)
				{
					dismiss();
				}
				return false;
			}
		});
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(MorphologyView source, int pos,
				int actionId);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public MorphologyItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void addActionItem(MorphologyItem action) {
		actionItems.add(action);

		String title = action.getTitle();
		Drawable icon = action.getIcon();
		int bgColor = action.getBGColor();

		View container = inflater.inflate(com.belrinex.autism.en.avaz_lite.R.layout.morphology_item,
				null);
		container.setBackgroundColor(bgColor);

		ImageView img = (ImageView) container.findViewById(com.belrinex.autism.en.avaz_lite.R.id.iv_icon);
		TextView text = (TextView) container.findViewById(com.belrinex.autism.en.avaz_lite.R.id.tv_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Captured before mChildPos is incremented, so the first item reports 0, the second 1, and
		// so on.
		final int pos = mChildPos;
		final int actionId = action.getActionId();

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(MorphologyView.this, pos,
							actionId);
				}
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

// Separators go only between items, so the track holds item, separator, item and so on; three
// items give five children.
if (mChildPos!=0)
{
	View seperator = inflater.inflate(com.belrinex.autism.en.avaz_lite.R.layout.quick_horiz_separator,
			null);
	seperator.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	mTrack.addView(seperator);
}
		mTrack.addView(container);
		mChildPos++;
	}

	/**
	 * Clears the window reference so that later dismiss calls do nothing.
	 */
	@Override
	public void onDismiss() {
		mWindow=null;
	}

	public void dismiss() {
		// Skips the call when the window is gone or already hidden; any exception from dismissing
		// is caught and dropped.
		try {
			if (mWindow!=null) {
				if (mWindow.isShowing()) {
					mWindow.dismiss();
				}
			}

		}catch(Exception e)
		{

		}
	}

	public void show(View anchor) {
		int xPos, yPos, arrowPos,xOffset=20,yOffset=30;
		int[] location = new int[2];
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}
		// Usable width is 9.5/10.5 of the display width; a 1050-pixel display gives 950.
		int screenSize=(int)((mWindowManager.getDefaultDisplay().getWidth()/10.5f)*9.5f);
		anchor.getLocationOnScreen(location);
		// An anchor whose right edge passes that limit is treated as if it sat one anchor-width
		// further left.
		if((location[0]+anchor.getWidth())>screenSize)
		{
			location[0]=location[0]-anchor.getWidth();
		}
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// If the popup would overflow on the right, its right edge is aligned with the anchor's,
		// it is kept within the limit, and it stays at least xOffset from the left. With limit
		// 950, rootWidth 400, anchor left 700 and anchor width 100, xPos is 700-300=400, which
		// passes both clamps.
		if (anchorRect.left + rootWidth > screenSize) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			if((xPos+rootWidth)>screenSize)
			{
				xPos=screenSize-rootWidth;
			}
			if(xPos<xOffset)
			{
				xPos=xOffset;
			}
		} else {
			// Otherwise an anchor wider than the popup centers the popup on it, and a narrower one
			// left-aligns the two.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		// Arrow offset inside the popup; in the example above, anchor center 750 minus xPos 400
		// gives 350.
		arrowPos = anchorRect.centerX() - xPos;

		// Vertical position is 2.5/10.1 of the app's stored height minus yOffset, so it does not
		// follow the anchor's own y.
		int dyTop = (int)((BelriNexActivity.appDataHandler.getHeight()/10.1f)*2.5f);

		showArrow(arrowPos);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, dyTop-yOffset);
		// Window width is the scroller's measured width, capped at the usable limit.
		if (mScroller.getMeasuredWidth()>screenSize) {
			mWindow.update(screenSize, ViewGroup.LayoutParams.WRAP_CONTENT);
		}else
		{
			mWindow.update(mScroller.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Restarts the auto-dismiss timer at 1.5 s per item, so four items close after 6 seconds;
		// a repeat show drops the earlier pending message.
		handler.removeMessages(CANCEL_DIALOG);
		handler.sendEmptyMessageDelayed(CANCEL_DIALOG,actionItems.size()*1500);
	}

	/**
	 * Centers the triangle on arrowPos and tints it with the background color of the item under
	 * that point.
	 */
	private void showArrow(int arrowPos) {
		final int arrowWidth = mArrowUp.getMeasuredWidth();
		mArrowUp.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrowUp
				.getLayoutParams();
		param.leftMargin = arrowPos - arrowWidth / 2;
		int size = 0;
		int count=0;
		// Sums the widths of LinearLayout children only, with count as the item index. The first
		// item whose running right edge passes arrowPos supplies the color: items 100 wide with
		// arrowPos 250 reach 300 at the third item, index 2. If none passes, the color is left
		// unchanged.
		for (int i=0; i<mTrack.getChildCount();i++) {
			View v=mTrack.getChildAt(i);
			if ((v instanceof LinearLayout))
			{
				size += v.getMeasuredWidth();
				if (size > arrowPos) {
					actionItems.get(count).getBGColor();
					mArrowUp.setColor(actionItems.get(count).getBGColor());
					return;
				}
				count++;
			}

		}
	}
}
