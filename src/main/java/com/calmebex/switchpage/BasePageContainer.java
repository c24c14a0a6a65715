package com.calmebex.switchpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A stack of list pages that slide: the base page lies underneath, and page1 and page2 take turns
 * as the front page (shown) and the back page (loaded next). slideOutPage brings the back page in
 * from the right over the front one; slideInPage moves the front page out to the right and shows
 * the back page. Either way the two then swap roles.
 */
public abstract class BasePageContainer extends FrameLayout {

    private static final long SLIDE_MILLIS = 250;

    protected BasePageView basePage;
    protected BasePageView page1;
    protected BasePageView page2;
    protected BasePageView frontPage;
    protected BasePageView backPage;

    private boolean animating;

    public BasePageContainer(Context context) {
        this(context, null);
    }

    public BasePageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        basePage = createPage(context, State.BASEPAGE);
        page1 = createPage(context, State.PAGE1);
        page2 = createPage(context, State.PAGE2);
        LayoutParams full = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(basePage, full);
        addView(page2, new LayoutParams(full));
        addView(page1, new LayoutParams(full));
        frontPage = page1;
        backPage = page2;
        backPage.setVisibility(View.INVISIBLE);
    }

    /** Makes the page of the given role. */
    protected abstract BasePageView createPage(Context context, State state);

    /** False while a page is sliding. */
    public boolean isAnimationIdle() {
        return !animating;
    }

    /** Shows the back page, scrolled to position, sliding it in from the right over the front one. */
    protected void slideOutPage(int position, boolean animated) {
        final BasePageView incoming = backPage;
        final BasePageView outgoing = frontPage;
        incoming.setViewScrollPosition(position);
        incoming.bringToFront();
        incoming.setVisibility(View.VISIBLE);
        finishOrAnimate(incoming, getWidth(), 0, animated, new Runnable() {
            @Override
            public void run() {
                outgoing.setVisibility(View.INVISIBLE);
                swap(incoming, outgoing);
            }
        });
    }

    /** Moves the front page out to the right and shows the back page, scrolled to position. */
    protected void slideInPage(int position, boolean animated) {
        final BasePageView leaving = frontPage;
        final BasePageView revealed = backPage;
        revealed.setViewScrollPosition(position);
        revealed.setVisibility(View.VISIBLE);
        leaving.bringToFront();
        finishOrAnimate(leaving, 0, getWidth(), animated, new Runnable() {
            @Override
            public void run() {
                leaving.setVisibility(View.INVISIBLE);
                leaving.setTranslationX(0);
                swap(revealed, leaving);
            }
        });
    }

    private void swap(BasePageView front, BasePageView back) {
        frontPage = front;
        backPage = back;
        animating = false;
    }

    private void finishOrAnimate(View view, float from, float to, boolean animated, final Runnable end) {
        animating = true;
        if (!animated) {
            view.setTranslationX(to);
            end.run();
            return;
        }
        view.setTranslationX(from);
        view.animate().translationX(to).setDuration(SLIDE_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
    }
}
