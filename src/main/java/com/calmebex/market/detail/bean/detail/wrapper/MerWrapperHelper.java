/*
 * Static helpers that read the selected specs out of a MerWrapper as display text, returning an
 * empty string whenever the wrapper, group or selection is missing or hidden. Color is the first
 * group and size the second in the color/size list.
 */
package com.calmebex.market.detail.bean.detail.wrapper;

import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.utils.Utils;

/**
 * merWrapper的功能管理类
 */
public class MerWrapperHelper {

    private MerWrapperHelper() {
    }

    /**
     * 获取选中的颜色
     */
    public static String getSelectedColor(MerWrapper merWrapper) {
        return getSelectedColorSizeSpec(merWrapper, 0);
    }

    /**
     * 获取选中的尺码
     */
    public static String getSelectedSize(MerWrapper merWrapper) {
        return getSelectedColorSizeSpec(merWrapper, 1);
    }

    /**
     * 获取选中的颜色或者尺码SKU
     *
     * @param index 0:颜色, 1:尺码
     */
    private static String getSelectedColorSizeSpec(MerWrapper merWrapper, int index) {
        String selectName = "";
        if (merWrapper != null && merWrapper.getColorSizeList().size() > index) {
            MerSpecWrapper merSpecs = merWrapper.getColorSizeList().get(index);
            MerSpec temp = merSpecs.getSelected();
            if (temp != null && temp.isVisible()) {
                String desc = temp.getDesc();
                // With a non-empty key only the name is shown; otherwise desc is appended.
                // Example: name "Red", desc "XL" and an empty key give "RedXL".
                selectName = !Utils.isEmpty(temp.getKey()) ? temp.getName() : temp.getName() + (Utils.isEmpty(desc) ? "" : desc);
            }
        }
        return selectName;
    }

    public static String getSelectedContract(MerWrapper merWrapper) {
        String selectName = "";
        if (merWrapper != null && merWrapper.getContract() != null) {
            MerSpec temp = merWrapper.getContract().getSelected();
            // A selected contract with an empty name also yields an empty string.
            if (temp != null && temp.isVisible() && !Utils.isEmpty(temp.getName())) {
                selectName = temp.getName();
            }
        }
        return selectName;
    }

    /**
     * Returns true only when a second group exists, has a selection and that selection is not
     * visible.
     */
    public static boolean isSizeAvailable(MerWrapper merWrapper) {
        if (merWrapper != null && merWrapper.getColorSizeList().size() > 1 &&
                merWrapper.getColorSizeList().get(1).getSelected() != null &&
                !merWrapper.getColorSizeList().get(1).getSelected().isVisible()) {
            return true;
        }
        return false;
    }

}
