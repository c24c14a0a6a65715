/*
 * Keeps the ordered chat items plus an index from tag strings to the items added under each tag,
 * so a group can later be found or removed together. Removing an item by reference also drops it
 * from every tag list. Previous links are set by appendItem, removeItemAt and sortItems; the other
 * insert paths leave links as they are, and sortItems relinks the whole list.
 */
package com.calmebex.moumou.main.chat.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChatItemList {
	private final List<ChatItem> items = new ArrayList<>();
    /**
     * Tag lists are the live lists that getTaggedItems returns; the same item may appear under
     * several tags, or twice under one.
     */
    private final ConcurrentHashMap<String, List<ChatItem>> taggedItems = new ConcurrentHashMap<>();

	private ChatItemList() {}

	public static ChatItemList create() {
        return new ChatItemList();
    }

	public int getCount() {
		return items.size();
	}

	public boolean isEmpty() { return items.isEmpty(); }

	public ChatItem getItemAt(int pos) {
		// Out-of-range positions, including -1, yield null rather than throwing, so neighbour
		// lookups at either end of the list need no checks.
		return pos < 0 || pos >= getCount() ? null : items.get(pos);
	}

    public ChatItem getLastItem() {
        int pos = getCount() - 1;
        return pos < 0 ? null : getItemAt(pos);
    }

    public List<ChatItem> getTaggedItems(String tag) {
        return taggedItems.containsKey(tag) ? taggedItems.get(tag) : null;
    }

	public int addItemAt(int pos, ChatItem item) {
		return addTaggedItemAt(null, pos, item);
	}

    /**
     * Returns pos even when item is null and nothing is inserted; a pos below 0 or above the count
     * makes ArrayList.add throw.
     */
    public int addTaggedItemAt(String tag, int pos, ChatItem item) {
        registerTag(tag, item);
        if (item != null) {
            items.add(pos, item);
        }
        return pos;
    }

	public void addItemsAt(int pos, List<ChatItem> item) {
        addTaggedItemsAt(null, pos, item);
    }

    public void addTaggedItemsAt(String tag, int pos, List<ChatItem> items) {
        if (items != null) {
            // Inserting backwards at one index keeps the batch order: for pos 2 and [a, b, c], c
            // goes in first, then b and a push it right, ending as a, b, c at 2 to 4.
            for (int i = items.size() - 1 ; i >= 0 ; i--) {
                addTaggedItemAt(tag, pos, items.get(i));
            }
        }
    }

	public void prependItem(ChatItem item) {
		prependTaggedItem(null, item);
	}

    public void prependTaggedItem(String tag, ChatItem item) {
        addTaggedItemAt(tag, 0, item);
    }

	public void prependItems(List<ChatItem> items) {
        prependTaggedItems(null, items);
    }

    public void prependTaggedItems(String tag, List<ChatItem> items) {
        if (items != null) {
            for (int i = items.size() - 1 ; i >= 0 ; i--) {
                prependTaggedItem(tag, items.get(i));
            }
        }
    }

	public int appendItem(ChatItem item) {
		ChatItem lastItem = getLastItem();
        if (lastItem != null) {
            item.setPrevious(lastItem);
        }
		return appendTaggedItem(null, item);
	}

    public int appendTaggedItem(String tag, ChatItem item) {
        registerTag(tag, item);
        int pos = -1;
        if (item != null) {
            items.add(item);
            pos = items.size() - 1;
        }
        return pos;
    }

	public void appendItems(List<ChatItem> items) {
        appendTaggedItems(null, items);
    }

    public void appendTaggedItems(String tag, List<ChatItem> items) {
        if (items != null) {
            int len = items.size();
            for (int i = 0 ; i < len ; i++) {
                appendTaggedItem(tag, items.get(i));
            }
        }
    }

	public int removeItemAt(int pos) {
        ChatItem item = items.get(pos);
        // Neighbours are read before removal; at position 0 the next item is relinked to null.
        ChatItem prevItem = getItemAt(pos - 1);
        ChatItem nextItem = getItemAt(pos + 1);
        if (nextItem != null) {
            nextItem.setPrevious(prevItem);
        }

        return removeItem(item);
	}

	public int removeLastItem() {
		int pos = getCount() - 1;
		if (pos >= 0) {
			removeItemAt(pos);
		}
		return pos;
	}

	public int removeItem(ChatItem item) {
		// The index is taken before removal, so it is the item's old position, or -1 when the item
		// is null or absent.
		int pos = item == null ? -1 : items.indexOf(item);
        unregisterItemTags(item);
        items.remove(item);
		return pos;
	}

    public int removeTaggedItems(String tag) {
        int pos = -1;
        if (tag != null && taggedItems.containsKey(tag)) {
            List<ChatItem> toRemove = taggedItems.get(tag);
            // Starts at the list size and keeps the smallest index seen; indexes are read as
            // earlier items go, so for tagged items at 3 and 5 the second is found at 4 and the
            // result is 3.
            pos = items.size();
            for (ChatItem item : toRemove) {
                int itemPos = items.indexOf(item);
                if (pos > itemPos) {
                    pos = itemPos;
                }
                items.remove(item);
            }
            taggedItems.remove(tag);
        }
        return pos;
    }

	public void clear() {
		items.clear();
        taggedItems.clear();
	}

    private void registerTag(String tag, ChatItem item) {
        // ConcurrentHashMap rejects null keys, so untagged adds skip the index entirely.
        if (tag != null && item != null) {
            List<ChatItem> itemList = new ArrayList<ChatItem>();
            if (taggedItems.containsKey(tag)) {
                itemList = taggedItems.get(tag);
            }
            itemList.add(item);
            taggedItems.put(tag, itemList);
        }
    }

    private void unregisterItemTags(ChatItem item) {
        if (item != null) {
            for (List<ChatItem> itemList: taggedItems.values()) {
                itemList.remove(item);
            }
        }
    }

    public void sortItems() {
        if (items != null) {
            Collections.sort(items, new Comparator<ChatItem>() {
                @Override
                public int compare(ChatItem l, ChatItem r) {
                    return compareItems(l, r);
                }

                public int compareItems(ChatItem l, ChatItem r) {
                    // With the default key of 0 every item compares equal, and Collections.sort is
                    // stable, so the order stays as it was.
                    return l.getSortKey().compareTo(r.getSortKey());
                }
            });

            // relink each item to its new predecessor after sorting
            ChatItem previous = null;
            for (ChatItem item: new ArrayList<ChatItem>(items)) {
                item.setPrevious(previous);
                previous = item;
            }
        }
    }
}
