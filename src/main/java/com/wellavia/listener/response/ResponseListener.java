package com.wellavia.listener.response;

import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.wellavia.datamodel.valuebean.response.city.CityResponseData;
import com.wellavia.datamodel.valuebean.response.main.LoginResponseData;
import com.wellavia.datamodel.valuebean.response.main.LogoutResponseData;
import com.wellavia.datamodel.valuebean.response.token.GetTokenResponseData;
import com.wellavia.listener.data.DataListener;

/**
 * A data listener told of the older layer's responses (city, login, token, logout, errors) and of
 * its requests to refresh the user's data or show a merchandise. Every callback does nothing; a
 * subclass overrides the ones it handles.
 */
public class ResponseListener implements DataListener {

    @Override
    public void onCityChanged(String cityCode, String cityName) {
    }

    public void onCityResponse(CityResponseData opResponseData) {
    }

    public void onLogin(LoginResponseData loginResponse) {
    }

    public void onGetToken(GetTokenResponseData tokenResponse) {
    }

    public void onResponseError(ResponseData logoutResponse) {
    }

    public void onLogout(LogoutResponseData logoutResponse) {
    }

    public void onRefreshUserInfo() {
    }

    public void onShowMerchandiseDetail(String url, ShopcartItem shopcartBean) {
    }
}
