/*
 * Lets the user choose a delivery region one level at a time (province, city, area, town) on the
 * pages of a CustomPageContainer, starting from the address passed in the "adress" extra. The
 * CityModelData singleton loads each level asynchronously and notifies this activity as an
 * Observer. update then either adds a page with an item preselected from cityArray or, when the
 * level comes back empty, saves the choice. Item clicks record the province, rewrite cityArray and
 * either request the next level or save through AddressManager and finish with result 161. The
 * observer is registered in onCreate and removed in onDestroy.
 */
package com.calmebex.market.detail.common.cityselect;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.address.AddressManager;
import com.calmebex.market.detail.bean.Delivery;
import com.calmebex.market.detail.common.cityselect.bean.CityInfo;
import com.calmebex.market.detail.common.cityselect.bean.CitySelectBodyData;
import com.calmebex.market.detail.common.cityselect.bean.UserCityInfo;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressHelper;
import com.calmebex.switchpage.CustomPageContainer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CitySelectActivity extends BaseActivity implements Observer {
    View title;
    TextView cityText;
    CustomPageContainer cpContainer;
    /**
     * Never set to true here, so every page is added without animation.
     */
    private boolean isAnimationEnable = false;
    /**
     * Holds the selected name for each level, where index i is the choice on page i. It starts
     * with the four names of the passed address and is cut back when the user picks a different
     * name on a page.
     */
    private ArrayList<String> cityArray = new ArrayList<String>();
    private Bundle bundle;
    /**
     * province and provinceCode change only on a page-0 click and are what updateLocation stores
     * for the province.
     */
    String province = "";
    String provinceCode = "";
    String areaCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_cityselect_layout);
        // The extras must carry an "adress" parcelable and an "itno" string; both are read below
        // without null checks.
        bundle = getIntent().getExtras();

        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.btn_middle)).setText("配送至");

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // backPage returns false on the first page, and only then is the screen closed.
                if (!cpContainer.backPage(true))
                    back();
            }
        });

        title = findViewById(R.id.title_view);
        title.setVisibility(View.GONE);
        cityText = (TextView) findViewById(R.id.tv_city_title);
        
        Delivery.Adress selectAdress = (Delivery.Adress) bundle.getParcelable("adress");
        cityText.setText(selectAdress.getProvince() + selectAdress.getCity() + selectAdress.getArea() + selectAdress.getTown());
        // Seeding every level lets each loaded page preselect the address's current name.
        cityArray.clear();
        cityArray.add(selectAdress.getProvince());
        cityArray.add(selectAdress.getCity());
        cityArray.add(selectAdress.getArea());
        cityArray.add(selectAdress.getTown());
        cpContainer = (CustomPageContainer) findViewById(R.id.cpcontainer);
        CitySelectAdapter arrayAdapter = new CitySelectAdapter(this);
        cpContainer.setPageAdapter(arrayAdapter, this);

        cpContainer.setOnPageItemClickListener(new CustomPageContainer.OnPageItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int selectPosition, Object uencity, Object selectItem) {
                UserCityInfo userCity = (UserCityInfo) uencity;
                CityInfo userItem = (CityInfo) selectItem;
                // Only the first page is the province level.
                if (cpContainer.getCurrentPageIndex() == 0) {
                    province = userItem.getName();
                    provinceCode = userItem.getCode();
                }
                areaCode = userItem.getParentCode();
                getShowCityText(userItem);
                // When another level exists, the tapped item is marked on the current page,
                // progress is shown, and the next level is requested. The selectPosition sent here
                // comes back as update's data argument.
                if (userCity.isHasNext()) {
                    cpContainer.getCurrentPageAdapter().bindData(cpContainer.getCurrentPageAdapter().getArrayData(), CityMethods.getSelectArray(selectPosition, cpContainer.getCurrentPageAdapter().getPageData()));
                    cpContainer.refreshCurrentPage(true);

                    ProgressHelper.show(CitySelectActivity.this);
                    CityModelData.oneInstance().asyncCityList(((CityInfo) selectItem).getParentCode(), selectPosition);

                } else {
                    // This is the last level: the item is marked, the location is stored and the
                    // screen closes with result 161.
                    cpContainer.getCurrentPageAdapter().bindData(cpContainer.getCurrentPageAdapter().getArrayData(), CityMethods.getSelectArray(selectPosition, cpContainer.getCurrentPageAdapter().getPageData()));
                    cpContainer.refreshCurrentPage(true);
                    // no further level: store the selection and close
                    AddressManager.getInstance().updateLocation(province, provinceCode, userItem.getParentCode(), true);
                    setResult(161);
                    back();
                }

            }
        });
        cpContainer.setOnPageChangeListener(new CustomPageContainer.OnPageChangeListener(){
            @Override
            public void onPageChaneg(int pageIndex) {
                // Page 0 needs no summary. On page n the title joins the first n names; for
                // example, n = 2 with [P, C, A, T] shows "PC".
                if (pageIndex == 0) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);

                    cityText.setText(getShowCityText(pageIndex));
                }
            }
        });



        // The observer is added before the first request so its reply cannot be missed. An empty
        // code with position 0 asks for the top level.
        CityModelData.oneInstance().addObserver(this);
        CityModelData.oneInstance().setItno(bundle.getString("itno"));
        CityModelData.oneInstance().asyncCityList("", 0);
        ProgressHelper.show(this);

    }

    @Override
    public void onBackPressed() {
        // A back press first pops a page. Only on the first page does it fall through to
        // super.onBackPressed and back().
        if (!cpContainer.backPage(true)) {
            super.onBackPressed();
            back();
        }
    }

    @Override
    protected void onDestroy() {
        // The singleton outlives this screen. Without removal it would keep notifying a destroyed
        // activity and hold a reference to it.
        CityModelData.oneInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Progress is dismissed on every notification, whether a page is added or the screen
        // closes.
        ProgressHelper.dismiss();
        if (observable instanceof CityModelData) {
            CityModelData model = (CityModelData) observable;
            // A non-empty list becomes a new page. An empty list means the tapped item had no
            // children.
            if (!Utils.isEmpty(((CitySelectBodyData) model.getBody()).getAddress())) {
                ArrayList<UserCityInfo> pageData = CityMethods.getInitialArray(model.getBody().getHasNext() == 1 ? true : false, ((CitySelectBodyData) model.getBody()).getAddress().size());
                // The name to preselect is chosen only if cityArray has at least current index + 2
                // entries: cityArray[current] when going back, otherwise cityArray[current + 1].
                // With four names and current page 1, a forward load preselects cityArray[2]. If
                // the list is shorter, "" is used.
                ArrayList selectData = CityMethods.getSelectArray(cityArray.size() >= cpContainer.getCurrentPageIndex() + 2 ? (cpContainer.isPageBack() ? cityArray.get(cpContainer.getCurrentPageIndex()) : (cityArray.get(cpContainer.getCurrentPageIndex() + 1))) : "", pageData, ((CitySelectBodyData) model.getBody()).getAddress());
                int selectPosition = CityMethods.getSelectPosition(selectData);
                cpContainer.addPage(((CitySelectBodyData) model.getBody()).getAddress(), selectData, selectPosition, isAnimationEnable);
            } else {
                // no further level: store the selection and close
                CityInfo cityInfo = (CityInfo)cpContainer.getCurrentPageAdapter().getArrayData().get((Integer)data);
                AddressManager.getInstance().updateLocation(province, provinceCode, cityInfo.getParentCode(), true);
                setResult(161);
                super.back();
            }
        }
    }

    /**
     * Joins the first index names. index must not exceed cityArray.size(), or get throws.
     */
    private String getShowCityText(int index) {
        String temp = "";
        //直接填充显示信息
        for (int i = 0; i < index; i++) {
            temp += cityArray.get(i);
        }
        return temp;
    }

    /**
     * If the current page index already has a name, a different tapped name replaces it and every
     * later level is dropped. If there is no entry, or the entry is null, the name is appended
     * instead. All remaining names are then joined: [P, C, A, T] with "C2" tapped on page 1
     * becomes [P, C2] and returns "PC2"; tapping "C" again keeps [P, C, A, T] and returns "PCAT".
     */
    private String getShowCityText(CityInfo itemData) {
        String temp = "";
        if (cityArray != null && cityArray.size() >= cpContainer.getCurrentPageIndex() + 1  && cityArray.get(cpContainer.getCurrentPageIndex()) != null) {
            if (!cityArray.get(cpContainer.getCurrentPageIndex()).equals(itemData.getName())) {
                cityArray.set(cpContainer.getCurrentPageIndex(), itemData.getName());
                ArrayList<String> temparray = new ArrayList<String>();
                for (int i = 0; i <= cpContainer.getCurrentPageIndex(); i++) {
                    temparray.add(cityArray.get(i));
                }
                cityArray.clear();
                cityArray.addAll(temparray);
            }
        } else {
            cityArray.add(itemData.getName());
        }

        for (String data : cityArray) {
            temp += data;
        }

        return temp;
    }

}
