package lib.core.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib.core.bean.BaseBean;
import lib.core.callback.BeanListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;

/**
 * A simple event bus that keeps beans grouped by tag, each group kept sorted.
 */
public class EventBus2 {

    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_LOW = 3;

    /**
     * Maps each tag to its beans; a list is re-sorted on each registration by the beans' natural
     * order.
     */
    private HashMap<String, ArrayList<BaseBean>> listenersByTag = new HashMap<>();

    private EventBus2() {
        // do nothing
    }

    public static EventBus2 getInstance() {
        return EventBusHolder.INSTANCE;
    }

    /**
     * Register a new event.
     * <p/>
     * <p>
     * the bean is added to the list of its tag; a new list is created for an unknown tag
     * </p>
     */
    public synchronized void register(BaseBean bean) {
        if (bean != null) {
            ArrayList<BaseBean> list;
            if (listenersByTag.containsKey(bean.tag)) {
                list = listenersByTag.get(bean.tag);
            } else {
                list = new ArrayList<>();
                listenersByTag.put(bean.tag, list);
            }

            list.add(bean);

            if (list.size() > 1) {
                Collections.sort(list);// Sort list only when it holds more than one bean
            }
        }
    }

    /**
     * Remove all events belong with a specified tag from the bus.
     */
    public synchronized void remove(String tag) {
        if (listenersByTag.containsKey(tag)) {
            listenersByTag.remove(tag);
        }
    }

    /**
     * Remove an event from the bus.
     */
    public synchronized void unregister(BaseBean event) {
        // Removes only the first matching occurrence found, from the first list holding it.
        if (event != null) {
            for (ArrayList<BaseBean> list : listenersByTag.values()) {
                if (list.contains(event)) {
                    list.remove(event);
                    return;
                }
            }
        }
    }

    /**
     * Deliver the beans registered under the default tag to the listener.
     */
    public void subscribe(BeanListener listener) {
        subscribe(BaseBean.TAG, listener);
    }

    /**
     * Deliver the beans registered under a specified tag to the listener, on the main thread.
     * <p><br/>
     * An empty tag means the default tag. Delivery stops after a bean that reports itself aborted.
     * </p>
     */
    public void subscribe(String tag, final BeanListener listener) {

        if (StringUtils2.isEmpty(tag)) {
            tag = BaseBean.TAG;
        }

        ArrayList<BaseBean> list;
        synchronized (this) {
            ArrayList<BaseBean> registered = listenersByTag.get(tag);
            list = registered == null ? null : new ArrayList<>(registered);
        }
        // An unknown tag or an empty list delivers nothing.
        if (StringUtils2.isEmpty(list)) {
            return;
        }

        for (final BaseBean bean : list) {

            // Off the main thread, each delivery is posted to it; the abort check below still runs
            // at once on the caller's thread.
            if (!AppContext.getInstance().isMainThread()) {
                PooledExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBean(bean);
                    }
                });
            } else {
                listener.onBean(bean);
            }

            // Beans after an aborted bean are not delivered.
            if (bean.isReady()) {
                break;
            }
        }
    }

    public synchronized void clear() {
        listenersByTag.clear();
    }

    private static class EventBusHolder {
        private static final EventBus2 INSTANCE = new EventBus2();
    }
}
