/*
 * Process-wide singleton holding up to ten pending Task objects in one static LinkedList, with
 * removal by object or by URL and a duplicate check on URL plus body. The list is not
 * synchronized, and getTasks hands out the live list.
 */
package lib.core.request;

import java.util.LinkedList;
import lib.core.util.StringUtils2;

public class TaskQueue {

    // 请求列表。
    private static LinkedList<Task> pendingRequests = new LinkedList<Task>();

    private static class InstanceHolder {
        private static final TaskQueue INSTANCE = new TaskQueue();
    }

    private TaskQueue() {}

    public static final TaskQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void add(Task request) {
        // An eleventh task is dropped silently, with no signal to the caller.
        if (pendingRequests.size() < 10){
            pendingRequests.add(request);
        }
    }

    public void removeByUrl(String url) {
        for (Task request : pendingRequests) {
            if (url.equals(request.url())) {
                pendingRequests.remove(request);
                // Breaking right after removal is required: continuing the for-each over the
                // modified LinkedList would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public void remove(Task request) {
        pendingRequests.remove(request);
    }

    public LinkedList<Task> getTasks() {
        return pendingRequests;
    }

    public boolean hasMatchingBody(String url, Object body) {

        for (Task task : pendingRequests) {
            String temp = task.url();
            if (!url.equals(temp)) {
                continue;
            }

            // A null body matches any task with the same URL; for example, url "a" with a null
            // body returns true if any pending task has url "a".
            if (StringUtils2.isNull(body)) {
                return true;
            }
            else if (body instanceof android.support.v4.util.ArrayMap && task.getBody() instanceof android.support.v4.util.ArrayMap) {
                android.support.v4.util.ArrayMap map1 = (android.support.v4.util.ArrayMap) body;
                android.support.v4.util.ArrayMap map2 = (android.support.v4.util.ArrayMap)task.getBody();
                if(map1.equals(map2)){
                    return true;
                }
            }
            else {
                if(body.equals(task.getBody())){
                    return true;
                }
            }

        }
        return false;
    }


}
