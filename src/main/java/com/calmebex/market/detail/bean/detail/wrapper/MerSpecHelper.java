/*
 * Builds and updates the spec-selection model (MerWrapper holding MerSpecWrapper groups of MerSpec
 * entries) for a merchandise page, using raw spec batches (MerchandiseSpec) and priced spec VOs
 * (MerchandiseSpecVO). selectDefault is the main entry point. It calls buildMerWrapperList to make
 * one MerWrapper per spec batch, picks default entries in each group, and then calls
 * rebuildMerWrapperList. That call recomputes visible and selectable flags from sale quantities
 * and copies the chosen VO's name, picture and prices into the wrapper through
 * setMerWraperMessage. The wrapper list, the original spec list and the spec VO list are matched
 * by position, so wrapper m must describe batch m and VO m. All methods are static and change the
 * lists and wrappers they are given in place.
 */
package com.calmebex.market.detail.bean.detail.wrapper;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.detail.bean.detail.ContractMobile;
import com.calmebex.market.detail.bean.detail.ContractSpec;
import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.MerchandiseSpec;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class MerSpecHelper {
    /**
     * Only static helpers live here, so no instances are created.
     */
    private MerSpecHelper() {
    }

    /**
     * Fallback used by selectDefault when the main builder produced no wrapper. It appends one
     * MerWrapper that has a single empty spec group and carries the detail's name, picture, sale
     * price and reference price.
     */
    private static void buildMerWrapperList(ArrayList<MerWrapper> wrapperList, MerchandiseDetail detail) {
        ArrayMap<String,MerSpec> specList=new ArrayMap<>();
        specList.put("", new MerSpec());

        MerWrapper wrapper=new MerWrapper();
        MerSpecWrapper specWrapper=new MerSpecWrapper();
        wrapper.getColorSizeList().add(specWrapper);
        wrapper.setName(detail.getItname());
        wrapper.setPicURL(detail.getIt_pic());
        wrapper.setPrice(detail.getSm_price());
        wrapper.setReferencePrice(detail.getIt_mprice());
        wrapperList.add(wrapper);
    }
    /**
     * Fills merWrapperList from scratch: the list is cleared first, so earlier wrappers never
     * survive a call. A null detail returns before clearing, which leaves the list as it was.
     * selectSpecNames, when given, supplies the titles of the first and second groups.
     */
    public static void buildMerWrapperList(int itType, MerchandiseDetail detail, ArrayList<String> selectSpecNames, ArrayList<MerWrapper> merWrapperList, ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> origSpecList) {
        if(detail==null){
            return;
        }

        merWrapperList.clear();

        // Contract-only path. It is taken only when there are no original spec batches and the
        // detail is a mobile contract (flag 1) with a non-empty contract spec list. It yields
        // exactly one wrapper: an empty first group plus a contract group.
        if (Utils.isEmpty(origSpecList) && detail.getIsMobileContract()==1 && detail.getContractMobile() != null && !Utils.isEmpty(detail.getContractMobile().getSpecList())) {
            MerWrapper merWrapper =new MerWrapper();
            MerSpecWrapper colorSizeWrapper=new MerSpecWrapper();
            merWrapper.getColorSizeList().add(colorSizeWrapper);
            merWrapper.setName(detail.getItname());
            merWrapper.setPicURL(detail.getIt_pic());
            merWrapper.setPrice(detail.getSm_price());
            merWrapper.setReferencePrice(detail.getIt_mprice());

            ContractMobile contractMobile = detail.getContractMobile();
            String selectType = contractMobile.getSelectType();
            // Plans are keyed by spec name, and the first occurrence of a name wins. sortIndex is
            // the map size at insertion, so names A, B, A give A index 0 and B index 1, and the
            // second A is dropped.
            ArrayMap<String, MerSpec> contractSpecMap = new ArrayMap<>();
            for (ContractSpec spec : contractMobile.getSpecList()) {
                String key = spec.getSpecName();
                if (!contractSpecMap.containsKey(key)) {
                    MerSpec merSpec = new MerSpec();
                    merSpec.setSmSeq(spec.getSmSeq());
                    merSpec.setName(key);
                    merSpec.setDesc("");
                    merSpec.setSortIndex(contractSpecMap.size());
                    merSpec.setVisible(true);
                    merSpec.setSelectable(true);
                    merSpec.setSaleqty(spec.getSaleQty());

                    contractSpecMap.put(key, merSpec);
                }
            }

            MerSpecWrapper merSpecWrapper = new MerSpecWrapper();
            // Group types are 0 for the first (color) group, 1 for the second (size) group and 2
            // for the contract group. The contract group's title is the contract's select type.
            merSpecWrapper.setType(2);
            merSpecWrapper.setName(selectType);
            merSpecWrapper.setList(contractSpecMap);

            merWrapper.setContract(merSpecWrapper);

            merWrapperList.add(merWrapper);
        }else {
           // One wrapper is appended per batch in origSpecList order. selectDefault relies on this
           // by reading getOrigSpecList().get(index) for wrapper index.
           for(ArrayList<ArrayList<MerchandiseSpec>> orig:origSpecList){
               MerWrapper merWrapper = new MerWrapper();
               //构建颜色和size
               ArrayMap<String, MerSpec> colorMap = new ArrayMap<>();
               ArrayMap<String, MerSpec> sizeMap = new ArrayMap<>();
               // Both maps are filled in one pass over the batch. Entry order in each map is
               // first-appearance order.
               buildColorAndSizeList(itType, orig, colorMap, sizeMap);

               //构建颜色
               MerSpecWrapper colorWrapper = new MerSpecWrapper();
               colorWrapper.setType(0);
               // Caller-supplied titles take priority: element 0 names the first group. Without
               // one, the item type picks a resource: 2 and 3 give the color title, 4 and 5 the
               // combination title, and 6 the main-spec title. Any other type leaves the name
               // unset.
               if (Utils.isEmpty(selectSpecNames) || selectSpecNames.size() < 1) {
                   switch (itType) {
                       case 2:
                       case 3:
                           colorWrapper.setName(FNApplication.getContext().getResources().getString(R.string.rtfn_mer_spec_title_color));
                           break;
                       case 4:
                       case 5:
                           colorWrapper.setName(FNApplication.getContext().getResources().getString(R.string.rtfn_mer_spec_title_comb));
                           break;
                       case 6:
                           colorWrapper.setName(FNApplication.getContext().getResources().getString(R.string.rtfn_mer_spec_title_main_spec));
                           break;
                       default:
                           break;
                   }
               } else {
                   colorWrapper.setName(selectSpecNames.get(0));
               }
               colorWrapper.setList(colorMap);
               merWrapper.getColorSizeList().add(colorWrapper);

               //构建尺码
               MerSpecWrapper sizeWrapper = new MerSpecWrapper();
               sizeWrapper.setType(1);
               // The second group needs at least two caller titles to use element 1. Otherwise
               // type 6 gets the diy title and every other type gets the size title.
               if (Utils.isEmpty(selectSpecNames) || selectSpecNames.size() < 2) {
                   if (itType == 6) {
                       sizeWrapper.setName(FNApplication.getContext().getResources().getString(R.string.rtfn_mer_spec_title_diy));
                   } else {
                       sizeWrapper.setName(FNApplication.getContext().getResources().getString(R.string.rtfn_mer_spec_title_size));
                   }
               } else {
                   sizeWrapper.setName(selectSpecNames.get(1));
               }
               sizeWrapper.setList(sizeMap);
               merWrapper.getColorSizeList().add(sizeWrapper);

               // The same contract plan group as the contract-only path is attached to each batch
               // wrapper when the detail is a mobile contract.
               if (detail.getIsMobileContract()==1 && detail.getContractMobile() != null && !Utils.isEmpty(detail.getContractMobile().getSpecList())) {
                   ContractMobile contractMobile = detail.getContractMobile();
                   String selectType = contractMobile.getSelectType();
                   ArrayMap<String, MerSpec> contractSpecMap = new ArrayMap<>();
                   for (ContractSpec spec : contractMobile.getSpecList()) {
                       String key = spec.getSpecName();
                       if (!contractSpecMap.containsKey(key)) {
                           MerSpec merSpec = new MerSpec();
                           merSpec.setSmSeq(spec.getSmSeq());
                           merSpec.setName(key);
                           merSpec.setDesc("");
                           merSpec.setSortIndex(contractSpecMap.size());
                           merSpec.setVisible(true);
                           merSpec.setSelectable(true);
                           merSpec.setSaleqty(spec.getSaleQty());

                           contractSpecMap.put(key, merSpec);
                       }
                   }

                   MerSpecWrapper merSpecWrapper = new MerSpecWrapper();
                   merSpecWrapper.setType(2);
                   merSpecWrapper.setName(selectType);
                   merSpecWrapper.setList(contractSpecMap);

                   merWrapper.setContract(merSpecWrapper);
               }
               merWrapperList.add(merWrapper);
           }
       }
    }

    /**
     * Fills the first-group map and the second-group map for one batch. Each inner list
     * contributes its first element's color, deduplicated by name with sortIndex in order of first
     * appearance. For type 4 the color's description is that element's size. Size entries are
     * built only for types 6, 2 and 3, so any other type ends with an empty size map.
     */
    private static void buildColorAndSizeList(int itType, ArrayList<ArrayList<MerchandiseSpec>> origList, ArrayMap<String, MerSpec> colorList, ArrayMap<String, MerSpec> sizeList) {
        if (colorList == null) {
            colorList = new ArrayMap<>();
        }
        if (sizeList == null) {
            sizeList = new ArrayMap<>();
        }

        for (ArrayList<MerchandiseSpec> orig : origList) {
            // Each inner list must be non-empty, because get(0) throws IndexOutOfBoundsException
            // on an empty list.
            String colorKey = orig.get(0).getColor();
            if (!colorList.containsKey(colorKey)) {
                MerSpec color = new MerSpec();
                color.setName(colorKey);
                color.setSortIndex(colorList.size());
                if (itType == 4) {
                    color.setDesc(orig.get(0).getIt_size());
                }
                colorList.put(colorKey, color);
            }

            // For type 6 the entries are keyed by itno, not by label. Two rows with the same
            // quantity type but different itno therefore both appear, and each stores its itno as
            // key for later matching.
            if (itType == 6) {
                for (MerchandiseSpec origSpec : orig) {
                    String itno = origSpec.getItno();
                    if (!sizeList.containsKey(itno)) {
                        MerSpec size = new MerSpec();
                        size.setKey(itno);
                        size.setName(origSpec.getQuantityType());
                        size.setDesc(origSpec.getIt_size());
                        size.setSortIndex(sizeList.size());
                        sizeList.put(itno, size);
                    }
                }
            } else if (itType == 2 || itType == 3) {
                for (MerchandiseSpec origSpec : orig) {
                    String sizeKey = origSpec.getIt_size();
                    if (!sizeList.containsKey(sizeKey)) {
                        MerSpec size = new MerSpec();
                        size.setName(sizeKey);
                        size.setDesc("");
                        size.setSortIndex(sizeList.size());
                        sizeList.put(sizeKey, size);
                    }
                }
            }
        }
    }

    /**
     * Recomputes flags and display values for every wrapper of a Merchandise or a MerchandiseItem;
     * any other object returns at once. For MerchandiseItem, itType stays 0, so sizes are matched
     * by label name, never by itno.
     */
    public static void rebuildMerWrapperList(Object obj) {
        ArrayList<MerWrapper> merWrapperList;
        ArrayList<MerchandiseSpecVO> specVOList;
        int itType=0;
        if (obj instanceof Merchandise) {
            Merchandise merchandise = (Merchandise)obj;
            merWrapperList = merchandise.getMerWrapperList();
            specVOList = merchandise.getSpecVOList();
            itType=merchandise.getItType();
        } else if (obj instanceof MerchandiseItem) {
            MerchandiseItem item = (MerchandiseItem)obj;
            merWrapperList = item.getMerWrapperList();
            specVOList = item.getSpecVOList();
        } else {
            return;
        }

        MerSpec tempSpec;
        // m starts at -1 and is pre-incremented, so it visits 0 to size-1. Wrappers with no spec
        // VO at the same index are skipped.
        for (int m = -1; ++m < merWrapperList.size(); ) {
            if (m >= specVOList.size()) continue;

            MerWrapper merWrapper = merWrapperList.get(m);
            MerSpecWrapper colorWrapper = merWrapper.getColorSizeList().get(0);

            //当前没有选择颜色说明没有spec不需要切换size列表
            MerSpec selectColorSpec = colorWrapper.getSelected();
            if (selectColorSpec == null) continue;

            // This is element 0 of the group list, the same group as colorWrapper. The second
            // group is fetched separately further down.
            MerSpecWrapper sizeWrapper = merWrapper.getColorSizeList().get(0);
            ArrayList<MerchandiseSpecVO> specVOs = specVOList.get(m).getMerchandiseSpecList();

            //重置所有颜色
            for (int colorIndex = -1; ++colorIndex < colorWrapper.getList().size(); ) {
                tempSpec = colorWrapper.getList().valueAt(colorIndex);
                tempSpec.setSelectable(false);


                if (colorIndex < specVOs.size()) {
                    ArrayList<MerchandiseSpecVO> specList = specVOs.get(colorIndex).getMerchandiseSpecList();
                    for (MerchandiseSpecVO vo : specList) {
                        if (vo.getIt_saleqty() > 0) {
                            tempSpec.setSelectable(true);
                        }
                    }
                }
            }


            //按照选择的颜色获取尺码
            String selectColor = selectColorSpec.getName();
            // Starts from the batch-level VO. The last child whose label equals the selected
            // color's name replaces it, so a color missing from the children falls back to the
            // batch VO.
            MerchandiseSpecVO selectSpecVO=specVOList.get(m);
            for (MerchandiseSpecVO specVO : specVOList.get(m).getMerchandiseSpecList()) {
                if(selectColor.equals(specVO.getLabelName())){
                    selectSpecVO=specVO;
                }

                // Entries of the first group whose names match any child label are marked visible.
                MerSpec color = sizeWrapper.getList().get(specVO.getLabelName());
                if (color != null) {
                    color.setVisible(true);
                }
            }
            if(selectSpecVO==null){
                continue;
            }
            // Display info first comes from the chosen color VO. A matched size below overwrites
            // it with the size VO's values.
            setMerWraperMessage(obj, merWrapper, selectSpecVO);

            //显示尺码列表
            if (merWrapper.getColorSizeList().size() >= 2 && merWrapper.getColorSizeList().get(1).getSelected() != null) {
                    sizeWrapper = merWrapper.getColorSizeList().get(1);

                    for (MerSpec sizeSpec : sizeWrapper.getList().values()) {
                        sizeSpec.setSelectable(false);
                        sizeSpec.setVisible(false);
                        sizeSpec.select(false);
                    }


                    // This returns the selected size if it is in stock, else the first in-stock
                    // size, else the first size. It is not null here because its last fallback is
                    // the color VO itself.
                    MerchandiseSpecVO sizeVO2=getSelectSizeVO(selectSpecVO,sizeWrapper.getSelected(),itType);
                    //显示当前颜色下的尺码
                    for (MerchandiseSpecVO sizeVO : selectSpecVO.getMerchandiseSpecList()) {
                        // Type 6 size entries are keyed by itno in buildColorAndSizeList, so the
                        // lookup key has to follow the same rule.
                        String sizeLabel=itType==6?sizeVO.getItno():sizeVO.getLabelName();
                        MerSpec size=sizeWrapper.getList().get(sizeLabel);
                        if (size!=null) {
                            size.setVisible(true);
                            size.setSelectable(sizeVO.getIt_saleqty() > 0);

                            if(itType==6){//diy显示的label是itno sizeVO保存的也是itno
                                if (size.getKey().equals(sizeVO2.getItno())) {
                                    size.select(true);
                                    // The chosen size's key is recorded on the group, so the group
                                    // selection follows a fallback when the requested size had no
                                    // stock.
                                    sizeWrapper.resetSelectSpec(size.getKey());

                                    setMerWraperMessage(obj, merWrapper, sizeVO);

                                } else {
                                    size.select(false);
                                }
                            }else {//非diy显示的label是规格名 sizeVO保存的也是规格名
                                if (size.getName().equals(sizeVO2.getLabelName())) {
                                    size.select(true);
                                    sizeWrapper.resetSelectSpec(size.getName());

                                    setMerWraperMessage(obj, merWrapper, sizeVO);

                                } else {
                                    size.select(false);
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Returns the VO for the wrapper's current selections and writes its name, picture and prices
     * into the wrapper. The wrapper's position comes from indexOf. A wrapper that is not in the
     * list, or that has no VO at its position, yields null and changes nothing.
     */
    public static MerchandiseSpecVO getSelectedVO(Object obj, ArrayList<MerWrapper> merWrapperList, ArrayList<MerchandiseSpecVO> specVOList, MerWrapper merWrapper) {
        int itType=0;
        if (obj instanceof Merchandise) {
            itType=((Merchandise)obj).getItType();
        }

        int index = merWrapperList.indexOf(merWrapper);
        if (index < 0 || index >= specVOList.size()) return null;

        MerSpec colorSpec = merWrapper.getColorSizeList().get(0).getSelected();
        // Without a selected color the empty string is matched, so only a child with an empty
        // label can match. Otherwise the batch VO is used.
        String selectColor = colorSpec != null ? colorSpec.getName() : "";

        MerSpec selectSize = null;
        // A size selection counts only when a second group exists and has entries. Otherwise
        // selectSize stays null and the size choice falls back to stock order.
        if (merWrapper.getColorSizeList().size() > 1 && merWrapper.getColorSizeList().get(1).getList().size() > 0) {
            selectSize = merWrapper.getColorSizeList().get(1).getSelected();
        }


        MerchandiseSpecVO selectSpecVO=null;
        for (MerchandiseSpecVO specVO : specVOList.get(index).getMerchandiseSpecList()) {
            if(selectColor.equals(specVO.getLabelName())){
                selectSpecVO=specVO;
                break;
            }
        }
        if(selectSpecVO==null){
            selectSpecVO=specVOList.get(index);
        }

        //尝试选择用户指定的尺码，如果该尺码没有库存选择第一个有库存的，如果都没有就选择该批次的第一个尺码
        MerchandiseSpecVO selecteVO = getSelectSizeVO(selectSpecVO, selectSize, itType);
        // The helper returns null only if selectSpecVO were null. The usual path is the else
        // branch, which uses the size-level VO.
        if (selecteVO == null) {
            setMerWraperMessage(obj, merWrapper, selectSpecVO);
            return selectSpecVO;
        } else {
            setMerWraperMessage(obj, merWrapper, selecteVO);
            return selecteVO;
        }
    }

    /**
     * One pass over the color VO's children records the first in-stock child and the last child
     * whose label equals the selected size. The label is compared with the size's key for type 6
     * and with its name otherwise. The match is kept if it has stock, otherwise the first in-stock
     * child, otherwise the first child; with no children the color VO itself is returned. For
     * sizes S(0), M(2), L(5): selecting L returns L, selecting S returns M, and no selection
     * returns M.
     */
    private static MerchandiseSpecVO getSelectSizeVO(MerchandiseSpecVO selectSpecVO, MerSpec selectSize, int itType) {
        MerchandiseSpecVO selecteVO = null;
        MerchandiseSpecVO selectDefaultVO = null;
        for (MerchandiseSpecVO vo : selectSpecVO.getMerchandiseSpecList()) {
            if (vo.getIt_saleqty() > 0 && selectDefaultVO == null) {
                selectDefaultVO = vo;
            }

            String label=itType==6?vo.getItno():vo.getLabelName();
            // With no selected size the key is the empty string, so only a child with an empty
            // label matches.
            String labelKey=itType==6?(selectSize!=null?selectSize.getKey():""):(selectSize!=null?selectSize.getName():"");
            if (labelKey.equals(label)) {
                selecteVO = vo;
            }

        }

        if (selecteVO == null) {
            if (selectDefaultVO == null) {
                selectDefaultVO = selectSpecVO.getMerchandiseSpecList().size() > 0 ? selectSpecVO.getMerchandiseSpecList().get(0) : selectSpecVO;
            }
            selecteVO = selectDefaultVO;
        } else if (selecteVO.getIt_saleqty() <= 0) {
            if (selectDefaultVO == null) {
                selectDefaultVO = selectSpecVO.getMerchandiseSpecList().size() > 0 ? selectSpecVO.getMerchandiseSpecList().get(0) : selectSpecVO;
            }
            selecteVO = selectDefaultVO;
        }
        return selecteVO;
    }

    /**
     * The whole body is inside one try block. A runtime exception, for example get(0) on an empty
     * batch, is only printed, and the later steps (remaining wrappers, gifts and campaigns) are
     * skipped, leaving selections partly set.
     */
    public static void selectDefault(Merchandise merchandise) {
        try{
            // The merchandise's select type supplies the group titles passed to the builder.
            buildMerWrapperList(merchandise.getItType(), merchandise.getProductDetail(), merchandise.getSelectType(), merchandise.getMerWrapperList(), merchandise.getOrigSpecList());

            if(Utils.isEmpty(merchandise.getMerWrapperList())){
                buildMerWrapperList(merchandise.getMerWrapperList(),merchandise.getProductDetail());
            }

            MerchandiseDetail selectSpecVO = merchandise.getProductDetail();
            int selectedColorSpecCount;
            int selectedSizeSpecCount;
            // Defaults come from the product detail: color, size and buy type. Each becomes an
            // empty string when the detail is null.
            String selectedColorKey = selectSpecVO != null ? selectSpecVO.getColor() : "";
            String selectedSizeKey = selectSpecVO != null ? selectSpecVO.getIt_size() : "";
            String selectedContractKey = selectSpecVO != null ? selectSpecVO.getBuyType() : "";
            for (int index = 0; index < merchandise.getMerWrapperList().size(); ++index) {
                MerWrapper wrapper = merchandise.getMerWrapperList().get(index);

                // A contract group selects the plan whose key equals the detail's buy type, if
                // such a plan exists.
                if (wrapper.getContract() != null) {
                    //选择默认合约计划
                    if (!Utils.isEmpty(selectedContractKey)&&wrapper.getContract().getList().get(selectedContractKey) != null) {
                        wrapper.getContract().select(wrapper.getContract().getList().get(selectedContractKey).getName());
                    }
                }


                // The counters let the default color key and the default size key each be used in
                // at most one group per wrapper. They are reset for every wrapper.
                selectedColorSpecCount = selectedSizeSpecCount = 0;
                //选择默认规格
                for (int colorIndex = 0; colorIndex < wrapper.getColorSizeList().size(); ++colorIndex) {
                    MerSpecWrapper wrapper2 = wrapper.getColorSizeList().get(colorIndex);


                    MerSpec selectSpec;
                    // Each group tries, in order: the default color key; for type 6 the detail's
                    // itno; the default size key; an in-stock combination (only when both defaults
                    // are empty); and finally its first entry.
                    if (!Utils.isEmpty(selectedColorKey) && selectedColorSpecCount == 0 && (selectSpec = wrapper2.getList().get(selectedColorKey)) != null) {
                        wrapper2.select(selectSpec.getName());
                        selectedColorSpecCount = 1;
                    }else if(merchandise.getItType() == 6){
                        // Type 6 size entries are keyed by itno, so the selection is made by the
                        // entry's key, not by its name.
                        if(!Utils.isEmpty(selectSpecVO.getItno()) && (selectSpec = wrapper2.getList().get(selectSpecVO.getItno())) != null){
                            wrapper2.select(selectSpec.getKey());
                        }

                    } else if (!Utils.isEmpty(selectedSizeKey) && selectedSizeSpecCount == 0 && (selectSpec = wrapper2.getList().get(selectedSizeKey)) != null) {
                        wrapper2.select(selectSpec.getName());
                        selectedSizeSpecCount = 1;
                    } else if (merchandise.getCombList().size() > 0 &&Utils.isEmpty(selectedColorKey) &&Utils.isEmpty(selectedSizeKey)) {//选择有货的组合
                        String specColorKey = "";
                        String specSizeKey = "";
                        for (ArrayList<MerchandiseSpec> specVOs : merchandise.getOrigSpecList().get(index)) {
                            for (MerchandiseSpec specVO : specVOs) {
                                if (specVO.getIt_saleqty() > 0) {
                                    specColorKey = specVO.getColor();
                                    specSizeKey = specVO.getIt_size();
                                    break;
                                }
                            }
                            if (!Utils.isEmpty(specColorKey) || !Utils.isEmpty(specSizeKey)) {
                                break;
                            }
                        }

                        // With nothing in stock, the first spec of the batch's first inner list
                        // supplies both keys. The group then selects whichever key it contains.
                        if (Utils.isEmpty(specColorKey)) {
                            specColorKey = merchandise.getOrigSpecList().get(index).get(0).get(0).getColor();
                            specSizeKey = merchandise.getOrigSpecList().get(index).get(0).get(0).getIt_size();
                        }
                        if (!Utils.isEmpty(specColorKey) && (selectSpec = wrapper2.getList().get(specColorKey)) != null) {
                            wrapper2.select(selectSpec.getName());
                        } else if (!Utils.isEmpty(specSizeKey) && (selectSpec = wrapper2.getList().get(specSizeKey)) != null) {
                            wrapper2.select(selectSpec.getName());
                        }
                    } else {
                        // Last resort: select the entry at map position 0, which is the first one
                        // inserted.
                        if (wrapper2.getList().size() > 0 && (selectSpec = wrapper2.getList().valueAt(0)) != null) {
                            wrapper2.select(selectSpec.getName());
                        }
                    }
                }
                // Runs after each wrapper's defaults are chosen, and it recomputes every wrapper
                // each time.
                rebuildMerWrapperList(merchandise);
            }

            //处理促销赠品
            for (MerchandiseItem item : merchandise.getGiftListFromPromotion()) {
                buildMerWrapperList(2,item.getProductDetail(),null, item.getMerWrapperList(), item.getOrigSpecList());

                for (MerWrapper wrapper : item.getMerWrapperList()) {
                    for (MerSpecWrapper wrapper2 : wrapper.getColorSizeList()) {
                        wrapper2.select(wrapper2.getList().valueAt(0).getName());
                    }
                }
                rebuildMerWrapperList(item);
            }

            //处理活动中的Itno
            for (Promotion promotion : merchandise.getCampList()) {
                for (PromotionDetail detail : promotion.getCampCombList()) {
                    for (MerchandiseItem item : detail.getMerchandiseList()) {
                        buildMerWrapperList(2,item.getProductDetail(),null, item.getMerWrapperList(), item.getOrigSpecList());
                        for (int wrapperIndex = 0; wrapperIndex < item.getMerWrapperList().size(); ++wrapperIndex) {
                            MerWrapper merchandiseWrapper = item.getMerWrapperList().get(wrapperIndex);

                            for (int index = 0; index < merchandiseWrapper.getColorSizeList().size(); ++index) {
                                MerSpecWrapper wrapper2 = merchandiseWrapper.getColorSizeList().get(index);
                                // With combinations, the first in-stock raw spec of this wrapper's
                                // batch chooses the entry. Unlike the main product there is no
                                // first-entry fallback, so a group can stay unselected when
                                // nothing has stock.
                                if (item.getCombList().size() > 0) {
                                    String specColorKey = "";
                                    String specSizeKey = "";
                                    for (ArrayList<MerchandiseSpec> specVOs : item.getOrigSpecList().get(wrapperIndex)) {
                                        for (MerchandiseSpec specVO : specVOs) {
                                            if (specVO.getIt_saleqty() > 0) {
                                                specColorKey = specVO.getColor();
                                                specSizeKey = specVO.getIt_size();
                                                break;
                                            }
                                        }
                                        if (!Utils.isEmpty(specColorKey)) {
                                            break;
                                        }
                                        if (!Utils.isEmpty(specSizeKey)) {
                                            break;
                                        }
                                    }

                                    MerSpec selectSpec;
                                    if (!Utils.isEmpty(specColorKey) && (selectSpec = wrapper2.getList().get(specColorKey)) != null) {
                                        wrapper2.select(selectSpec.getName());
                                    } else if (!Utils.isEmpty(specSizeKey) && (selectSpec = wrapper2.getList().get(specSizeKey)) != null) {
                                        wrapper2.select(selectSpec.getName());
                                    }
                                } else {
                                    // Without combinations, the item detail's color and size are
                                    // tried before falling back to the first entry.
                                    String selectColorKey =  item.getProductDetail().getColor();
                                    String selectSizeKey =  item.getProductDetail().getIt_size();
                                    MerSpec selectSpec;
                                    if (!Utils.isEmpty(selectColorKey) && (selectSpec = wrapper2.getList().get(selectColorKey)) != null) {
                                        wrapper2.select(selectSpec.getName());
                                    } else if (!Utils.isEmpty(selectSizeKey) && (selectSpec = wrapper2.getList().get(selectSizeKey)) != null) {
                                        wrapper2.select(selectSpec.getName());
                                    } else if (wrapper2.getList().size() > 0) {//默认选中第一个SKU
                                        if ((selectSpec = wrapper2.getList().valueAt(0)) != null) {
                                            wrapper2.select(selectSpec.getName());
                                        }
                                    }
                                }
                            }
                        }

                        rebuildMerWrapperList(item);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Copies name, picture URL, price and reference price into the wrapper. For Merchandise the
     * detail's values are the base: types 3 and 4 use the VO's values instead, type 3 shows the
     * reference price in place of the price, and types 2, 4, 5 and 6 show the price. Other types
     * keep the detail values and leave the visibility flags untouched. For MerchandiseItem the
     * VO's values are always used and visibility is not changed. Any other object leaves the
     * wrapper unchanged.
     */
    private static void setMerWraperMessage(Object obj, MerWrapper merWrapper, MerchandiseSpecVO selectSpecVO) {
        String itname="";
        String picURL="";
        String price="";
        String referencePrice="";

        if (obj instanceof Merchandise) {
            Merchandise merchandise = (Merchandise)obj;
            MerchandiseDetail detail = merchandise.getProductDetail();

            itname=detail.getItname();
            picURL=detail.getIt_pic();
            price=detail.getSm_price();
            referencePrice=detail.getIt_mprice();

            switch (merchandise.getItType()) {
                case 2:
                case 5:
                    merWrapper.setPriceVisible(true);
                    merWrapper.setReferencePriceVisible(false);
                    break;
                case 3:
                    itname=selectSpecVO.getName();
                    picURL=selectSpecVO.getPicURL();
                    price=selectSpecVO.getPrice();
                    referencePrice=selectSpecVO.getReferencePrice();
                    merWrapper.setPriceVisible(false);
                    merWrapper.setReferencePriceVisible(true);
                    break;
                case 4:
                    itname=selectSpecVO.getName();
                    picURL=selectSpecVO.getPicURL();
                    price=selectSpecVO.getPrice();
                    referencePrice=selectSpecVO.getReferencePrice();
                    merWrapper.setPriceVisible(true);
                    merWrapper.setReferencePriceVisible(false);
                    break;
                case 6:
                    merWrapper.setPriceVisible(true);
                    merWrapper.setReferencePriceVisible(false);
                    break;
            }
        } else if (obj instanceof MerchandiseItem) {
            itname=selectSpecVO.getName();
            picURL=selectSpecVO.getPicURL();
            price=selectSpecVO.getPrice();
            referencePrice=selectSpecVO.getReferencePrice();
        }else{
            return;
        }

        merWrapper.setName(itname);
        merWrapper.setPicURL(picURL);
        merWrapper.setPrice(price);
        merWrapper.setReferencePrice(referencePrice);
    }
}
