/*
 * Keeps a process-wide registry of live activities, both in one insertion-ordered list and grouped
 * under string tags, and wraps the calls that start new screens. Activities enter through
 * addActivityWithTag (addActivity uses the class's TAG), which appends each one to its tag's list
 * and to the shared list. The last entry of the shared list is treated as the top. The finish
 * methods unregister entries before calling Activity.finish, and exit finishes everything before
 * ending the process. The start methods build an Intent from a source activity, a target class,
 * optional extras and flags, then hand it to startActivity or startActivityForResult.
 */
package com.torsano.lib.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DESC: activity操作工具类（栈化）
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityStack {
    /**
     * Default tag under which addActivity and removeActivity file activities; its value is the
     * fully qualified class name.
     */
    public static final String TAG = ActivityStack.class.getName();

    /**
     * 单例模式
     */
    private static class ActivityStackHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call, so JVM class initialisation makes this lazy creation run a single time.
         */
        private static final ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.instance;
    }


    /**
     * 用于记录应用中所有的Activity  CopyOnWriteArrayList线程安全
     */
    private CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<Activity>();


    /**
     * 特色功能：根据TAG记录Activity
     * 这样可以根据不同的TAG类型来区分进行finish Activity
     * 比如：finish(String tag);
     */
    private static HashMap<String, CopyOnWriteArrayList<Activity>> activitiesByTag;


    /**
     * The constructor is public, so instances other than the singleton can be made, and each
     * construction replaces the static tag map, which discards every tag recorded so far.
     */
    public ActivityStack() {
        activitiesByTag = new HashMap<String, CopyOnWriteArrayList<Activity>>();
    }

    /**
     * 添加Activity到activities数组中，便于后期的finish
     */
    public void addActivity(Activity activity) {
        addActivityWithTag(TAG, activity);
    }

    /**
     * 自定义TAG，用这个更加灵活
     */
    public void addActivityWithTag(String tag, Activity activity) {
        // Re-creates the map only if it is null; the constructor normally sets it.
        if (activitiesByTag == null) {
            activitiesByTag = new HashMap<String, CopyOnWriteArrayList<Activity>>();
        }
        CopyOnWriteArrayList<Activity> mlist = null;
        // A tag seen for the first time gets a new list; for a known tag, the put below stores the
        // same list again.
        if (activitiesByTag.containsKey(tag)) {
            mlist = activitiesByTag.get(tag);
        } else {
            mlist = new CopyOnWriteArrayList<Activity>();
        }
        // Duplicates are not checked: adding the same activity twice stores it twice in both
        // lists.
        mlist.add(activity);
        activitiesByTag.put(tag, mlist);

        // 为保证默认能取到数据，故添加数据在这里亦要处理..
        if (this.activities == null) {
            this.activities = new CopyOnWriteArrayList<Activity>();
        }
        // Every activity also goes to the shared list whatever its tag, so getTopActivity returns
        // the most recently added one across all tags.
        this.activities.add(activity);
    }


    /**
     * 从activities数组中移除activity
     */
    public void removeActivity(Activity activity) {
        // Only the default TAG entry is looked up. The activity leaves the shared list only if
        // that tag has been used, and an activity registered under another tag stays in that tag's
        // list.
        removeActivityWithTag(TAG, activity);
    }

    public void remove(String tag) {
        // Passing null drops the whole tag entry without finishing its activities or touching the
        // shared list.
        removeActivityWithTag(tag, null);
    }

    public void removeActivityWithTag(String tag, Activity activity) {
        // An unknown tag does nothing, even for an activity that is in the shared list.
        if (activitiesByTag.containsKey(tag)) {
            if (activity == null) {
                activitiesByTag.remove(tag);
            } else {
                activitiesByTag.get(tag).remove(activity);
                // 由于一个activity已经被finish，则从activities中remove掉
                // 为方便finish掉除当前top这外的所有activity提供了方便（见finishOtherActivities()）
                if (activities.contains(activity)) activities.remove(activity);
            }
        }
    }


    /**
     * 获取当前堆栈顶部的Activity实例（最后添加的Activity）
     */
    public Activity getTopActivity() {
        // On an empty stack null is returned, which the null checks in callers handle.
        if (activities.isEmpty()) {
            return null;
        }
        // Last element of the insertion-ordered list; for example, after adding A and then B the
        // top is B.
        return activities.get(activities.size() - 1);
    }

    /**
     * 结束当前的Activity
     */
    public void finish() {
        Activity activity = getTopActivity();
        if (activity != null) {
            // Unregisters before finishing. Removal goes through the default tag, as in
            // removeActivity.
            removeActivity(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定TAG的Activity
     */
    public void finish(String tag) {
        if (activitiesByTag.containsKey(tag)) {
            // Iterates the tag's own list. finishActivity removes only through the default tag, so
            // the explicit remove above it takes the entry out of the shared list even when the
            // default tag is absent.
            for (Activity mActivity : activitiesByTag.get(tag)) {
                activities.remove(mActivity);
                finishActivity(mActivity);
            }
            // 为正确反映执行结果，必须清空tag对应字段
            activitiesByTag.remove(tag);
        }
    }

    /**
     * 根据指定class来结束Activity
     */
    public void finishActivitiesByClass(Class<?> cls) {
        // The list is copy-on-write, so the loop walks a snapshot and removals do not skip entries.
        for (Activity mActivity : activities) {
            // Matches the exact runtime class only, so subclasses of cls are not finished.
            if (mActivity != null && mActivity.getClass().equals(cls) ){
                finishActivity(mActivity);
            }
        }
    }


    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        for (Activity mActivity : activities) {
            if (mActivity != null) {
                finishActivity(mActivity);
            }
        }
        // Clearing afterwards also drops entries that finishActivity did not remove.
        activities.clear();
        activitiesByTag.clear();
    }

    /**
     * 结束除当前top之外的所有activity
     */
    public void finishOtherActivities() {
        // The top is read anew on every pass; the loop walks a snapshot, so removals skip no entry.
        for (Activity mActivity : activities) {
            if (mActivity != null && !getTopActivity().equals(mActivity)) {
                finishActivity(mActivity);
            }
        }
    }


    /**
     * 退出应用程序
     */
    public void exit() {
        try {
            // finishAllActivities runs before System.exit(0), so finish is requested on each
            // registered activity first; the catch only sees exceptions thrown before the process
            // ends.
            finishAllActivities();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从背后回到home桌面
     */
    public void returnToHome(Activity activity) {
        // ACTION_MAIN with CATEGORY_HOME targets the home screen, and NEW_TASK puts that launch in
        // its own task. The app's activities are neither finished nor unregistered.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(intent);
    }


    //////////活动跳转解决方案////////////


    /**
     * 统一的startActivity入口
     */
    public void startIntent(Activity fromActivity, Intent mintent) {
        // Single launch point for startActivity, startActivityWithBundle, startActivityWithAction
        // and the new-task and clear-task starts; the for-result variants call
        // startActivityForResult on the source directly instead.
        fromActivity.startActivity(mintent);
    }

    /**
     * 直接跳转界面
     *
     * @param fromActivity
     * @param toCls
     */
    public void startActivity(Activity fromActivity, Class<?> toCls) {
        startActivityWithBundle(fromActivity, toCls, null);
    }

    public void startActivityWithBundle(Activity fromActivity, Class<?> toCls, Bundle toBnd) {
        Intent intent = new Intent(fromActivity, toCls);
        if (toBnd != null) { // 预设Bundle数据
            intent.putExtras(toBnd);
        }
        startIntent(fromActivity, intent);
    }

    /**
     * 指定Action方式跳转界面，在清单文件中设置
     *
     * @param fromActivity
     * @param nextClass
     * @param action
     * @param bundle
     */
    public void startActivityWithAction(Activity fromActivity, Class<?> nextClass,
                                  String action, Bundle bundle) {
        Intent intent = new Intent(fromActivity, nextClass);
        // The explicit class component decides the target, so the action does not pick the
        // activity; it is only carried along for the started activity to read.
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startIntent(fromActivity, intent);
    }


    /**
     * startActivityForResult
     *
     * 指定Action方式跳转界面，在清单文件中设置
     *
     * @param fromActivity
     * @param nextClass
     * @param action
     * @param mBundle
     * @param requestCode
     */
    public void startActivityForResultWithAction(Activity fromActivity, Class<?> nextClass,
                                                 String action, Bundle mBundle, int requestCode) {

        Intent intent = new Intent(fromActivity, nextClass);
        // 设置intent的Action属性
        intent.setAction(action);
        if (mBundle != null) {
            //把bundle数据添加到intent当中
            intent.putExtras(mBundle);
        }
        // requestCode is handed back in the source activity's onActivityResult, which is how a
        // result is matched to this launch.
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Activity fromActivity, Class<?> nextClass,
                                 int requestCode) {
        startActivityForResultWithBundle(fromActivity, nextClass, null, requestCode);
    }


    public void startActivityForResultWithBundle(Activity fromActivity, Class<?> nextClass,
                                                 Bundle mBundle, int requestCode) {

        Intent intent = new Intent(fromActivity, nextClass);
        if (mBundle != null) {
            //把bundle数据添加到intent当中
            intent.putExtras(mBundle);
        }
        fromActivity.startActivityForResult(intent, requestCode);
    }


    /**
     * 直接跳转界面
     *
     * @param fromActivity
     * @param cls
     */
    public void startNewTask(Activity fromActivity, Class<?> cls) {
        startNewTaskWithBundle(fromActivity, cls, null);
    }

    /**
     *  该Activity是作为一个新task来启动的，那么它所在的栈一定也要重新创建一个task栈，不能把自己放入请求它的.
     *
     * @param fromActivity
     * @param cls
     * @param bundle
     */
    public void startNewTaskWithBundle(Activity fromActivity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(fromActivity, cls);
        // NEW_TASK is added without CLEAR_TASK, so any activities already in the target task are
        // kept, unlike startClearTask.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Intent 对象添加一个启动标志
        if (bundle != null) { // 预设Bundle数据
            intent.putExtras(bundle);
        }
        startIntent(fromActivity, intent);
    }


    /**
     * CLEAR_TASK is added together with FLAG_ACTIVITY_NEW_TASK, since it has effect only in
     * combination with it.
     */
    public void startClearTask(Activity fromActivity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(fromActivity, cls);
        //Intent.FLAG_ACTIVITY_CLEAR_TASK : 该栈被完全被清空了,
        // Intent.FLAG_ACTIVITY_NEW_TASK : 由它启动时，如果含有Intent.FLAG_ACTIVITY_NEW_TASK这个标志位，会被放到一个新的栈，一般要配合Intent.FLAG_ACTIVITY_MULTIPLE_TASK属性来使用
        //Intent.FLAG_ACTIVITY_CLEAR_TOP : 此标志的意思是如果你要启动的Activity已经在栈中，那么就把这个Activity上的Activity都清除掉
        // Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS: 具有此标记的 Activity 不会出现在历史 Activity 的列表中，当某些情况下我们不希望用户通过历史列表回到我们的 Activity 的时候这个标记比较有用。
        //Intent.FLAG_ACTIVITY_MULTIPLE_TASK: 和Intent.FLAG_ACTIVITY_NEW_TASK属性搭配使用就能表现和singleTask一样的行为了。

        // 该栈被完全被清空了
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 通过FLAG_ACTIVITY_CLEAR_TASK来完成清理整个任务栈，需配合FLAG_ACTIVITY_NEW_TASK才生效
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startIntent(fromActivity, intent);
    }

}
