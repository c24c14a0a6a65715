/*
 * Response holding comment entries in content and packages, each Content tracking the images
 * attached to one comment. Every image path goes into a combined list (addImg for network,
 * addLocalImg for local) and also into a per-type list chosen by commentType at the moment of the
 * call: 0 fills the Good lists and any other value fills the Bad ones. Changing commentType
 * therefore changes which per-type list later calls touch, while the combined lists keep every
 * path. A static helper removes duplicates from a string list in place.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lib.core.util.EmptyChecker;

public class CommentBean extends FMResponse<CommentBean> {
	public List<Content> content = new ArrayList<>();
	public List<Content> packages = new ArrayList<>();


	public static class Content {
		public int type;
		public String img;
		public String title;
		public String comment_id;
        public int star;
        public int commentType; // 星评 0好评 1差评
		public String comment;
        public String commentGood;
        public String commentBad;
		public ArrayList<String> impression = new ArrayList<>(); // 印象
		public ArrayList<String> impressive = new ArrayList<>();
        public ArrayList<String> addImg = new ArrayList<>(); // 网络地址，所有(原图)发生变化的集中地
        public List<Integer> selectedTag = new ArrayList<>(); // 已经选中的好评
        public ArrayList<String> addLocalImg = new ArrayList<>(); // 本地地址(原图)
        public ArrayList<String> addImgGood = new ArrayList<>(); // 网络地址，只有current(原图)为好评发生变化的集中地
        public ArrayList<String> addImgBad = new ArrayList<>(); // 网络地址，只有current(原图)为差评发生变化的集中地
        public ArrayList<String> addLocalImgGood = new ArrayList<>(); // 本地地址，只有current(原图)为好评发生变化的集中地
        public ArrayList<String> addLocalImgBad = new ArrayList<>(); // 本地地址，只有current(原图)为差评发生变化的集中地
		public String goodId;


		/**
		 * 添加一个网络地址
		 */
		public void imgsAddOnePath(String path) {
            // Skipped whenever the path is already in addImg, even if the current type's list
            // lacks it.
            if (addImg.indexOf(path) == -1) {
                addImg.add(path);
                if (0 == commentType) {
                    if (addImgGood.indexOf(path) == -1) {
                        addImgGood.add(path);
                    }
                } else {
                    if (addImgBad.indexOf(path) == -1) {
                        addImgBad.add(path);
                    }
                }
            }
        }

		/**
		 * 添加一串网络地址
		 */
		public void imgsAddPathList(ArrayList<String> pathList) {
            // Replaces the combined list and the current type's list outright and leaves the other
            // type untouched; e.g. with commentType 1 and [a, b], addImg and addImgBad become [a,
            // b] and addImgGood stays as it was.
            addImg.clear();
            addImg.addAll(pathList);
            if (0 == commentType) { // 好评
                addImgGood.clear();
                addImgGood.addAll(pathList);
            } else { // 差评
                addImgBad.clear();
                addImgBad.addAll(pathList);
            }
        }

		/**
		 * 添加一个本地地址
		 */
		public void localImgsAddOnePath(String path) {
            // Same rule as for network paths: a path already in addLocalImg adds nothing anywhere.
            if (addLocalImg.indexOf(path) == -1) {
                addLocalImg.add(path);
                if (0 == commentType) {
                    if (addLocalImgGood.indexOf(path) == -1) {
                        addLocalImgGood.add(path);
                    }
                } else {
                    if (addLocalImgBad.indexOf(path) == -1) {
                        addLocalImgBad.add(path);
                    }
                }
            }
        }

		/**
		 * 添加一串本地地址
		 */
		public void localImgsAddPathList(ArrayList<String> pathList) {
            // Same replacement as imgsAddPathList, applied to the local lists.
            addLocalImg.clear();
            addLocalImg.addAll(pathList);
            if (0 == commentType) {
                addLocalImgGood.clear();
                addLocalImgGood.addAll(pathList);
            } else {
                addLocalImgBad.clear();
                addLocalImgBad.addAll(pathList);
            }
        }

		/**
		 * 根据index移除总图片数组及当前评价类型(好评或差评)对应数组中的图片
		 */
		public void removeImg(int index) {
            // Each list drops the item at the same index on its own, and any list shorter than
            // index + 1 is left unchanged; e.g. removeImg(1) on addImg [a, b, c] and addImgGood
            // [b, c] removes b and c.
            if (!EmptyChecker.isEmpty(addImg) && addImg.size() > index) {
                addImg.remove(index);
            }
            if (!EmptyChecker.isEmpty(addLocalImg) && addLocalImg.size() > index) {
                addLocalImg.remove(index);
            }
            if (0 == commentType) {
                if (!EmptyChecker.isEmpty(addImgGood) && addImgGood.size() > index) {
                    addImgGood.remove(index);
                }
                if (!EmptyChecker.isEmpty(addLocalImgGood) && addLocalImgGood.size() > index) {
                    addLocalImgGood.remove(index);
                }
            } else {
                if (!EmptyChecker.isEmpty(addImgBad) && addImgBad.size() > index) {
                    addImgBad.remove(index);
                }
                if (!EmptyChecker.isEmpty(addLocalImgBad) && addLocalImgBad.size() > index) {
                    addLocalImgBad.remove(index);
                }
            }
        }
	}

	/**
	 * 去掉数组重复项，保持有序性
	 */
	public static void removeDuplicateWithOrder(ArrayList<String> list) {
		// HashSet.add returns false for a repeat, so only the first occurrence of each element is
		// kept, in its original order; e.g. [a, b, a, c] becomes [a, b, c].
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		// The list is refilled in place so that callers holding the same reference see the result.
		list.clear();
		list.addAll(newList);
	}
}
