package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one TabView checked at a time in the manner of RadioGroup and reports its id. checkedId -1
 * means none is checked.
 */
public class TabGroup extends LinearLayout {

  // holds the checked id; the selection is empty by default
  private int checkedId = -1;
  // tracks children tab views checked state
  private TabView.OnCheckedChangeListener tabCheckListener;
  // when true, tabCheckListener discards events
  private boolean updatingChecked = false;
  // the child change listener, which we use to be notified whenever a
  // child is added or removed; it forwards the events to the user's listener
  private HierarchyChangeForwarder hierarchyForwarder;
  // user registered checked state listener
  private OnCheckedChangeListener checkedChangeListener;

  public TabGroup(Context context) {
    super(context);
    init();
  }

  public TabGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    tabCheckListener = new TabCheckListener();
    hierarchyForwarder = new HierarchyChangeForwarder();
    super.setOnHierarchyChangeListener(hierarchyForwarder);
  }

  @Override
  public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
    // The forwarder stays installed, and a user listener is only chained behind it.
    hierarchyForwarder.delegateListener = listener;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // checks the appropriate tab view as requested in the XML file
    if (checkedId != -1) {
      updatingChecked = true;

      setTabChecked(checkedId, true);

      updatingChecked = false;
      setCheckedId(checkedId);
    }
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // The id is read before super.addView, so an id generated in onChildViewAdded is not set yet.
    // A checked tab without an id records -1.
    if ((child instanceof TabView) && ((TabView) child).isChecked()) {
      // Set so that unchecking the old tab does not re-enter TabCheckListener.
      updatingChecked = true;
      if (checkedId != -1) {
        setTabChecked(checkedId, false);
      }
      updatingChecked = false;
      setCheckedId(child.getId());
    }
    super.addView(child, index, params);
  }

  /**
   * 勾选指定id
   * <p/>
   * when passing -1 to the id parameter, the current
   * selection is cleared
   */
  public void check(int id) {
    // don't even bother
    if (id != -1 && (id == checkedId)) {
      return;
    }

    // check(-1) with nothing checked still gets here and reports -1 to the listener.
    if (checkedId != -1) {
      updatingChecked = true;
      setTabChecked(checkedId, false);
      updatingChecked = false;
    }

    if (id != -1) {
      setTabChecked(id, true);
    }
    setCheckedId(id);
  }

  /**
   * 选中操作及 回调
   *
   * @param id the id of the checked TabView
   */
  private void setCheckedId(int id) {
    checkedId = id;
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(this, checkedId);
    }
  }

  private void setTabChecked(int id, boolean checked) {
    // findViewById searches the whole subtree, not only direct children. Ids that match no TabView
    // are ignored.
    View checkView = findViewById(id);
    if (checkView != null && (checkView instanceof TabView)) {
      ((TabView) checkView).setChecked(checked);
    }
  }

  /**
   * 获取被选中的TabView id
   *
   * @return the id of the selected tab view in this group
   */
  public int getCheckedTabViewId() {
    return checkedId;
  }

  /**
   * 清理勾选状态
   */
  public void clearCheck() {
    check(-1);
  }

  /**
   * 选中类型监听
   * <p/>
   * the listener, or null to clear
   */
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    checkedChangeListener = listener;
  }

  /**
   * <p>For add and remove view change listener </p>
   */
  private class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

    /**
     * <p>holds the user register ViewGroup.OnHierarchyChangeListener</p>
     */
    private OnHierarchyChangeListener delegateListener;

    @Override
    public void onChildViewAdded(View parent, View child) {
      if (parent == TabGroup.this && (child instanceof TabView)) {
        int id = child.getId();
        if (id == View.NO_ID) {
          // Every TabView needs an id, because checking works through findViewById.
          id = View.generateViewId();
          child.setId(id);
        }
        ((TabView) child).setOnCheckedChangeWidgetListener(tabCheckListener);
      }

      if (delegateListener != null) {
        delegateListener.onChildViewAdded(parent, child);
      }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
      if (parent == TabGroup.this && (child instanceof TabView)) {
        ((TabView) child).setOnCheckedChangeWidgetListener(null);
      }

      if (delegateListener != null) {
        delegateListener.onChildViewRemoved(parent, child);
      }
    }
  }

  /**
   * <p>Listens to the children's checked state, unchecks the previously
   * checked tab view and records the newly checked one.</p>
   */
  private class TabCheckListener implements TabView.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(TabView view, boolean isChecked) {
      // prevents from infinite recursion
      if (updatingChecked) {
        return;
      }

      updatingChecked = true;
      if (checkedId != -1) {
        setTabChecked(checkedId, false);
      }
      updatingChecked = false;

      // isChecked is not read, so any change a tab reports records that tab's id.
      int id = view.getId();
      setCheckedId(id);
    }
  }

  /**
   * <p>Interface definition for a callback to be invoked
   * when the checked tab view changed in this group.</p>
   */
  public interface OnCheckedChangeListener {

    /**
     * <p>Called when the checked {@link TabView}
     * has changed. When the selection is cleared, changedId is
     * {@link View#NO_ID}.</p>
     *
     * @param group     the group in which the checked tab view has changed
     * @param changedId the unique identifier of the newly checked tab view
     */
    void onCheckedChanged(TabGroup group, int changedId);
  }
}
