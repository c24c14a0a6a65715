/*
 * Abstract fragment base for detail-page sections: subclasses fill themselves from a bean in
 * bindData and report countdown finish and restart through the optional SectionListener.
 */
package com.calmebex.market.detail.section;

import com.calmebex.market.base.BaseFragment;

/**
 *
 * ===========================================
 * <p/>
 * 本类主要用于： Section基类
 * ============================================
 */
public abstract class DetailSection extends BaseFragment {

    protected SectionListener listener;

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    public interface SectionListener{
        void onTimerFinish();
        void onTimerRestart();
    }

    public abstract void bindData(Object bean);
}
