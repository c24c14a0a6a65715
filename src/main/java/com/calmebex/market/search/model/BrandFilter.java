/*
 * Extends the filter model with a second list, shortcutchild, that holds shortcut entries
 * alongside the normal children. The boolean-taking overloads of selectChild, restore, restoreTmp,
 * confirmTmp and clear repeat the BaseFilter logic but walk shortcutchild instead of children.
 * Each of them still finishes by updating this node's own flags. getHint reads the shortcut list
 * only when the node has no children.
 */
package com.calmebex.market.search.model;

import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandFilter extends PropFilter {
    /**
     * Kept separate from children; the BaseFilter methods without the boolean argument never visit
     * it.
     */
    private List<BaseFilter> shortcutchild = new ArrayList();

    public BrandFilter(String key, String label) {
        super(key, label);
    }

    public List<BaseFilter> getShortcutChild() {
        return this.shortcutchild;
    }

    /**
     * Copies into the existing list instead of keeping the argument; a null argument throws
     * NullPointerException from addAll.
     */
    public void setShortcutChild(List<BaseFilter> shortcutchild) {
        this.shortcutchild.clear();
        this.shortcutchild.addAll(shortcutchild);
    }

    /**
     * Uses the same toggle rules as BaseFilter.selectChild, but over shortcutchild. Notifications
     * carry indexes within shortcutchild, single-select mode switches off the first other entry
     * that is on and returns, and in multi-select mode seq'd and empty-seq entries exclude each
     * other.
     */
    public void selectChild(BaseFilter child, boolean isShortCut) {
        if (this.shortcutchild.contains(child)) {
            child.setSelectedOP(!child.isSelectedOP());
            this.setChanged();
            this.notifyObservers(this.shortcutchild.indexOf(child));
            if (child.isSelectedOP()) {
                Iterator iterator;
                BaseFilter bf;
                if (!this.isMultiSelectable()) {
                    // single selection: deselect the first other selected child
                    iterator = this.shortcutchild.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf.isSelectedOP() && bf != child) {
                            bf.setSelectedOP(false);
                            this.setChanged();
                            this.notifyObservers(this.shortcutchild.indexOf(bf));
                            return;
                        }
                    }
                    return;
                }

                if (!Utils.isEmpty(child.getSeq())) {
                    iterator = this.shortcutchild.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (Utils.isEmpty(bf.getSeq())) {
                            bf.setSelectedOP(false);
                            break;
                        }
                    }
                } else {
                    iterator = this.shortcutchild.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf != child) {
                            bf.setSelectedOP(!child.isSelectedOP());
                        }
                    }
                }

                this.setChanged();
                this.notifyObservers();
            }

        }
    }

    /**
     * Each shortcut entry's restore also recurses into that entry's own children; this node then
     * copies committed into staged (when it has no children) and staged into in-progress.
     */
    public void restore(boolean isShortCut) {
        Iterator iterator = this.shortcutchild.iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.restore();
        }

        // setSelectedTmp applies only when children is empty, and shortcut entries do not count as
        // children for that check.
        this.setSelectedTmp(this.isSelected());
        this.setSelectedOP(this.isSelectedTmp());
        this.setChanged();
        this.notifyObservers();
    }

    public void restoreTmp(boolean isShortCut) {
        Iterator iterator = this.shortcutchild.iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.restoreTmp();
        }

        this.setSelectedOP(this.isSelectedTmp());
        this.setChanged();
        this.notifyObservers();
    }

    public void confirmTmp(boolean isShortCut) {
        Iterator iterator = this.shortcutchild.iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.confirmTmp();
        }

        this.setSelectedTmp(this.isSelectedOP());
    }

    /**
     * Clears the shortcut entries, then resets this node as BaseFilter.clear does: staged becomes
     * the inverse of isHintShow when there are no children, form 1 forces it to false, and it is
     * then copied into in-progress.
     */
    public void clear(boolean isShortCut) {
        List bfs = this.shortcutchild;
        if (bfs != null) {
            BaseFilter child;
            for (Iterator iterator = bfs.iterator(); iterator.hasNext(); child.clear()) {
                child = (BaseFilter) iterator.next();
            }
        }

        if (this.isHintShow()) {
            this.setSelectedTmp(false);
        } else {
            this.setSelectedTmp(true);
        }

        if (this.getForm() == 1) {
            this.setSelectedTmp(false);
            this.setSelectedOP(false);
        }

        this.setSelectedOP(this.isSelectedTmp());
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Both branches return the first qualifying hint, with "..." added when a second one
     * qualifies, and never join hints with commas. With no children it reads shortcutchild, so
     * staged shortcut entries "A" and "B" give "A...". With children it reads only the children.
     */
    public String getHint() {
        String hint = "";
        if (this.getChildren().size() == 0) {
            hint = "";
            Iterator iterator = this.shortcutchild.iterator();

            while (iterator.hasNext()) {
                BaseFilter child = (BaseFilter) iterator.next();
                if (child.isSelectedTmp() && child.isHintShow()) {
                    if (hint.length() == 0) {
                        hint = child.getHintForParent();
                    } else {
                        return hint + "...";
                    }
                }
            }

            return hint;
        } else {
            Iterator iterator = this.getChildren().iterator();

            while (iterator.hasNext()) {
                BaseFilter child = (BaseFilter) iterator.next();
                if (child.isSelectedTmp() && child.isHintShow()) {
                    if (hint.length() == 0) {
                        hint = child.getHintForParent();
                    } else {
                        hint = hint + "...";
                        break;
                    }
                }
            }

            return hint;
        }
    }
}
