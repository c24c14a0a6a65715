/*
 * Holds one group of SKU options keyed by id, with a type code, a display name and the currently
 * selected option. select moves the selection by clearing the old option's selected flag and
 * setting the new one's, while resetSelectSpec only repoints the selection without touching any
 * flags.
 */
package com.calmebex.market.detail.bean.detail.wrapper;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.utils.Utils;

import java.util.Map;

/**
 * 商品SKU包装器
 */
@SuppressWarnings("serial")
public class MerSpecWrapper {

    public final static int SPEC_TYPE_COLOR = 0x0000; // 颜色
    public final static int SPEC_TYPE_SIZE = 0x0001; // 尺寸
    public final static int SPEC_TYPE_CONTRACT = 0x0002; // 合约

    /**
     * -1 until setType is called; the constants above give 0, 1 and 2.
     */
    private int type = -1;
    private String name = "";
    private ArrayMap<String, MerSpec> list = new ArrayMap<String, MerSpec>();
    private MerSpec selected = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public ArrayMap<String, MerSpec> getList() {
        return list;
    }

    /**
     * True as soon as any option is visible and has a non-empty name; an empty map gives false.
     */
    public boolean hasVisible() {
        if (list != null) {
            for (String key : list.keySet()) {
                if (list.get(key).isVisible() && !Utils.isEmpty(list.get(key).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保证list的不被外面篡改
     */
    public void setList(ArrayMap<String, MerSpec> map) {
        // Copies entries into the wrapper's own map, so later changes to the passed map don't
        // reach it; the map must not be null.
        list.clear();
        for (Map.Entry<String, MerSpec> entry : map.entrySet()) {
            list.put(entry.getKey(), entry.getValue());
        }
    }

    public MerSpec getSelected() {
        return selected;
    }

    /**
     * 设置默认SKU
     */
    public void resetSelectSpec(String id) {
        MerSpec spec = list.get(id);
        if (spec != null) {
            selected = spec;
        }
    }

    /**
     * 设置SKU
     *
     * @return true: 选择生效, false:选择无效
     */
    public boolean select(String id) {
        MerSpec spec = list.get(id);
        // Returns false for an unknown id or an option already selected, leaving the current
        // selection as it is.
        if (spec != null && !spec.isSelected()) {
            if (selected != null && selected.isSelected()) {
                selected.select(false);
            }
            selected = spec;
            selected.select(true);
            return true;
        }
        return false;
    }

}
