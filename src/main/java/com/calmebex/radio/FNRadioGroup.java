/*
 * A RadioGroup-like container that wraps child views left to right into rows and keeps at most one
 * child RadioButton checked. The checked id lives in checkedId. It changes through check(),
 * through a child's own click (InternalCheckedChangeListener), and through adding an already
 * checked RadioButton. Every change is reported through setCheckedId to the OnCheckedListener.
 * InternalHierarchyChangeListener is installed in init() and attaches the check listener to each
 * RadioButton child as it is added. onMeasure computes maxChildHeight and the wrapped height, and
 * onLayout reuses them to place children row by row.
 */
package com.calmebex.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calmebex.resource.ResourceIds;

public class FNRadioGroup extends ViewGroup
{
	// holds the checked id; the selection is empty by default
	private int checkedId = NO_ID;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Receives the new id on every setCheckedId call, including -1 when the selection is cleared.
	 */
	private OnCheckedListener checkedListener;
	// when true, checkedChangeListener discards events
	private boolean ignoreCheckChange = false;
	/**
	 * Same value as View.NO_ID; check() and clearCheck() use the literal -1 with the same meaning.
	 */
	private static final int NO_ID = -1;
	private InternalHierarchyChangeListener hierarchyChangeListener;	
	/**
	 * Set in onMeasure and read in onLayout, so layout depends on a prior measure pass; every
	 * child is laid out with this height, not its own.
	 */
	private int maxChildHeight;
	/**
	 * Pixel margins added around every child; the XML constructor clamps negatives to 0, but
	 * setChildMargins stores values as given and takes effect on the next measure and layout.
	 */
	private int childMarginLeft = 0;
	private int childMarginRight = 0;
	private int childMarginTop = 0;
	private int childMarginBottom = 0;
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return createDefaultLayoutParams();
	}
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return createLayoutParams(attrs);
	}
	public FNRadioGroup(Context context)
	{
		super(context);
		init();
	}
	public FNRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,  ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup );
		// The checked button is only recorded here; its RadioButton is actually checked in
		// onFinishInflate, once the children exist.
		int checkedId = typedArray.getResourceId(ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup_rtfn_checkedButton , NO_ID);  
		 
		if(checkedId != NO_ID)
		{
			this.checkedId = checkedId ;
		}
		// getLayoutDimension returns raw values, so match_parent or wrap_content arrive as
		// negative numbers and are clamped to 0.
		childMarginLeft = typedArray.getLayoutDimension(ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup_rtfn_childMarginLeft, childMarginLeft );
		if(childMarginLeft < 0)
		{
			childMarginLeft = 0;
		}
		childMarginRight  = typedArray.getLayoutDimension( ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup_rtfn_childMarginRight, childMarginRight );
		if(childMarginRight < 0)
		{
			childMarginRight = 0;  
		}
		childMarginTop = typedArray.getLayoutDimension( ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup_rtfn_childMarginTop, childMarginTop );
		if(childMarginTop < 0)
		{
			childMarginTop = 0;
		}
		childMarginBottom = typedArray.getLayoutDimension( ResourceIds.FNRadioGroupStyleable.rtfn_FNRadioGroup_rtfn_childMarginBottom, childMarginBottom );
		if(childMarginBottom < 0)
		{
			childMarginBottom = 0;  
		}
		typedArray.recycle(); 
		init();
	}
	
	public RadioButton findRadioButton(int id)
	{
		View checkedView = findViewById(id);
		// Any non-null view with this id is cast, so a view that is not a RadioButton throws
		// ClassCastException.
		return checkedView != null ? ((RadioButton) checkedView) : null;
	}
	public RadioButton getCurrent()
	{
		// Returns null when nothing is checked, since findViewById with -1 finds no view.
		return findRadioButton( getCheckedRadioButtonId() );
	}
	public void setChildMargins(int left, int top, int right, int bottom)
	{
		childMarginTop = top;
		childMarginLeft = left;
		childMarginRight = right;
		childMarginBottom = bottom;
	}
	public void check(int id)
	{
		// don't even bother
		if (id != -1 && (id == checkedId)){ return; }
		// Each setButtonChecked here also fires the child's InternalCheckedChangeListener, so
		// OnCheckedListener can be notified before the final setCheckedId below.
		if (checkedId != -1) 
		{
			setButtonChecked(checkedId, false);
		}
		if (id != -1) 
		{
			setButtonChecked(id, true);
		}
		setCheckedId(id);
	}
	public int getCheckedRadioButtonId()
	{
		return checkedId;
	}
	public void clearCheck()
	{
		// Unchecks the current button and reports -1; this runs even when nothing was checked.
		check(-1);
	}
	
	public void setOnCheckedChangeListener(OnCheckedListener listener)
	{
		checkedListener = listener;
	}
	private void init()
	{
		checkedChangeListener = new InternalCheckedChangeListener();
		hierarchyChangeListener = new InternalHierarchyChangeListener();
		// Goes through super because the override below only stores a delegate rather than
		// replacing the internal listener.
		super.setOnHierarchyChangeListener(hierarchyChangeListener);
	}
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		// Children are measured first so their measured sizes are available for the row
		// calculation below.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// 找出所有Child中最高的高度
		maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{ 
			View childView = getChildAt(i);
			int childHeight = childView.getMeasuredHeight();
			if(childHeight > maxChildHeight)
			{
				maxChildHeight = childHeight;
			}
		}
		// For a fixed or match_parent height, the incoming spec is used unchanged; only
		// wrap_content triggers the row count below.
		if (params.height != LayoutParams.WRAP_CONTENT)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{ 
			// 高度需要重新计算。
			int right = paddingLeft;
			for (int i = 0; i < getChildCount(); i++)
			{ 
				View childView = getChildAt(i);
				int childWidth = childView.getMeasuredWidth(); 
				// 如果一行容下那就一行 
				if (right + childWidth + (childMarginLeft + childMarginRight) > widthSpecSize - (paddingLeft + paddingRight))
				{
					// 换一行
					paddingTop += (childMarginTop + childMarginBottom + maxChildHeight); 
					right = paddingLeft + (childMarginLeft + childMarginRight) + childWidth;
				}
				else
				{ 
					right += childWidth + (childMarginLeft + childMarginRight);
				}
			}
			paddingTop += paddingBottom;
			// Adds the last row, which the loop never counts because it only counts row breaks.
			paddingTop += (childMarginTop + childMarginBottom + maxChildHeight); 
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(paddingTop, MeasureSpec.EXACTLY));
		}
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		// The width comes from the assigned bounds and not a spec; the wrapping test mirrors
		// onMeasure so rows match the measured height.
		int widthSpecSize = r - l;
		int left = paddingLeft;
		
		for (int i = 0; i < getChildCount(); i++)
		{ 
			View childView = getChildAt(i);
			int childWidth = childView.getMeasuredWidth();
			// 如果一行容下那就一行 
			if (left + childWidth + (childMarginLeft + childMarginRight) > widthSpecSize - (paddingLeft + paddingRight))
			{
				// 换一行
				paddingTop += (childMarginTop + childMarginBottom + maxChildHeight); 
				// Starts the new row at the left padding; left then points past this child and its
				// horizontal margins.
				childView.layout(childMarginLeft + paddingLeft, paddingTop + childMarginTop, paddingLeft + childWidth + childMarginLeft, paddingTop + childMarginTop + maxChildHeight);
				left = paddingLeft + (childMarginLeft + childMarginRight) + childWidth;
			}
			else
			{ 
				childView.layout(childMarginLeft + left, paddingTop + childMarginTop, left + childWidth + childMarginLeft, paddingTop + childMarginTop + maxChildHeight);
				left += (childMarginLeft + childMarginRight) + childWidth;
			}
		}
	}
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener)
	{ 
		// The external listener is chained from InternalHierarchyChangeListener, so the internal
		// child hooks keep working.
		hierarchyChangeListener.delegate = (listener);
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		if (checkedId != NO_ID)
		{
			// The flag stops InternalCheckedChangeListener from reacting while the XML-declared
			// button is checked; setCheckedId then reports it once.
			ignoreCheckChange = true;
			setButtonChecked(checkedId, true);
			ignoreCheckChange = false;
			setCheckedId(checkedId);
		}
	}
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// This runs before super.addView, so the previously checked button is unchecked and the
		// new one's id recorded while the flag keeps the internal listener quiet.
		if (child instanceof RadioButton)
		{
			RadioButton button = ((RadioButton) child);
			if (button.isChecked())
			{
				ignoreCheckChange = true;
				if (checkedId != NO_ID)
				{
					setButtonChecked(checkedId, false);
				}
				ignoreCheckChange = false;
				setCheckedId(button.getId());
			}
		}

		super.addView(child, index, params); 
	}
	private void setCheckedId(int checkedId)
	{
		this.checkedId = checkedId;
		if (checkedListener != null)
		{
			checkedListener.onChecked(this, this.checkedId);
		}
	}
	private void setButtonChecked(int checkedId, boolean checked)
	{
		// The instanceof test also rejects null, so ids that are missing or do not belong to a
		// RadioButton are ignored.
		View checkedView = findViewById(checkedId);
		if (checkedView != null && checkedView instanceof RadioButton)
		{
			((RadioButton) checkedView).setChecked(checked);
		}
	}
	public FNRadioGroup.LayoutParams createLayoutParams(AttributeSet attrs)
	{
		return new FNRadioGroup.LayoutParams(getContext(), attrs);
	}
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
	{
		return params instanceof RadioGroup.LayoutParams;
	}
	protected FNRadioGroup.LayoutParams createDefaultLayoutParams()
	{
		return new FNRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public LayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);
		}
		public LayoutParams(int w, int h)
		{
			super(w, h);
		}
		public LayoutParams(ViewGroup.LayoutParams p)
		{
			super(p);
		}
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr)
		{
			// Missing layout_width or layout_height fall back to WRAP_CONTENT instead of being
			// required in XML.
			if (a.hasValue(widthAttr))
			{
				width = a.getLayoutDimension(widthAttr, "layout_width");
			}
			else
			{
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr))
			{
				height = a.getLayoutDimension(heightAttr, "layout_height");
			}
			else
			{
				height = WRAP_CONTENT;
			}
		}
	}

	public interface OnCheckedListener
	{
		public void onChecked(FNRadioGroup group, int checkedId);
	}

	/**
	 * It runs on any check change, checked or unchecked: it unchecks the recorded button with the
	 * flag set, then records the button that changed.
	 */
	private class InternalCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// prevents from infinite recursion
			if (ignoreCheckChange)
			{
				return;
			}

			ignoreCheckChange = true;
			if (checkedId != -1)
			{
				setButtonChecked(checkedId, false);
			}
			ignoreCheckChange = false;

			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	private class InternalHierarchyChangeListener implements OnHierarchyChangeListener
	{
		private OnHierarchyChangeListener delegate;

		public void onChildViewAdded(View parent, View child)
		{
			// Only direct RadioButton children are hooked; each gets an id so findViewById and
			// checkedId can refer to it.
			if (parent == FNRadioGroup.this && child instanceof RadioButton)
			{
				int id = child.getId();
				// generates an id if it's missing
				if (id == View.NO_ID)
				{
					id = View.generateViewId();
					child.setId(id);
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
			}

			if (delegate != null)
			{
				delegate.onChildViewAdded(parent, child);
			}
		}

		public void onChildViewRemoved(View parent, View child)
		{
			// Detaches the internal listener so a removed button no longer changes this group's
			// selection.
			if (parent == FNRadioGroup.this && child instanceof RadioButton)
			{
				((RadioButton) child).setOnCheckedChangeListener(null);
			}

			if (delegate != null)
			{
				delegate.onChildViewRemoved(parent, child);
			}
		}
	}
	/**
	 * Reported to accessibility services as the platform RadioGroup class.
	 */
	private static final String ACCESSIBILITY_CLASS_NAME = "android.widget.RadioGroup";
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event)
	{
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(ACCESSIBILITY_CLASS_NAME);
	}
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ACCESSIBILITY_CLASS_NAME);
	}
}
