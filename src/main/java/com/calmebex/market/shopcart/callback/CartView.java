/*
 * Interface through which cart logic hands results and state changes to the screen: row lists,
 * edit selections as EditInfo sets, campaign and gift data, package info and lists,
 * extended-warranty options, errors and warnings by position, and added or removed merchandise. It
 * only declares methods, so each implementation decides how to render these, and callers rely on
 * these exact signatures.
 */
package com.calmebex.market.shopcart.callback;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.CampDataInfo;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * What the cart rows report to the cart screen (CartFragment). Several names don't say the job:
 * refreshRows = check state of rows, updatePackageEdit/updateEditItems/showPackageList = edit-mode
 * marks, showCheckError/showDeleteError/showWarning/updateMerchandise = count -/+/typed (count,
 * rowid, other count), onEditItem = delete, removeEditItem/selectEditItems = move to favourites,
 * deleteMerchandise = open the product, updateSelection = similar products, showCampaigns =
 * change campaign, moveToFavorite = extended warranty, showToast = exchange goods of a campaign,
 * showNetworkError = clear invalid goods, showLoadingView = query again.
 */
public interface CartView {

    public void refreshRows(ArrayList<ShopcartRow> list);

    /**
     * The Set<EditInfo> parameters rely on EditInfo's rowid-only equality, so they hold one entry
     * per rowid whatever the qty.
     */
    public void updateEditItems(ArrayList<EditInfo> unselect, boolean isLastEdit, Set<EditInfo> deleteSet, PackageListItem merchandiseMain);

    /**
     * Receives a whole EditInfo, whose equality is by rowid alone.
     */
    public void removeEditItem(EditInfo rowid);

    public void selectEditItems(Set<EditInfo> deleteSet);

    public void showErrorMessage(int error_code, String error_message);

    public void showCartContent();

    public void showEmptyCart();

    public void showNetworkError();

    public void showLoadingView();

    public void showCampaign(CampDataInfo campDataInfo);

    public void showRowsMessage(ArrayList<ShopcartRow> list, String frontMsg);

    public void showCampGifts(List<CampGiftItem> campGiftInfoList, String campSeq);

    public void updateMerchandise(int pos, ShopcartMerchandiseMain shopcartMerchandiseMain);

    public void updateQuantity(String rowid, int qty);

    /**
     * selection is an int, not a boolean, so an implementation receives whatever code the caller
     * passes.
     */
    public void updateSelection(String rowid, int selection);

    public void updatePackageEdit(EditInfo editInfo, boolean isLastEdit, Set<EditInfo> deleteSet, PackageListItem packageListItem);

    public void showCampaigns(String sm_seq, ArrayList<CampDataInfo> camps);

    public void onEditItem(EditInfo editItem);

    public void showPackageInfo(InfoPre pkgInfo);

    /**
     * showPackageList and showPackageSummary both take InfoPre and List<ListItem> and differ only
     * in the name and role of their final boolean.
     */
    public void showPackageList(InfoPre pkgInfo, List<ListItem> packageList, boolean can);

    public void showPackageSummary(InfoPre packageInfo, List<ListItem> packageList, boolean is_all_checked);

    /**
     * Warranty options arrive as a HashMap keyed by String, together with the merchandise they
     * belong to.
     */
    public void showExtendedWarranty(HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> datas, ShopcartMerchandiseMain shopcartMerchandiseMain);

    /**
     * showCheckError, showDeleteError and showWarning each take an int position alongside the
     * message.
     */
    public void showCheckError(int errorCode, String errorMessage, int position);

    public void showDeleteError(int errorCode, String errorMessage, int position);

    public void moveToFavorite(ShopcartMerchandiseMain shopcartMerchandiseMain);

    public void deleteMerchandise(ShopcartMerchandiseMain shopcartMerchandiseMain);

    public void showWarning(int position, String warning);

    public void showToast(String msg);

    /**
     * The added and removed methods share the same parameters, so an implementation can tell the
     * direction only from which method is called.
     */
    public void onMerchandiseAdded(Merchandise merchandiseMain, int changed);

    public void onMerchandiseRemoved(Merchandise merchandiseMain, int changed);
}
