package com.torsano.lib.core.c;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ItemList，解耦Item对于Adapter的耦合度
 */
public final class ItemList {

    /**
     * 构造函数
     */
    private ItemList() {
        // items holds the order. groups and recyclerItems are secondary indexes that must be
        // updated together with items on every add and remove.
        this.items = new ArrayList<Item>();
        this.groups = new ConcurrentHashMap<String, List<Item>>();
        this.recyclerItems = new ConcurrentHashMap<Integer, RecyclerItem>();
    }

    /**
     * 每个条目的实例
     */
    private final List<Item>        items;
    /**
     * 组别对应的条目列表
     */
    private final ConcurrentHashMap<String, List<Item>> groups;
    /**
     * 记录RecyclerItem型ID与实例的映射，用于RecyclerView的构建
     */
    private final ConcurrentHashMap<Integer, RecyclerItem>  recyclerItems;

    /**
     * 创建一个 ItemList
     *
     * @return ItemList
     */
    public static ItemList create() {
        return new ItemList();
    }

    /**
     * 获取全部条目数
     *
     * @return 条目数
     */
    public int getCount() {
        return items.size();
    }

    /**
     * 判断数据变量是否为空
     *
     * @return 数据变量是否为空
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 获取指定位置上的条目
     *
     * @param position
     *            位置
     * @return 指定位置的条目
     */
    public Item getItem(int position) {
        return (position < 0 || position >= getCount()) ? null : items.get(position);
    }

    /**
     * 获取最后一项
     *
     * @return 最后一项，为空时则返回Null
     */
    public Item getLast() {
        int pos = getCount() - 1;
        return (pos < 0) ? null : getItem(pos);
    }

    /**
     * 获取指定条目组
     *
     * @param group
     *            条目组名称
     * @return 指定条目组，不存在则返回Null
     */
    public List<Item> getGroup(String group) {
        // Returns the live inner list, so changes made to it by the caller bypass items and
        // recyclerItems.
        return groups.containsKey(group) ? groups.get(group) : null;
    }

    /**
     * 获取指定RecyclerItem实例
     *
     * @param viewType
     *            ViewType
     * @return RecyclerItem
     */
    public RecyclerItem getRecyclerItem(int viewType) {
        return recyclerItems.get(viewType);
    }

    /**
     * 在指定位置插入一条数据条目后移
     *
     * @param position
     *            位置
     * @param item
     *            条目
     * @return 返回插入的指定位置
     */
    public int insertItem(int position, Item item) {
        // A null group means the item belongs to no group.
        return insertItem(null, position, item);
    }

    /**
     * 在指定位置插入一条数据条目后移
     *
     * @param group
     *            条目组名称
     * @param position
     *            位置
     * @param item
     *            条目
     * @return 返回插入条目的位置
     */
    public int insertItem(String group, int position, Item item) {
        // The group and type registration happen before the null check, but both are no-ops for
        // null. The position is returned even when nothing was inserted.
        addToGroup(group, item);
        // 记录Recycler
        registerRecycler(item);
        // 插入
        if (item != null) {
            // The position must be in 0..size, otherwise this throws after the item has already
            // been added to the group.
            items.add(position, item);
        }
        // 返回指定位置
        return position;
    }

    /**
     * 在指定位置插入数据条目数据列表后移
     *
     * @param position
     *            位置
     * @param items
     *            数据列表
     */
    public void insertItems(int position, List<Item> items) {
        insertItems(null, position, items);
    }

    /**
     * 在指定位置插入数据条目数据列表后移
     *
     * @param group
     *            条目组名称
     * @param position
     *            位置
     * @param items
     *            数据列表
     */
    public void insertItems(String group, int position, List<Item> items) {
        if (items != null) {
            // 使用insertItem方法，以实现自动分配条目组
            for (int i = items.size() - 1; i >= 0; i--) {
                insertItem(group, position, items.get(i));
            }
        }
    }

    /**
     * 在尾部增加一条数据
     *
     * @param item
     *            条目
     */
    public void addItem(Item item) {
        addItem(null, item);
    }

    /**
     * 在尾部增加一条数据
     *
     * @param group
     *            条目组名称
     * @param item
     *            条目
     */
    public void addItem(String group, Item item) {
        // Adapters add their rows in display order.
        appendItem(group, item);
    }

    /**
     * 在第一位插入数据列表
     *
     * @param items
     *            数据列表
     */
    public void addItems(List<Item> items) {
        addItems(null, items);
    }

    /**
     * 在第一位插入数据列表
     *
     * @param group
     *            条目组名称
     * @param items
     *            数据列表
     */
    public void addItems(String group, List<Item> items) {
        if (items != null) {
            // 使用insertItem方法，以实现自动分配条目组
            for (int i = items.size() - 1; i >= 0; i--) {
                insertItem(group, 0, items.get(i));
            }
        }
    }

    /**
     * 在尾部增加一条条目
     *
     * @param item
     *            条目
     * @return 插入位置，条目为空时返回-1
     */
    public int appendItem(Item item) {
        return appendItem(null, item);
    }

