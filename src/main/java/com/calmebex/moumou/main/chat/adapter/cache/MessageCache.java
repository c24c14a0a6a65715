/*
 * Keeps chat messages indexed two ways, so they can be looked up by uuid and walked in send-time
 * order. uuidToTime maps each uuid to its send time, and timeToMessages groups the beans that
 * share a send time, with keys in ascending order. add2 and removeByUuid always update both maps
 * together, so a uuid sits in at most one time bucket. The nested iterator walks the buckets from
 * earliest to latest time, and reads each bucket in the order its beans were added.
 */
package com.calmebex.moumou.main.chat.adapter.cache;

import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class MessageCache implements Iterable<MMMessageBean> {
    // uuid ===> time
    private HashMap<String, Long>                uuidToTime    = new HashMap<String, Long>();
    // time ===> Beans
    private TreeMap<Long, ArrayList<MMMessageBean>> timeToMessages = new TreeMap<Long, ArrayList<MMMessageBean>>();

    //清空所有缓存元素
    public void clear(){
        // A map is only recreated if it was set to null; otherwise it is cleared in place and the
        // field keeps the same instance.
        if (uuidToTime != null) {
            uuidToTime.clear();
        } else {
            uuidToTime = new HashMap<String, Long>();
        }
        if (timeToMessages != null) {
            timeToMessages.clear();
        } else {
            timeToMessages = new TreeMap<Long, ArrayList<MMMessageBean>>();
        }
    }

    //是否是空
    public boolean isEmpty(){
        // This counts uuids, which matches the number of stored beans as long as both maps are
        // updated together.
        return uuidToTime.size() == 0;
    }

    //获取缓存大小
    public int size(){
        return uuidToTime.size();
    }

    //获取最晚时间
    public long getLastTime() {
        // Returns 0 for an empty cache; add2 rejects send times of 0 or less, so 0 never collides
        // with a real key.
        return timeToMessages.size() == 0 ? 0 : timeToMessages.lastKey();
    }

    //获取最早时间
    public long getFirstTime() {
        return timeToMessages.size() == 0 ? 0 : timeToMessages.firstKey();
    }

    /**
     * 调用此函数时，请先确保 bean不为空、
     * 并且 bean里面包含：uuid，send_time两个信息
     * @param bean 消息元素
     */
    public void add2(MMMessageBean bean) {
        // A bean with no uuid or with a non-positive send time is dropped silently, without an
        // error.
        if (bean == null || CommonUtils.isEmpty(bean.getUuid())
                || bean.getSend_time() <= 0) {
            return;
        }
        String uuid = bean.getUuid();
        long time = bean.getSend_time();
        // 首先修必要的移除一原来存在的数据
        removeByUuid(uuid);
        // 然后加入需要添加的数据
        if (!timeToMessages.containsKey(time) || (timeToMessages.get(time) == null)) {
            timeToMessages.put(time, new ArrayList<MMMessageBean>());
        }
        timeToMessages.get(time).add(bean);
        uuidToTime.put(uuid, time);
    }

    //查找Uuid是否存在，如果存在的话，返回对象
    public MMMessageBean findByUuid(String uuid) {
        // Null, empty and unknown uuids give null; otherwise the uuid's bucket is scanned linearly
        // for the bean with the same uuid.
        if (uuid == null || uuid.length() == 0) {
            return null;
        }
        if (!uuidToTime.containsKey(uuid)) {
            return null;
        }
        long time = uuidToTime.get(uuid);
        if (timeToMessages.get(time) == null) {
            return null;
        }

        ArrayList<MMMessageBean> list = timeToMessages.get(time);
        for(int i = 0; i < list.size(); i++){
            if (uuid.equals(list.get(i).getUuid())) {
                return list.get(i);
            }
        }
        return null;
    }

    //删除Uuid对应的消息
    public void removeByUuid(String uuid) {
        // An unknown uuid is ignored. A bucket is deleted once it becomes empty, so getFirstTime
        // and getLastTime never report a time with no messages. The loop stops at the first match
        // because add2 keeps each uuid in a single bucket.
        if (uuidToTime.containsKey(uuid)) {
            long time = uuidToTime.get(uuid);
            if (timeToMessages.get(time) != null) {
                for (int i = 0; i < timeToMessages.get(time).size(); ++i) {
                    if (uuid.equals(timeToMessages.get(time).get(i).getUuid())) {
                        timeToMessages.get(time).remove(i);
                        if (timeToMessages.get(time).size() == 0) {
                            timeToMessages.remove(time);
                        }
                        break;
                    }
                }
            }

            // The uuid mapping is dropped even when its bucket was missing, which keeps the two
            // maps in step.
            uuidToTime.remove(uuid);
        }
    }

    @Override
    public Iterator<MMMessageBean> iterator() {
        return new MessageCacheIterator();
    }

    /**
     * The state is a cursor over the time keys plus a cursor into the current bucket. hasNext must
     * be called before each next: hasNext moves to the next non-empty bucket, while next only
     * reads from the current one and returns null when none is open. The cache must not change
     * during iteration, because TreeMap key-set and ArrayList iterators are fail-fast.
     */
    public class MessageCacheIterator implements Iterator{
        private Iterator<Long> timeIterator = timeToMessages.keySet().iterator();
        private Iterator<MMMessageBean> messageIterator = null;

        @Override
        public Object next(){
            return nextMessage();
        }

        @Override
        public boolean hasNext() {
            // When no bucket is open, this takes the next time key and recurses past null or empty
            // buckets; when the open bucket runs out, it is cleared and the search goes on.
            if (messageIterator == null) {
                if (timeIterator.hasNext() == false) {
                    return false;
                }

                Long key = timeIterator.next();
                ArrayList<MMMessageBean> list = timeToMessages.get(key);
                if ((list == null) || (list.size() == 0)) {
                    return hasNext();
                }
                messageIterator = list.iterator();
            }
            if (messageIterator.hasNext() == false) {
                messageIterator = null;
                return hasNext();
            }
            return true;
        }

        public MMMessageBean nextMessage() {
            if (messageIterator != null && messageIterator.hasNext() == true) {
                return messageIterator.next();
            }
            return null;
        }

        // 跳过下一条消息，不从缓存中删除
        @Override
        public void remove(){
            // This works as a hasNext then next pair that throws the bean away; at the end of the
            // cache it does nothing.
            if (hasNext()) {
                nextMessage();
            }
        }
    }
}
