package lib.core.bean;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar of the fresh screens: a toolbar whose title is shown in its own centred text
 * view, with a shadow line below it and an extension frame under it.
 */
public class TitleBar extends Toolbar {

    private TextView toolbarTitle;
    private View toolbarShadow;
    private FrameLayout extendFrame;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text view that shows the title from now on. */
    public void setToolbarTitle(TextView toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    /** Shows the title in the title text view, or in the toolbar itself while there is none. */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void setToolbarShadow(View toolbarShadow) {
        this.toolbarShadow = toolbarShadow;
    }

    public View getToolbarShadow() {
        return toolbarShadow;
    }

    public void setExtendFrame(FrameLayout extendFrame) {
        this.extendFrame = extendFrame;
    }

    /** Shows or hides the extension frame under the bar. */
    public void setExtendViewVisibility(boolean visible) {
        if (extendFrame != null) {
            extendFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Puts the view in the bar in place of the title. */
    public void setCustomView(Context context, View view) {
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.GONE);
        }
        addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
