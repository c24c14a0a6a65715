/*
 * Turns an inflated image-and-label layout into a checkable tab; a click always checks it, and
 * setChecked swaps the image and text colour directly before notifying two listeners. Each image
 * role has two slots: the drawable shown now, and the default from setDrawables that a failed
 * banner load falls back to. bindBanner loads the normal and pressed images through the
 * BitmapUtils given to setLoader, so setLoader must come first. Only the two-argument constructor
 * sets context and inflates the layout; after the one-argument constructor, tabImage, tabName and
 * context stay null.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.Pic;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class TabView extends LinearLayout implements Checkable {
	/**
	 * Changed only through setChecked, which is also where the image and text colour are switched
	 * to match it.
	 */
	private boolean checked;
	
	/**
	 * Drawables shown for the two states; a successful banner load replaces one of them with a
	 * downloaded bitmap.
	 */
	private Drawable normalDrawable;
	private Drawable checkedDrawable;
	
	/**
	 * Copies kept from setDrawables so a failed banner load can show the original image again.
	 */
	private Drawable defaultNormalDrawable;
	private Drawable defaultCheckedDrawable;
	
	/**
	 * Applied with setTextColor(int) in setChecked and bindBanner, which replaces the
	 * ColorStateList from setTextColors with this single colour.
	 */
	private int defaultTextColor;
	
	private int checkedTextColor;
	
	/**
	 * Null after the one-argument constructor; the load callbacks check it before using resources.
	 */
	private Context context;
	
	private ImageView tabImage;
	private TextView tabName;
	
	private OnCheckedChangeListener checkedChangeListener;
	/** This is an internal-only listener that's separate from the publicly
    * accessible one.
    */
	private OnCheckedChangeListener checkedChangeWidgetListener;
	
	/**
	 * Load targets for BitmapUtils.display; they are never added to the layout, and the bitmap
	 * reaches tabImage through the callbacks instead.
	 */
	private ImageView normalImageView;
	
	private ImageView pressedImageView;
	
	private BitmapUtils bitmapUtils;
    
    /**
     * Does not inflate the layout, so tabImage and tabName stay null and their getters return
     * null.
     */
    public TabView(Context context) {
        super(context);
        normalImageView = new ImageView(context);
        pressedImageView = new ImageView(context);
    }
    
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        normalImageView = new ImageView(context);
        pressedImageView = new ImageView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout with this view as parent, which must happen before initView looks up
        // the image and text children.
        inflater.inflate(R.layout.rtfn_tab_item_view, this);
        initView(this);
    }
    
    private void initView(View view) {
        tabImage = (ImageView) view.findViewById(R.id.imageview);
        tabName = (TextView) view.findViewById(R.id.textview);
        
        // Grey when idle, primary colour when focused, pressed or checked.
        setTextColors(context.getResources().getColor(R.color.rtfn_color_medium_grey), 
    			context.getResources().getColor(R.color.rtfn_app_color_primary), 
    			context.getResources().getColor(R.color.rtfn_app_color_primary), 
    			context.getResources().getColor(R.color.rtfn_app_color_primary));
        tabName.setSingleLine();
		tabName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        
        // Clicking an already checked tab changes nothing, because setChecked ignores an unchanged
        // state.
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setChecked(true);
			}
		});
    }
    
    public void useFastColors(){
        setTextColors(context.getResources().getColor(R.color.rtfn_color_medium_grey),
                context.getResources().getColor(R.color.rtfn_app_color_primary_fast),
                context.getResources().getColor(R.color.rtfn_app_color_primary_fast),
                context.getResources().getColor(R.color.rtfn_app_color_primary_fast));
    }
    
    /**
     * Must be called before bindBanner with a banner whose pic has a normal or pressed address,
     * since display is called on this object.
     */
    public void setLoader(BitmapUtils bu) {
    	bitmapUtils = bu;
	}
    
    public ImageView getTabImage(){
    	return tabImage;
    }
    
    public TextView getTabName(){
    	return tabName;
    }
    
    private void setImageDrawable(Drawable d){
    	tabImage.setImageDrawable(d);
    }
    
    public void setText(int id){
        tabName.setText(id);
    }
    
    public void setText(String text){
        tabName.setText(text);
    }
    
    /**
     * Stores both pairs, sets a state list, then updateImage replaces it with the plain drawable
     * for the current state; if that drawable is null, the state list stays.
     */
    public void setDrawables(Drawable normalDrawable, Drawable checkedDrawable){
        this.normalDrawable = normalDrawable;
        this.defaultNormalDrawable = normalDrawable;
        this.checkedDrawable = checkedDrawable;
        this.defaultCheckedDrawable = checkedDrawable;
        getTabImage().setImageDrawable(createStateDrawable(normalDrawable, checkedDrawable));
        updateImage(normalDrawable, checkedDrawable);
    }
    
    /**
     * Only unfocused and checked are kept for later use; focused and pressed exist only in the
     * state list, which later setChecked or bindBanner calls replace.
     */
    public void setTextColors(int unfocused, int focused, int pressed, int checked){
    	this.defaultTextColor = unfocused;
    	this.checkedTextColor = checked;
        getTabName().setTextColor(createColorStateList(unfocused,focused,pressed,checked));
    }
    
    /**
     * Does nothing for a null banner or pic, not even the title. The two images load
     * independently, and each callback rebuilds the image from the current pair, so either one can
     * finish first.
     */
    public void bindBanner(HomeBanner banner){
    	if(banner != null){
    		Pic pic = banner.getPic();
    		if(pic != null){
    			if(pic.getNormal() != null){
    				bitmapUtils.display(normalImageView, banner.getPic().getNormal(), new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							if(context != null){
								// Wraps the bitmap with the application's resources so the density
								// comes from the display, not from the bitmap.
								normalDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
			    				setImageDrawable(createStateDrawable(normalDrawable, checkedDrawable));
			    				updateImage(normalDrawable, checkedDrawable);
							}
						}
						
						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							if(context != null){
								// Shows the default normal image but leaves normalDrawable as it
								// was, so a later setChecked(false) uses the field's current
								// value.
								setImageDrawable(createStateDrawable(defaultNormalDrawable, checkedDrawable));
								updateImage(defaultNormalDrawable, checkedDrawable);
							}
						}
					});
    			}
    			if(pic.getPressed() != null){
    				bitmapUtils.display(pressedImageView, banner.getPic().getPressed(), new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							if(context != null){
								checkedDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
								setImageDrawable(createStateDrawable(normalDrawable, checkedDrawable));
								updateImage(normalDrawable, checkedDrawable);
							}
						}
						
						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							if(context != null){
								setImageDrawable(createStateDrawable(normalDrawable, defaultCheckedDrawable));
								updateImage(normalDrawable, defaultCheckedDrawable);
							}
						}
					});
    			}
    			
    			setText(banner.getTitle());
    			
    			// Empty or missing colour keeps the current colours; Color.parseColor throws
    			// IllegalArgumentException for text it cannot parse, such as a name it does not
    			// know.
    			if(banner.getColor() != null && banner.getColor().length() > 0){
    				setTextColors(context.getResources().getColor(R.color.rtfn_color_medium_grey), 
							Color.parseColor(banner.getColor()), 
							Color.parseColor(banner.getColor()), 
							Color.parseColor(banner.getColor()));
    			}
    			
    			// Sets a single colour that matches the current checked state, replacing the state
    			// list that setTextColors just built.
    			if(isChecked()){
    				getTabName().setTextColor(checkedTextColor);
    			} else {
    				getTabName().setTextColor(defaultTextColor);
    			}
    		}
    	}
    }
    
    /**
     * Picks p when checked and n otherwise; a null choice leaves the current image in place.
     */
    private void updateImage(Drawable n, Drawable p){
    	if(isChecked()){
			if(p != null){
				getTabImage().setImageDrawable(p);
			}
		} else {
			if(n != null){
				getTabImage().setImageDrawable(n);
			}
		}
    }
    
    private StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable checkedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();        
        //Here the order of the states is important, change with care.
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, checkedDrawable);
        // A StateListDrawable uses the first entry whose states all match, and an empty state set
        // matches every state, so any entry added after it would never be reached.
        stateListDrawable.addState(new int[] { }, normalDrawable);//must be last
        // Sizes the bounds to the intrinsic size; the 1.0f factor leaves it unchanged.
        int targetWidth = Math.round(1.0f * stateListDrawable.getIntrinsicWidth());
        int targetHeight = Math.round(1.0f * stateListDrawable.getIntrinsicHeight());
        stateListDrawable.setBounds(0, 0, targetWidth, targetHeight);
        return stateListDrawable;
    }
    
    private ColorStateList createColorStateList(int unfocused, int focused, int pressed, int checked) {
        // Colours follow the order of states: a view that is both pressed and checked gets the
        // pressed colour, because the first matching entry wins.
        int[] colors = new int[] { pressed, checked, focused, unfocused};
             
        int[][] states = new int[4][];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_checked };
        states[2] = new int[] { android.R.attr.state_focused };            
        states[3] = new int[] { };
  
        ColorStateList colorStateList = new ColorStateList(states,colors);   
        return colorStateList;
    }

	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change; since the values differ here, flipping the flag is the same
		// as assigning the new value.
		if (this.checked != checked) {
            this.checked = !this.checked;
            if(this.checked){
            	// A null checkedDrawable clears the image.
            	getTabImage().setImageDrawable(checkedDrawable);
            	getTabName().setTextColor(checkedTextColor);
            }else{
            	getTabImage().setImageDrawable(normalDrawable);
            	getTabName().setTextColor(defaultTextColor);
            }
            // The public listener is notified before the internal one.
            if (checkedChangeListener != null) {
            	checkedChangeListener.onCheckedChanged(this, this.checked);
			}
            if (checkedChangeWidgetListener != null) {
            	checkedChangeWidgetListener.onCheckedChanged(this, this.checked);
			}
        }
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		// only an unchecked tab can be toggled; a checked one stays checked
		if(!isChecked())
            this.setChecked(!checked);
		
	}
	
	public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of the tab view has changed.
         *
         * @param view      The tab view whose state has changed.
         * @param isChecked The new checked state of view.
         */
        void onCheckedChanged(TabView view, boolean isChecked);
	}
	
	/**
     * Register a callback to be invoked when the checked state of this view
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Register a callback to be invoked when the checked state of this view
     * changes. This callback is used for internal purpose only.
     *
     * @param listener the callback to call on checked state change
     */
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        // Package-private, so only code in this package can register it; it runs after the public
        // listener.
        checkedChangeWidgetListener = listener;
    }

    /**
     * @see android.view.View#onInitializeAccessibilityEvent(android.view.accessibility.AccessibilityEvent)
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Makes accessibility services see this view as TabView rather than LinearLayout.
        event.setClassName(TabView.class.getName());
    }
}
