/*
 * Models one node of a tree of search filters that UI observers watch through
 * java.util.Observable. Each node keeps three selection flags: isSelectedOP holds the in-progress
 * choice that selectChild toggles, isSelectedTmp holds a staged copy, and isSelected holds the
 * committed one. confirmTmp and confirm copy the in-progress flag down into the staged and
 * committed flags. restoreTmp, restore and clear copy values back or reset them, and each recurses
 * through the children before touching the node itself. Several walks work on leaves gathered into
 * the shared flattenChildren buffer, which each such call clears and refills. Subclasses supply
 * getSeq and getName, and a child with an empty seq and its seq'd siblings exclude each other when
 * selected.
 */
package com.calmebex.market.search.model;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public abstract class BaseFilter extends Observable {
    /**
     * Default form is 2; clear treats form 1 specially by forcing both the staged and in-progress
     * flags off.
     */
    private int form = 2;
    /**
     * Default subform is 1; confirm and shortCutConfirm treat children with subform 5 as
     * PropFilter instances with brand lists, and shortCutConfirm does not force on empty-seq
     * children with subform 6.
     */
    private int subform = 1;
    private boolean hasShortCut = false;
    /**
     * Scratch buffer of leaves reused by getHint(Object), selectChild(BaseFilter, Object) and
     * getSelected; its contents reflect only the latest such call.
     */
    private List<BaseFilter> flattenChildren = new ArrayList();
    private ArrayList<BaseFilter> children = new ArrayList<>();// 当前filter所属的下一级
    /**
     * When false, selectChild keeps at most one child toggled on by switching another one off
     * after a new one is turned on.
     */
    private boolean isMultiSelectable = true;
    /**
     * Three selection layers: committed (isSelected), staged (isSelectedTmp) and in-progress
     * (isSelectedOP).
     */
    private boolean isSelected = false;
    private boolean isSelectedTmp = false;
    private boolean isSelectedOP = false;
    /**
     * Children with this set to false are left out of hints, and clear uses it to pick a leaf's
     * staged default.
     */
    private boolean isHintShow = true;
    private boolean isEditable = false;
    private int is_quick;
    /**
     * Extra child lists kept apart from children; none of the selection, hint or confirm walks in
     * this class visit them.
     */
    private ArrayList<BaseFilter> commChildren = new ArrayList();
    private ArrayList<BaseFilter> cateChildren = new ArrayList();
    private int index;
    private boolean isItemOpen;

    public BaseFilter() {
    }

    /**
     * Returns the live list, so a caller's edits change this node's tree directly.
     */
    public ArrayList<BaseFilter> getChildren() {
        return this.children;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so later changes to the
     * caller's list do not leak in; a null argument throws NullPointerException from addAll.
     */
    public void setChildren(ArrayList<BaseFilter> children) {
        this.children.clear();
        this.children.addAll(children);
    }

    /**
     * Searches only direct children, matching by equals, and returns -1 when the filter is absent.
     */
    public int indexOf(BaseFilter baseFilter) {
        return this.children.indexOf(baseFilter);
    }

    /**
     * A null argument is ignored; duplicates are not checked, so adding the same filter twice
     * lists it twice.
     */
    public void addChild(BaseFilter child) {
        if (child != null) {
            this.children.add(child);
        }
    }

    public void addChildren(ArrayList<BaseFilter> children) {
        if (children != null) {
            this.children.addAll(children);
        }
    }

    public boolean isMultiSelectable() {
        return this.isMultiSelectable;
    }

    public void setMultiSelectable(boolean isMultiSelectable) {
        this.isMultiSelectable = isMultiSelectable;
    }

    /**
     * Joins the getHintForParent text of direct children that are staged and shown, separated by
     * commas in list order. For example, children A (staged, shown), B (not staged) and C (staged,
     * shown) give "A,C". No children, or none that qualify, give "".
     */
    public String getHint() {
        if (this.getChildren().size() == 0) {
            return "";
        } else {
            StringBuilder hint = new StringBuilder();
            Iterator iterator = this.children.iterator();

            while (iterator.hasNext()) {
                BaseFilter child = (BaseFilter) iterator.next();
                if (child.isSelectedTmp() && child.isHintShow()) {
                    if (hint.length() == 0) {
                        hint.append(child.getHintForParent());
                    } else {
                        hint.append(",").append(child.getHintForParent());
                    }
                }
            }

            return hint.toString();
        }
    }

    /**
     * Nested-tree variant for subclasses: it looks at the flattened leaves and returns the first
     * qualifying leaf's hint alone, or that hint plus "..." once a second leaf qualifies. For
     * example, staged leaves "Red" and "Blue" yield "Red...", and "Red" alone yields "Red". The
     * Object argument only separates this overload from getHint().
     */
    protected String getHint(Object retainAll) {
        // The buffer has to be cleared first because flattenChildren only appends to it.
        this.flattenChildren.clear();
        this.flattenChildren(this.flattenChildren);
        if (this.flattenChildren.size() == 0) {
            return "";
        } else {
            String hint = "";
            Iterator iterator = this.flattenChildren.iterator();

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
        }
    }

    /**
     * Collects leaves depth-first in list order; a node without children adds itself, so on a leaf
     * the result is just that node. For example, A with children B (a leaf) and C (with children D
     * and E) yields [B, D, E].
     */
    private void flattenChildren(List<BaseFilter> result) {
        if (this.children != null && !this.children.isEmpty()) {
            Iterator iterator = this.children.iterator();

            while (iterator.hasNext()) {
                BaseFilter child = (BaseFilter) iterator.next();
                child.flattenChildren(result);
            }
        } else {
            result.add(this);
        }

    }

    public abstract String getSeq();

    public abstract String getName();

    public String getHintForParent() {
        return this.getName();
    }

    /**
     * Toggles the in-progress flag of selectChild only if it is a direct child, and notifies
     * observers with its index. When the child turns on in single-select mode, the first other
     * child that is on gets switched off and reported by index, and the method returns with no
     * further notice. In multi-select mode, turning on a seq'd child switches off the first
     * empty-seq child, while turning on an empty-seq child switches all the others off; observers
     * then get a notice with no argument. Turning a child off changes nothing else.
     */
    public void selectChild(BaseFilter selectChild) {
        if (this.children.contains(selectChild)) {
            selectChild.setSelectedOP(!selectChild.isSelectedOP());
            // setChanged must come before each notifyObservers call, because Observable skips
            // notification while its changed flag is clear and resets the flag after notifying.
            this.setChanged();
            this.notifyObservers(this.children.indexOf(selectChild));
            if (selectChild.isSelectedOP()) {
                Iterator iterator;
                BaseFilter bf;
                if (!this.isMultiSelectable()) {
                    // single selection: deselect the first other selected child
                    iterator = this.children.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf.isSelectedOP() && bf != selectChild) {
                            bf.setSelectedOP(false);
                            this.setChanged();
                            this.notifyObservers(this.children.indexOf(bf));
                            return;
                        }
                    }
                    return;
                }

                if (!Utils.isEmpty(selectChild.getSeq())) {
                    iterator = this.children.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        // Stops at the first empty-seq child, so any later empty-seq children keep
                        // their state.
                        if (Utils.isEmpty(bf.getSeq())) {
                            bf.setSelectedOP(false);
                            break;
                        }
                    }
                } else {
                    iterator = this.children.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf != selectChild) {
                            // selectChild's flag is true at this point, so every other child is
                            // set to false. For example, with children ["", "12", "34"] and "12"
                            // and "34" on, selecting "" leaves only "" on.
                            bf.setSelectedOP(!selectChild.isSelectedOP());
                        }
                    }
                }

                this.setChanged();
                this.notifyObservers();
            }

        }
    }

    /**
     * Applies the same toggle rules as selectChild(BaseFilter) but over the flattened leaves, so a
     * grandchild can be toggled. Notifications still pass indexOf over direct children, which is
     * -1 for a leaf deeper than one level.
     */
    protected void selectChild(BaseFilter selectChild, Object removeAll) {
        this.flattenChildren.clear();
        this.flattenChildren(this.flattenChildren);
        if (this.flattenChildren.contains(selectChild)) {
            selectChild.setSelectedOP(!selectChild.isSelectedOP());
            this.setChanged();
            this.notifyObservers(this.indexOf(selectChild));
            if (selectChild.isSelectedOP()) {
                Iterator iterator;
                BaseFilter bf;
                if (!this.isMultiSelectable()) {
                    // single selection: deselect the first other selected child
                    iterator = this.flattenChildren.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf.isSelectedOP() && bf != selectChild) {
                            bf.setSelectedOP(false);
                            this.setChanged();
                            this.notifyObservers(this.indexOf(bf));
                            return;
                        }
                    }
                    return;
                }

                if (!Utils.isEmpty(selectChild.getSeq())) {
                    iterator = this.flattenChildren.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (Utils.isEmpty(bf.getSeq())) {
                            bf.setSelectedOP(false);
                            break;
                        }
                    }
                } else {
                    iterator = this.flattenChildren.iterator();

                    while (iterator.hasNext()) {
                        bf = (BaseFilter) iterator.next();
                        if (bf != selectChild) {
                            bf.setSelectedOP(!selectChild.isSelectedOP());
                        }
                    }
                }

                this.setChanged();
                this.notifyObservers();
            }

        }
    }

    /**
     * Returns the first flattened leaf whose committed flag is set, or null when none is set; on a
     * leaf node the only candidate is the node itself.
     */
    public BaseFilter getSelected() {
        this.flattenChildren.clear();
        this.flattenChildren(this.flattenChildren);
        Iterator iterator = this.flattenChildren.iterator();

        BaseFilter bf;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            bf = (BaseFilter) iterator.next();
        } while (!bf.isSelected());

        return bf;
    }

    /**
     * Redeclaring this here makes setChanged callable from any class in this package, not only
     * from subclasses.
     */
    protected void setChanged() {
        super.setChanged();
    }

    public boolean isHintShow() {
        return this.isHintShow;
    }

    public void setHintShow(boolean isHintShow) {
        this.isHintShow = isHintShow;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public boolean isSelectedTmp() {
        return this.isSelectedTmp;
    }

    /**
     * Sets the committed and staged flags together and bypasses the leaf-only rule of
     * setSelectedTmp, so this is how a parent's staged flag can change.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        this.isSelectedTmp = selected;
    }

    /**
     * Only leaves take a staged value; on a node with children the call does nothing.
     */
    public void setSelectedTmp(boolean selected) {
        if (this.getChildren().size() == 0) {
            this.isSelectedTmp = selected;
        }

    }


    public boolean isSelectedOP() {
        return this.isSelectedOP;
    }

    public void setSelectedOP(boolean selectedOP) {
        this.isSelectedOP = selectedOP;
    }

    /**
     * Clears the children first, then resets this node. A leaf's staged flag becomes the inverse
     * of isHintShow, so hidden children stay staged on, but form 1 forces it to false; the
     * in-progress flag is then copied from the staged flag. For example, a leaf with its hint
     * hidden and form 2 ends with both flags true. A parent keeps its staged flag and has it
     * copied into its in-progress flag.
     */
    public void clear() {
        List bfs = this.getChildren();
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

        this.setSelectedOP(this.isSelectedTmp);
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Undoes edits by recursively copying committed into staged (leaves only) and staged into
     * in-progress, notifying observers at every node.
     */
    public void restore() {
        Iterator iterator = this.getChildren().iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.restore();
        }

        this.setSelectedTmp(this.isSelected);
        this.setSelectedOP(this.isSelectedTmp);
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Recursively copies staged into in-progress, discarding toggles made since the last
     * confirmTmp.
     */
    public void restoreTmp() {
        Iterator iterator = this.getChildren().iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.restoreTmp();
        }

        this.setSelectedOP(this.isSelectedTmp);
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Commits recursively. Each child confirms itself first, and once a seq'd child's in-progress
     * flag is on, every later empty-seq child is forced off. Order matters: with ["", "12"] both
     * on, "" stays selected because it comes first, while with ["12", ""] the "" child is cleared.
     * Subform-5 children are cast to PropFilter, and their recommendBrand and sortBrand entries
     * are confirmed as well.
     */
    public void confirm() {
        boolean shouldRemoveAll = false;
        Iterator iterator = this.getChildren().iterator();

        // The outer loop runs once and exits through the return after all children are handled.
        while (true) {
            while (iterator.hasNext()) {
                BaseFilter child = (BaseFilter) iterator.next();
                child.confirm();
                if (Utils.isEmpty(child.getSeq())) {
                    if (shouldRemoveAll) {
                        child.setSelectedOP(false);
                        child.setSelected(false);
                    }
                } else if (!shouldRemoveAll) {
                    shouldRemoveAll = child.isSelectedOP;
                }

                // A child with subform 5 that is not a PropFilter makes this cast throw
                // ClassCastException.
                if (child.subform == 5) {
                    PropFilter bf = (PropFilter) child;
                    Iterator brandIterator;
                    BaseFilter brand;
                    if (!StringUtils2.getInstance().isEmpty(bf.recommendBrand)) {
                        brandIterator = bf.recommendBrand.iterator();

                        while (brandIterator.hasNext()) {
                            brand = (BaseFilter) brandIterator.next();
                            brand.confirm();
                        }
                    }

                    if (!StringUtils2.getInstance().isEmpty(bf.sortBrand)) {
                        brandIterator = bf.sortBrand.iterator();

                        while (brandIterator.hasNext()) {
                            brand = (BaseFilter) brandIterator.next();
                            brand.confirm();
                        }
                    }
                }
            }

            // Staged is set first and committed is copied from it, so on a parent the committed
            // flag takes the parent's existing staged value rather than its in-progress one.
            this.setSelectedTmp(this.isSelectedOP);
            this.setSelected(this.isSelectedTmp);
            return;
        }
    }

    /**
     * Commits one level below each direct child, that is, this node's grandchildren; it does not
     * recurse further and does not notify observers. For each grandchild in order, the in-progress
     * flag goes to staged (leaves only) and then to committed. An empty-seq grandchild is forced
     * on unless a seq'd sibling before it was already on, in which case it is forced off.
     */
    public void shortCutConfirm() {
        Iterator iterator = this.getChildren().iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            boolean shouldRemoveAll;
            ArrayList brandSeq;
            Iterator childIterator;
            BaseFilter temp;
            // The subform 5 branch also collects the seqs of committed grandchildren and mirrors
            // them into the child's brand lists through confirmBrand.
            if (child.subform == 5) {
                shouldRemoveAll = false;
                brandSeq = new ArrayList();
                childIterator = child.getChildren().iterator();

                // This inner loop runs once and ends at the break after confirmBrand.
                while (true) {
                    while (childIterator.hasNext()) {
                        temp = (BaseFilter) childIterator.next();
                        temp.setSelectedTmp(temp.isSelectedOP);
                        temp.setSelected(temp.isSelectedTmp);
                        if (Utils.isEmpty(temp.getSeq())) {
                            if (shouldRemoveAll) {
                                temp.setSelectedOP(false);
                                temp.setSelected(false);
                            } else {
                                temp.setSelectedOP(true);
                                temp.setSelected(true);
                            }
                        } else if (!shouldRemoveAll) {
                            shouldRemoveAll = temp.isSelectedOP;
                        }

                        if (temp.isSelected && !StringUtils2.getInstance().isEmpty(temp.getSeq())) {
                            brandSeq.add(temp.getSeq());
                        }
                    }

                    this.confirmBrand(child, brandSeq);
                    break;
                }
            } else {
                shouldRemoveAll = false;
                childIterator = child.getChildren().iterator();

                while (childIterator.hasNext()) {
                    temp = (BaseFilter) childIterator.next();
                    temp.setSelectedTmp(temp.isSelectedOP);
                    temp.setSelected(temp.isSelectedTmp);
                    if (Utils.isEmpty(temp.getSeq())) {
                        if (shouldRemoveAll) {
                            temp.setSelectedOP(false);
                            temp.setSelected(false);
                        } else if (temp.subform != 6) {
                            temp.setSelectedOP(true);
                            temp.setSelected(true);
                        }
                    } else if (!shouldRemoveAll) {
                        shouldRemoveAll = temp.isSelectedOP;
                    }
                }
            }
        }

    }

    /**
     * Sets the committed and in-progress flags of each recommendBrand and sortBrand entry to
     * whether its seq appears in brandSeq; an empty brandSeq switches every entry off. For
     * example, brandSeq ["7"] turns on only entries whose seq is "7".
     */
    private void confirmBrand(BaseFilter child, ArrayList<String> brandSeq) {
        PropFilter bf = (PropFilter) child;
        Iterator brandIterator;
        BaseFilter brand;
        if (!StringUtils2.getInstance().isEmpty(bf.recommendBrand)) {
            brandIterator = bf.recommendBrand.iterator();

            while (brandIterator.hasNext()) {
                brand = (BaseFilter) brandIterator.next();
                if (!StringUtils2.getInstance().isEmpty(brandSeq)) {
                    if (brandSeq.contains(brand.getSeq())) {
                        brand.setSelected(true);
                        brand.setSelectedOP(true);
                    } else {
                        brand.setSelected(false);
                        brand.setSelectedOP(false);
                    }
                } else {
                    brand.setSelected(false);
                    brand.setSelectedOP(false);
                }
            }
        }

        if (!StringUtils2.getInstance().isEmpty(bf.sortBrand)) {
            brandIterator = bf.sortBrand.iterator();

            while (brandIterator.hasNext()) {
                brand = (BaseFilter) brandIterator.next();
                if (!StringUtils2.getInstance().isEmpty(brandSeq)) {
                    if (brandSeq.contains(brand.getSeq())) {
                        brand.setSelected(true);
                        brand.setSelectedOP(true);
                    } else {
                        brand.setSelected(false);
                        brand.setSelectedOP(false);
                    }
                } else {
                    brand.setSelected(false);
                    brand.setSelectedOP(false);
                }
            }
        }

    }

    /**
     * Copies in-progress into staged, children before self, without notifying observers; only
     * leaves change, because setSelectedTmp ignores parents.
     */
    public void confirmTmp() {
        Iterator iterator = this.getChildren().iterator();

        while (iterator.hasNext()) {
            BaseFilter child = (BaseFilter) iterator.next();
            child.confirmTmp();
        }

        this.setSelectedTmp(this.isSelectedOP);
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Separator between the min and max text. The min and max accessors here return "" or do
     * nothing, and PriceFilter overrides those four methods.
     */
    public String getEditSplit() {
        return "-";
    }

    public String getMin() {
        return "";
    }

    public void setMin(String min) {
    }

    public void setMax(String max) {
    }

    public String getMax() {
        return "";
    }

    public int getForm() {
        return this.form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getSubform() {
        return this.subform;
    }

    public void setSubform(int subform) {
        this.subform = subform;
    }

    public int getIs_quick() {
        return this.is_quick;
    }

    public void setIs_quick(int is_quick) {
        this.is_quick = is_quick;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isItemOpen() {
        return this.isItemOpen;
    }

    public void setItemOpen(boolean itemOpen) {
        this.isItemOpen = itemOpen;
    }

    public ArrayList<BaseFilter> getCommChildren() {
        return this.commChildren;
    }

    public void setCommChildren(ArrayList<BaseFilter> commChildren) {
        this.commChildren.clear();
        this.commChildren.addAll(commChildren);
    }

    public void addCommChild(BaseFilter child) {
        if (child != null) {
            this.commChildren.add(child);
        }

    }

    public ArrayList<BaseFilter> getCateChildren() {
        return this.cateChildren;
    }

    public void setCateChildren(ArrayList<BaseFilter> cateChildren) {
        this.cateChildren.clear();
        this.cateChildren.addAll(cateChildren);
    }

    public void addCateChild(BaseFilter child) {
        if (child != null) {
            this.cateChildren.add(child);
        }

    }

    public boolean hasShortCut() {
        return this.hasShortCut;
    }

    public void setHasShortCut(boolean hasShortCut) {
        this.hasShortCut = hasShortCut;
    }
}