    /**
     * 在尾部增加一条条目
     *
     * @param group
     *            条目组名称
     * @param item
     *            条目
     * @return 插入位置，条目为空时返回-1
     */
    public int appendItem(String group, Item item) {
        addToGroup(group, item);
        // 记录Recycler
        registerRecycler(item);
        // 插入
        int position = -1;
        if (item != null) {
            items.add(item);
            position = items.size() - 1;
        }
        // 返回指定位置
        return position;
    }

    /**
     * 在尾部增加数据列表
     *
     * @param items
     *            数据列表
     */
    public void appendItems(List<Item> items) {
        appendItems(null, items);
    }

    /**
     * 在尾部增加数据列表
     *
     * @param group
     *            条目组名称
     * @param items
     *            数据列表
     */
    public void appendItems(String group, List<Item> items) {
        if (items != null) {
            // 使用appendItem方法，以实现自动分配条目组
            for (int i = 0, len = items.size(); i < len; i++) {
                appendItem(group, items.get(i));
            }
        }
    }

    /**
     * 删除指定某条数据
     *
     * @param position
     *            位置
     * @return 被删除项的位置
     */
    public int removeItemAt(int position) {
        // Throws IndexOutOfBoundsException for a bad position, unlike getItem, which returns null.
        Item item = items.get(position);
        removeItem(item);
        return position;
    }

    /**
     * 删除最后一条数据
     *
     * @return 被删除项的位置，无数据时返回-1
     */
    public int removeLast() {
        int pos = getCount() - 1;
        if (pos >= 0) {
            removeItemAt(pos);
        }
        return pos;
    }

    /**
     * 删除一项数据
     *
     * @param item
     *            删除项
     * @return 被删除项的位置
     */
    public int removeItem(Item item) {
        if (item == null) {
            return -1;
        } else {
            // indexOf and remove use equals(), so with duplicate entries only the first occurrence
            // is removed, and the returned index is that first one.
            int position = items.indexOf(item);
            removeFromGroups(item);
            items.remove(item);
            // After the removal, so that a remaining item of the same type takes over the type.
            unregisterRecycler(item);
            return position;
        }
    }

    /**
     * 删除指定条目组，并返回第一个删除数据的对应位置
     *
     * @param group
     *            条目组
     * @return 第一个删除数据的对应位置
     */
    public int removeGroup(String group) {
        if (group == null || !groups.containsKey(group)) {
            // 无需删除
            return -1;
        } else {
            // 找到第一个数据的位置（取最小的一位）
            int position = items.size();
            List<Item> items = groups.get(group);
            for (Item item : new ArrayList<Item>(items)) {
                int index = this.items.indexOf(item);
                if (position > index) {
                    position = index;
                }
                // Items removed here are also taken out of every group and unregistered from
                // recyclerItems, as in removeItem.
                this.items.remove(item);
                removeFromGroups(item);
                unregisterRecycler(item);
            }
            groups.remove(group);
            // 返回第一个删除数据的位置
            return position;
        }
    }

    /**
     * 清空所有变量
     */
    public void clear() {
        this.items.clear();
        this.groups.clear();
        this.recyclerItems.clear();
    }

    /**
     * 将数据条目添加至对应组中
     *
     * @param group
     *            条目组
     * @param item
     *            条目
     */
    private void addToGroup(String group, Item item) {
        if (group != null && item != null) {
            // A new list is made only when the group is absent; otherwise the existing list is
            // appended to in place.
            List<Item> items = new ArrayList<Item>();
            if (groups.containsKey(group)) {
                items = groups.get(group);
            }
            items.add(item);

            groups.put(group, items);
        }
    }

    /**
     * 从组中删除数据条目
     *
     * @param item
     *            数据条目
     */
    private void removeFromGroups(Item item) {
        if (item != null) {
            // An item can belong to several groups, so it is removed from every one. Emptied
            // groups stay as keys.
            for (List<Item> items : groups.values()) {
                items.remove(item);
            }
        }
    }

    /**
     * 注册Recycler Item，系统根据TypeId来绑定指定Item
     *
     * @param item
     *            注册实例
     */
    private void registerRecycler(Item item) {
        if (item != null && item instanceof RecyclerItem) {
            RecyclerItem recyclerItem = (RecyclerItem) item;
            // First registration wins, and later instances of the same type never replace it.
            if (!recyclerItems.containsKey(recyclerItem.getItemType())) {
                recyclerItems.put(recyclerItem.getItemType(), recyclerItem);
            }
        }
    }

    /**
     * 反注册Recycler Item，用于移除Items
     *
     * @param item
     *            反注册实例
     */
    private void unregisterRecycler(Item item) {
        if (item != null && item instanceof RecyclerItem) {
            RecyclerItem recyclerItem = (RecyclerItem) item;
            // Integer.valueOf forces remove(Object key). Map has no index-based remove, so this
            // only keeps the key type explicit.
            if (recyclerItems.containsKey(recyclerItem.getItemType())) {
                recyclerItems.remove(Integer.valueOf(recyclerItem.getItemType()));
                // 由剩余的同类型条目继续生产视图持有者
                for (Item rest : items) {
                    registerRecycler(rest);
                }
            }
        }
    }
}
