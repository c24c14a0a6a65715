/*
 * Holds the spec picker state for a campaign gift in one shared Observable. That state covers the
 * selected sm_seq, picture, name, color and size, the raw spec groups, and the grouped color and
 * size options shown to the user. intialSpecModel builds the raw groups from a gift and marks its
 * current spec, then resetSpecs derives the display groups and copies the chosen spec into the
 * selection fields. reGetSpecs repeats that derivation when another color or size is picked. Each
 * rebuild ends with setChanged and notifyObservers so views reread the getters.
 */
package com.calmebex.market.shopcart.model;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.GeneralSpecData;
import com.calmebex.market.shopcart.bean.SpecData;
import com.calmebex.market.shopcart.bean.SpecificatInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SpecModel extends Observable {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static SpecModel specModel;
    /**
     * The selection fields start empty, are cleared by setSpecModel and are rewritten whenever a
     * spec is marked selected.
     */
    private String sm_seq = "";                                //货品编号
    private String pic = "";                                   //商品图片
    private String name = "";                                  //商品名字
    private String color = "";                                 //选中的颜色
    private String size = "";                                  //选中的尺码
    /**
     * 原来的sm_seq编号，以便重置整个弹层窗的数据
     */
    private String pre_sm_seq;

    private ArrayList<GeneralSpecData> specs = new ArrayList<>();                  // 场景中用来呈现规格的变型、主要针对显示逻辑上
    /**
     * Three levels: one outer entry holding the spec groups, where each group is the list of
     * SpecData built from one inner spec list of the gift.
     */
    private ArrayList<ArrayList<ArrayList<SpecData>>> dataArray = new ArrayList<>();

    /**
     * Double-checked lazy creation: the lock is only taken while no instance exists.
     */
    public static SpecModel getInstance() {
        if (specModel == null) {
            synchronized (SpecModel.class) {
                if (specModel == null) {
                    specModel = new SpecModel();
                }
            }
        }
        return specModel;
    }

    public void intialSpecModel(CampGiftItem gift) {
        setSpecModel(gift);                                                                //初始化数据
        // setSpecModel has just set the size of the gift's own spec, so that size is the one
        // resetSpecs preselects.
        resetSpecs(dataArray, getSize());
        setChanged();
        notifyObservers();
    }

    public void reGetSpecs(String color, String size) {
        // Nothing is rebuilt or notified when both values are unchanged. For example, going from
        // red/M to red/L rebuilds with L preselected among the red sizes.
        if (!getColor().equals(color) || !getSize().equals(size)) {
            setColor(color);
            setSize(size);
            resetSpecs(dataArray, getSize());
            setChanged();
            notifyObservers();
        }
    }

    public ArrayList<GeneralSpecData> getSpecs() {
        return specs;
    }

    public void setSpecs(ArrayList<GeneralSpecData> specs) {
        this.specs = specs;
    }

    public ArrayList<ArrayList<ArrayList<SpecData>>> getDataArray() {
        return dataArray;
    }

    public void setDataArray(ArrayList<ArrayList<ArrayList<SpecData>>> dataArray) {
        this.dataArray = dataArray;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * 由赠品的规格列表生成规格数据，并记录当前选中的规格
     *
     * @param basebean 赠品数据
     */
    private void setSpecModel(CampGiftItem basebean) {
        //规格的集合
        ArrayList<ArrayList<ArrayList<SpecData>>> type = new ArrayList<>();
        //颜色尺码的维度
        ArrayList<ArrayList<SpecData>> dataArray = new ArrayList<>();

        // The gift's current sm_seq is kept as pre_sm_seq and is also used below to find which
        // entry starts selected.
        String sm_seq = basebean.getCamp_gift_info().getSm_seq();
        setPre_sm_seq(sm_seq);
        setColor("");
        setSize("");
        setName("");
        setSm_seq("");
        setPic("");

        List<List<SpecificatInfo>> allSpec = basebean.getSpecificat_list();                //所有规格的集合
        // A null or empty spec list still stores a single empty outer group. Nothing gets selected
        // then, and the selection fields stay cleared.
        if (!StringUtils2.getInstance().isEmpty(allSpec)) {
            //规格的集合，尺码的集合
            for (List<SpecificatInfo> sizeList : allSpec) {
                // Empty inner lists are skipped, so no empty group is stored.
                if (!StringUtils2.getInstance().isEmpty(sizeList)) {
                    ArrayList<SpecData> size = new ArrayList<>();
                    for (SpecificatInfo spec : sizeList) {
                        SpecData data = new SpecData();

                        data.setColor(spec.getColor());
                        data.setSize(spec.getIt_size());
                        // The size doubles as the mark name.
                        data.setMarkName(spec.getIt_size());
                        data.setName(spec.getIt_name());
                        data.setPic(spec.getIt_color_pic());
                        data.setSm_seq(spec.getSm_seq());
                        // Selected entries copy their values into the model; if several share the
                        // sm_seq, the last one wins.
                        data.setSelect(spec.getSm_seq().equals(sm_seq));
                        if (data.isSelect()) {
                            setColor(data.getColor());
                            setSize(data.getSize());
                            setName(data.getName());
                            setSm_seq(data.getSm_seq());
                            setPic(data.getPic());
                        }

                        size.add(data);

                    }
                    dataArray.add(size);
                }

            }
        }
        type.add(dataArray);
        setDataArray(type);
    }

    /**
     * Turns the raw groups into a color list with one entry per group and a size list holding only
     * those entries of the current color that have a size.
     */
    private void resetSpecs(ArrayList<ArrayList<ArrayList<SpecData>>> _data, String _selectSize) {
        SpecData one = new SpecData();
        //主要针对规格的显示分类，如颜色，尺码规格.......
        ArrayList<GeneralSpecData> _type_title = new ArrayList<>();
        GeneralSpecData _color = new GeneralSpecData();                        //颜色规格
        GeneralSpecData _size = new GeneralSpecData();                        //尺码规格

        ArrayList<SpecData> size = new ArrayList<>();                                        //尺码集合
        ArrayList<SpecData> color = new ArrayList<>();                             //颜色集合

        // Size is cleared first and is set again only from the chosen option.
        setSize("");
        for (ArrayList<ArrayList<SpecData>> sizes : _data) {
            for (ArrayList<SpecData> zombie_sizes : sizes) {
                for (SpecData zombie_size_ : zombie_sizes) {
                    one = new SpecData();
                    one.setMarkName(zombie_size_.getSize());
                    one.setColor(zombie_size_.getColor());
                    one.setSize(zombie_size_.getSize());
                    one.setSm_seq(zombie_size_.getSm_seq());
                    one.setPic(zombie_size_.getPic());
                    one.setFlag(1);
                    one.setSelect(false);
                    one.setName(zombie_size_.getName());

                    if (!Utils.isEmpty(zombie_size_.getSize())) {
                        // Only sizes of the current color are offered. For example, groups [red/S,
                        // red/M] and [blue/S] with color red and _selectSize M give size options S
                        // and M, with M selected.
                        if (zombie_size_.getColor().equals(getColor())) {
                            one.setSelect(one.getSize().equals(_selectSize));
                            setSize(one.isSelect() ? one.getSize() : "");
                            size.add(one);
                        }
                    }
                }

                // Each group's color option is taken from the last entry built in that group, and
                // it is selected when its color matches the current one.
                SpecData zombie_color = new SpecData();

                zombie_color.setMarkName(one.getColor());
                zombie_color.setColor(one.getColor());
                zombie_color.setSm_seq(one.getSm_seq());
                zombie_color.setName(one.getName());
                zombie_color.setPic(one.getPic());
                zombie_color.setFlag(0);

                zombie_color.setSelect(one.getColor().equals(getColor()));
                color.add(zombie_color);

            }
        }

        // This applies only when no size was asked for; a requested size that matches nothing
        // leaves every size unselected.
        if (Utils.isEmpty(_selectSize) && !size.isEmpty()) {
            size.get(0).setSelect(true);                           //默认选择第一个
        }
        //有尺码时按尺码确定选中的规格，否则按颜色
        if (!size.isEmpty()) {
            // The first selected option supplies color, size, name, sm_seq and picture through
            // resetSelectMessage. If none is selected, the fields keep their previous values, with
            // size left empty.
            for (SpecData zombie_one : size) {
                if (zombie_one.isSelect()) {
                    resetSelectMessage(zombie_one);
                    break;
                }
            }
        } else {
            for (SpecData zombie_one : color) {
                if (zombie_one.isSelect()) {
                    resetSelectMessage(zombie_one);
                    break;
                }
            }
        }

        _color.setSpecs(color);
        _color.setTitle("颜色");
        _size.setSpecs(size);
        _size.setTitle("尺码");
        _type_title.add(_color);
        // The color group is always present, even when it is empty; the size group is added only
        // when it has options.
        if (!size.isEmpty()) {
            _type_title.add(_size);
        }
        setSpecs(_type_title);

    }

    /**
     * 重置选中的规格信息。
     */
    private void resetSelectMessage(SpecData spec) {
        setColor(spec.getColor());
        setSize(spec.getSize());
        setName(spec.getName());
        setSm_seq(spec.getSm_seq());
        setPic(spec.getPic());
    }

    public String getPre_sm_seq() {
        return pre_sm_seq;
    }

    public void setPre_sm_seq(String pre_sm_seq) {
        this.pre_sm_seq = pre_sm_seq;
    }
}
