/*
 * Abstract base that pairs each bean with an Integer priority and a tag, and orders beans by
 * priority; an omitted priority defaults to 2 and an omitted tag to this class's name, TAG.
 */
package lib.core.bean;

import lib.core.callback.Dispatcher;

public abstract class BaseBean implements Comparable, Dispatcher {

    public static final String TAG = BaseBean.class.getName();

    private Integer priority ;
    public String tag ;

    protected BaseBean() {
        this(2);
    }

    protected BaseBean(Integer priority) {
        this(priority, TAG);
    }

    protected BaseBean(String tag) {
        this(2, tag);
    }

    protected BaseBean(Integer priority, String tag) {
        this.priority = priority ;
        this.tag = tag ;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof BaseBean) {
            BaseBean that = (BaseBean) another;
            return priority.compareTo(that.priority);
        }
        // Arguments that are not BaseBean compare as equal.
        return 0;
    }
}
