/*
 * Keeps the signed-in account for the app in three forms: public mirror fields for quick reads, a
 * server profile (netUserInfo) and a locally kept profile (localUserInfo). Setters and the apply
 * methods write into localUserInfo. syncFromLocalInfo then copies its non-empty values into the
 * mirror fields, and save() writes both profiles as JSON to the per-uid user store, which
 * restoreUser reads back. Smaller keys such as the token, city, auto-login flag and last login
 * name go to SharedPrefs. login and logout reach the wider app through BridgeProvider
 * notifications, MoumouHelper, HomeHelper and, in built-in mode, AppSession.
 */
package com.calmebex.market.application;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.account.bean.AccountCheckUser;
import com.calmebex.market.account.bean.NetLogout;
import com.calmebex.market.account.model.AccountSignData;
import com.calmebex.market.common.bean.FNUserInfo;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.home.helper.HomeHelper;
import com.calmebex.market.order.bean.Storelist;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.storage.UserOfFNManager;
import com.calmebex.market.storage.bean.TBUserOfFN;
import com.calmebex.market.utils.AccountUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.Utils;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;

import java.util.List;

/**
 * Its fields are public and are written directly by applyCheckUser and reset. Most other writes go
 * through localUserInfo and syncFromLocalInfo, so a field set only here is not saved until the
 * next sync.
 */
public class AccountManager {

    public String uid = ""; // 账号唯一标识
    public String token = ""; // token
    public String userName = ""; // 用户名
    public String displayName = ""; // 显示名
    public String mobileNo = ""; // 手机号
    public String emailNo = ""; // 邮箱
    /**
     * Copied from localUserInfo on every sync when that value is non-null, so unlike the other
     * mirrors an empty string does overwrite it.
     */
    public String addrId = ""; //

    public String cityCode = "CS000016"; // 城市code
    public String areaCode = "CS000016-0-0-0"; // cityArea
    public String cityName = "上海"; // 上海

    /**
     * Refreshed from localUserInfo.loginType on each sync and set back to 0 by reset().
     */
    public int loginType;

    /**
     * Within this class these two are only cleared, in reset(); nothing here reads them.
     */
    public String pendingPassword = "";// 密码
    public String pendingSmsCode = "";// 短信验证码

    /** Name and phone of the person collecting a self-pickup order, kept for this session. */
    public String selfPickName;
    public String selfPickPhone;

    /**
     * 服务器上用户信息 {@link NetUserInfo}
     */
    public NetUserInfo netUserInfo;

    /**
     * 本地设置相关用户信息 {@link FNUserInfo}
     */
    public FNUserInfo localUserInfo;

    /**
     * Starts in the logged-out state that reset() defines.
     */
    public AccountManager() {

        netUserInfo = new NetUserInfo();
        localUserInfo = new FNUserInfo();

        reset();
    }

    /**
     * Returns every mirror field and both profiles to the logged-out state. It does not touch
     * SharedPrefs or the user store; delete() does that.
     */
    public void reset() {

        uid = "";
        token = "";
        userName = "";
        displayName = "";
        mobileNo = "";
        emailNo = "";

        cityCode = "CS000016";
        areaCode = "CS000016-0-0-0";
        cityName = "上海";

        loginType = 0;

        addrId = "";

        pendingPassword = "";
        pendingSmsCode = "";

        selfPickName = null;
        selfPickPhone = null;

        // New empty profiles replace the old ones, so later syncs cannot bring back values from
        // the previous account.
        netUserInfo = new NetUserInfo();
        localUserInfo = new FNUserInfo();

        // This overrides the literal city defaults set just above with whatever a fresh FNUserInfo
        // holds.
        cityCode = localUserInfo.cityCode;
        areaCode = localUserInfo.areaCode;
        cityName = localUserInfo.cityName;
    }

    /**
     * Marks the phone as bound (phone_bind 1, userType 2), then syncs and saves. An empty number
     * leaves everything unchanged.
     */
    public void bindMobile(String mobileNo) {

        if (StringUtils2.getInstance().isEmpty(mobileNo)) {
            return;
        }

        localUserInfo.mobileNo = mobileNo;
        localUserInfo.phone_bind = 1;
        localUserInfo.userType = 2;
        syncFromLocalInfo();
    }

    /**
     * Attaches the store list to the local profile and saves it. A null list is ignored.
     */
    public void setStorelist(Storelist storelist) {
        if(StringUtils2.getInstance().isNull(storelist)){
            return ;
        }

        localUserInfo.storelist = storelist;
        syncFromLocalInfo();
    }

    /**
     * Saves only when the count differs, so repeated updates with the same number cost no store
     * write.
     */
    public void setCartNumber(int cartNumber) {
        if(cartNumber != localUserInfo.cartNumber ){
            localUserInfo.cartNumber = cartNumber;
            syncFromLocalInfo();
        }
    }



    /**
     * Does nothing when the id is empty or equal to the stored one. Otherwise it updates the local
     * profile and saves.
     */
    public void setAddrId(String addrId) {
        if (StringUtils2.getInstance().isEmpty(addrId)) {
            return;
        }

        if (localUserInfo.addrId.equals(addrId)) {
            return;
        }

        localUserInfo.addrId = addrId;
        syncFromLocalInfo();
    }

    /**
     * Same guard as setAddrId. A real change is saved and then announced as a login change, so
     * listeners see the new token already in the mirror field.
     */
    public void updateToken(String token) {

        if (StringUtils2.getInstance().isEmpty(token)) {
            return;
        }

        if (localUserInfo.token.equals(token)) {
            return;
        }

        localUserInfo.token = token;
        syncFromLocalInfo();
        BridgeProvider.getInstance().notifyLoginChanged();
    }

    /**
     * Same guard pattern: an empty or unchanged uid is ignored.
     */
    public void setUid(String uid) {
        if (StringUtils2.getInstance().isEmpty(uid)) {
            return;
        }
        if (localUserInfo.uid.equals(uid)) {
            return;
        }

        localUserInfo.uid = uid;
        syncFromLocalInfo();
    }

    /**
     * 更新当前城市，城市有变化时保存并发出通知
     *
     * @param cityCode 更新当前城市的code
     */
    public void updateCity(String cityCode, String cityName) {

        // Both values must be present. If either is missing, the pair falls back to the default
        // city together, so a code is never stored with another city's name.
        if (StringUtils2.getInstance().isEmpty(cityName) || StringUtils2.getInstance().isEmpty(cityCode)) {
            cityName = "上海";
            cityCode = "CS000016";
        }

        // An unchanged pair returns before any pref write, save or notification.
        if (localUserInfo.cityName.equals(cityName) && localUserInfo.cityCode.equals(cityCode)) {
            return;
        }

        localUserInfo.cityName = cityName;
        localUserInfo.cityCode = cityCode;

        // The current city is kept in SharedPrefs as well as in the saved profile.
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_account_save_city_code_now", cityCode);
        SharedPrefs.getInstance(FNApplication.getContext()).putString("app_account_save_city_name_now", cityName);

        syncFromLocalInfo();

        // Listeners receive the new pair, which the sync has already copied into the mirror
        // fields.
        BridgeProvider.getInstance().notifyAddressChanged(cityCode, cityName);
    }

    /**
     * Saves and notifies only when a non-empty code differs from the areaCode on the application's
     * account info.
     */
    public void updateArea(String areaCode) {

        boolean isC_areaCodeChanged = true;

        if (StringUtils2.getInstance().isEmpty(areaCode)) {
            // An empty code is written to the local profile as the default, but the flag stays
            // false, so nothing is synced, saved or announced.
            areaCode = "CS000016-0-0-0";
            isC_areaCodeChanged = false;
        } else if (!areaCode.equals(FNApplication.getInstance().getAccountInfo().areaCode)) {
            isC_areaCodeChanged = true;
        } else {
            isC_areaCodeChanged = false;
        }

        // Written even when unchanged. Without a sync, the mirror areaCode only catches up on the
        // next syncFromLocalInfo.
        localUserInfo.areaCode = areaCode;

        if (isC_areaCodeChanged) {

            SharedPrefs.getInstance(FNApplication.getContext()).putString("app_account_save_area_code_now", areaCode);

            syncFromLocalInfo();

            // The notification passes the mirror city fields, because this method changes only the
            // area.
            BridgeProvider.getInstance().notifyAddressChanged(cityCode, cityName);
        }
    }

    /**
     * Copies each local profile value into its mirror field only when non-empty. So blanking a
     * local value, for example localUserInfo.token = "", leaves the old mirror token in place. It
     * then calls save(), so every setter that ends here also writes the store.
     */
    public void syncFromLocalInfo() {
        if (!StringUtils2.getInstance().isEmpty(localUserInfo.uid)) {
            uid = localUserInfo.uid;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.token)) {
            token = localUserInfo.token;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.username)) {
            userName = localUserInfo.username;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.displayName)) {
            displayName = localUserInfo.displayName;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.mobileNo)) {
            mobileNo = localUserInfo.mobileNo;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.emailNo)) {
            emailNo = localUserInfo.emailNo;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.cityCode)) {
            cityCode = localUserInfo.cityCode;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.areaCode)) {
            areaCode = localUserInfo.areaCode;
        }

        if (!StringUtils2.getInstance().isEmpty(localUserInfo.cityName)) {
            cityName = localUserInfo.cityName;
        }

        if (!StringUtils2.getInstance().isNull(localUserInfo.loginType)) {
            loginType = localUserInfo.loginType;
        }

        if (localUserInfo.addrId != null) {
            addrId = localUserInfo.addrId;
        }

        save();
    }

    /**
     * Takes the server profile as the current one and copies its non-empty fields into the local
     * profile under the local names: mem_mobile becomes mobileNo and mem_guid becomes uid. The
     * password is kept in the local profile, so save() stores it with that profile's JSON.
     */
    public void applyNetUserInfo(NetUserInfo netUserInfo, String password) {

        if (StringUtils2.getInstance().isNull(netUserInfo)) {
            return;
        }

        this.netUserInfo = netUserInfo;

        if (!StringUtils2.getInstance().isEmpty(netUserInfo.userName)) {
            localUserInfo.username = netUserInfo.userName;
        }

        if (!StringUtils2.getInstance().isEmpty(netUserInfo.mem_mobile)) {
            localUserInfo.mobileNo = netUserInfo.mem_mobile;
        }

        if (!StringUtils2.getInstance().isEmpty(netUserInfo.token)) {
            localUserInfo.token = netUserInfo.token;
        }

        if (!StringUtils2.getInstance().isEmpty(netUserInfo.email)) {
            localUserInfo.emailNo = netUserInfo.email;
        }

        if (!StringUtils2.getInstance().isEmpty(netUserInfo.mem_guid)) {
            localUserInfo.uid = netUserInfo.mem_guid;
        }

        if (!StringUtils2.getInstance().isEmpty(password)) {
            localUserInfo.password = password;
        }

        syncFromLocalInfo();

    }

    /**
     * Merges a check-user result. Email and name go straight into the mirror fields and the local
     * profile; the name feeds both displayName and username. Text fields change only when
     * non-empty.
     */
    public void applyCheckUser(AccountCheckUser userInfo) {

        if (StringUtils2.getInstance().isNull(userInfo)) {
            return;
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getUserEmail())) {
            emailNo = userInfo.getUserEmail();
            localUserInfo.emailNo = userInfo.getUserEmail();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMem_name())) {
            displayName = userInfo.getMem_name();
            localUserInfo.displayName = userInfo.getMem_name();
            userName = userInfo.getMem_name();
            localUserInfo.username = userInfo.getMem_name();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getHead_portrait())) {
            localUserInfo.head_portrait = userInfo.getHead_portrait();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMemLevel())) {
            localUserInfo.memLevel = userInfo.getMemLevel();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMemLevelIcon())) {
            localUserInfo.memLevelIcon = userInfo.getMemLevelIcon();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMoumouUrl())) {
            localUserInfo.moumouUrl = userInfo.getMoumouUrl();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMemberClubUrl())) {
            localUserInfo.memberClubUrl = userInfo.getMemberClubUrl();
        }

        if (!StringUtils2.getInstance().isEmpty(userInfo.getMemLevelDesc())) {
            localUserInfo.memLevelDesc = userInfo.getMemLevelDesc();
        }


        // These flags are copied whether or not they are set, so each call replaces the previous
        // values with the result's.
        localUserInfo.isExist = userInfo.getIsExist();

        localUserInfo.userType = userInfo.getUserType();
        localUserInfo.email_bind = userInfo.getEmail_bind();
        localUserInfo.phone_bind = userInfo.getPhone_bind();

        localUserInfo.isvvip = userInfo.getIsvvip();

        /** 标记用户是否设置密码 */
        localUserInfo.issetPassword = userInfo.getIssetPassword();

        // moumou消息
        localUserInfo.moumouNewMsg = userInfo.getMoumouNewMsg();
        // Pushes the merged profile into the mirror fields and saves it.
        syncFromLocalInfo();

    }

    /**
     * Replaces the whole local profile (null is ignored) and then syncs. Mirror fields whose new
     * local value is empty keep their previous contents.
     */
    public void setLocalUserInfo(FNUserInfo localUserInfo) {

        if (StringUtils2.getInstance().isNull(localUserInfo)) {
            return;
        }

        this.localUserInfo = localUserInfo;
        syncFromLocalInfo();
    }

    /**
     * Reloads the first stored record for the uid. It installs the local profile first, then
     * applies the server profile with the stored password, so non-empty server fields override
     * local ones. It returns true only if all steps complete.
     */
    public boolean restoreUser(String uid) {

        boolean result = false;
        if (StringUtils2.getInstance().isEmpty(uid)) {
            return false;
        }

        try {

            List<TBUserOfFN> userOfFNList = UserOfFNManager.getInstance().findUsersOfFNByUid(uid);
            // An empty result returns false before any state changes.
            if (StringUtils2.getInstance().isEmpty(userOfFNList) || userOfFNList.size() == 0) {
                return false;
            }

            TBUserOfFN user = userOfFNList.get(0);

            String localUserInfoDes = user.getLocalUserInfo();
            String netUserInfoDes = user.getNetUserInfo();

            // This String constructor declares a checked charset exception, which the surrounding
            // catch covers.
            localUserInfoDes = new String(localUserInfoDes.getBytes(), "UTF-8");
            netUserInfoDes = new String(netUserInfoDes.getBytes(), "UTF-8");

            FNUserInfo localUserInfo = JsonConverter.getInstance().fromJson(localUserInfoDes, FNUserInfo.class);

            setLocalUserInfo(localUserInfo);

            // If the local JSON parses to null, setLocalUserInfo ignores it and reading its
            // password throws, so the method returns false.
            applyNetUserInfo(JsonConverter.getInstance().fromJson(netUserInfoDes, NetUserInfo.class), localUserInfo.password);

            result = true;

        } catch (Exception e) {

            result = false;
        }

        return result;
    }

    /**
     * Does nothing until a uid is known, so profile changes made before login are not persisted.
     */
    public void save() {

        /** 保存上次账户 */
        if (StringUtils2.getInstance().isEmpty(uid)) {
            return;
        }

        TBUserOfFN userOfFN = new TBUserOfFN();
        userOfFN.setUid(uid);

        try {

            String netUserInfoDes = JsonConverter.getInstance().toJson(netUserInfo);
            String localUserInfoDes = JsonConverter.getInstance().toJson(localUserInfo);

            netUserInfoDes = new String(netUserInfoDes.getBytes(), "UTF-8");
            localUserInfoDes = new String(localUserInfoDes.getBytes(), "UTF-8");

            userOfFN.setNetUserInfo(netUserInfoDes);
            userOfFN.setLocalUserInfo(localUserInfoDes);
            // Each save stamps the record with the current time in milliseconds.
            userOfFN.setCreateTime(System.currentTimeMillis());

            // Any exception from serializing or storing is caught and dropped, so callers receive
            // no signal.
            UserOfFNManager.getInstance().updateUserOfFN(userOfFN);

        } catch (Exception e) {

        }
    }

    /**
     * Removes the saved uid, token and auto-login flag and calls the user store's delete(). In
     * built-in mode it also clears the session's token, guid and mobile, but not its user name.
     */
    public void delete() {
        SharedPrefs.getInstance(FNApplication.getContext()).remove("app_account_uid");
        SharedPrefs.getInstance(FNApplication.getContext()).remove("app_account_token_now");
        SharedPrefs.getInstance(FNApplication.getContext()).remove("app_account_is_auto_login");
        UserOfFNManager.getInstance().delete();

        if (AppConfig2.getInstance().isBuiltIn()) {
            clearFreshSession();
        }
    }

    /**
     * Logged in means both mirror uid and mirror token are non-empty. A token alone, as left by
     * logout, is not enough.
     */
    public boolean isLogin() {

        if (StringUtils2.getInstance().isEmpty(uid) || StringUtils2.getInstance().isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When no choice has been stored yet, auto-login counts as enabled.
     */
    public boolean isAutoLogin() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getBoolean("app_account_is_auto_login", true);
    }

    /**
     * Logs in with no user name or password and auto-login on. The name-saving steps return early
     * on the null name.
     */
    public void login(NetUserInfo userInfo) {
        /** 存储用户信息 */
        login(userInfo, null, null, true);
    }

    /**
     * Builds a minimal server profile from the credentials: the login name, the access token and
     * the guid.
     */
    public void loginByCredentials(String loginName, String password, String accessToken, String guid, boolean isAltLoginFlag) {
        NetUserInfo info = new NetUserInfo();
        info.userName = loginName;
        info.token = accessToken;
        info.mem_guid = guid;
        login(info, loginName, password, isAltLoginFlag);
    }

    /**
     * Step order: remember the name and phone, then store the token, which syncs and announces a
     * login change. applyNetUserInfo then sets uid, so that uid is ready when it is written to
     * prefs. A null profile does nothing.
     */
    public void login(NetUserInfo userInfo, String userName, String password, boolean isAltLoginFlag) {
        if (!StringUtils2.getInstance().isNull(userInfo)) {
            /** 保存成功用户名 */
            saveLastLoginUserName(userName);
            /** 保存注册登录用户名 */
            saveRegVerPhone(userName);
            /** 保存token */
            setAccessToken(userInfo.token);
            // The earlier token sync skips save() while uid is still empty. This call fills in uid
            // and so performs the first save of the new account.
            applyNetUserInfo(userInfo, password);
            /** 保存上次账户 */
            SharedPrefs.getInstance(FNApplication.getContext()).saveString("app_account_uid", uid, true);
            // Despite its name, isAltLoginFlag is what isAutoLogin later reports.
            SharedPrefs.getInstance(FNApplication.getContext()).putBoolean("app_account_is_auto_login", isAltLoginFlag);

            if (AppConfig2.getInstance().isBuiltIn()) {
                saveFreshSession(userInfo, userName);
            }

            // Outside services are told last, once the account state is in place.
            MoumouHelper.connectIfLoggedIn();
            HomeHelper.onAccountChanged();
        }
    }

    /**
     * Tears down per-user caches, then clears the prefs, store and in-memory account, in that
     * order. The token carried by the logout response is installed last.
     */
    public void logout(NetLogout logout) {

        if (!StringUtils2.getInstance().isNull(logout)) {

            MoumouHelper.pauseMoumou();

            // 执行登出操作
            /** 清理签到数据 */
            AccountSignData.oneInstance().clearData();
            /** 清理购物车内存 */
            ShopcartModel.oneInstance().clear();
            AccountUtils.clearAccountData();
            /** helper 用清理uid */
            Utils.clearCachedUid();
            /** 重置收货地址信息 */
            AddressManager.getInstance().clearAddress();
            // delete() removes the stored token pref before reset. setAccessToken therefore sees a
            // difference and keeps a non-empty logout token, while uid stays empty and isLogin()
            // returns false.
            delete();
            reset();
            setAccessToken(logout.token);

            BridgeProvider.getInstance().notifyLoginChanged();
            // Sends the message-center event with the code and value shown to clear the message
            // count after logout.
            EventManager.getInstance().post(new Message2("MSG_CENTER_CLEAR_MSG_COUNT", 2));
            HomeHelper.onAccountChanged();
            if (AppConfig2.getInstance().isBuiltIn()) {
                AppSession.getInstance().onLogout(logout.token);
            }
        }
    }

    /**
     * Clears the address, stored account and in-memory account when the user chose not to stay
     * logged in.
     */
    public void clearSessionIfNotAutoLogin() {
        if (!isAutoLogin()) {
            AddressManager.getInstance().clearAddress();
            delete();
            reset();
            setAccessToken("");
        }
    }

    /**
     * Checks the in-memory mirror token, not the SharedPrefs copy.
     */
    public boolean hasAccessToken() {
        return !StringUtils2.getInstance().isEmpty(getAccessToken());
    }

    /** 上次登录用户名 */
    public String getLastLoginUserName() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getStringSecure("app_account_last_login_user_name", true);
    }

    /**
     * Stores the name only if it is non-empty and differs from the saved one. It is written with
     * saveString and read with getStringSecure, both using the same flag.
     */
    public void saveLastLoginUserName(String userName) {

        if (StringUtils2.getInstance().isEmpty(userName)) {
            return;
        }

        if (userName.equals(SharedPrefs.getInstance(FNApplication.getContext()).getStringSecure("app_account_last_login_user_name", true))) {
            return;
        }
        SharedPrefs.getInstance(FNApplication.getContext()).saveString("app_account_last_login_user_name", userName, true);
    }

    public String getRegVerPhone() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getStringSecure("app_account_reg_ver_phone", true);
    }

    /**
     * Saves only values that pass Utils.isPhoneNumber. A login done with an email or other name
     * leaves the saved phone alone.
     */
    public void saveRegVerPhone(String phone) {
        if (Utils.isEmpty(phone) || !Utils.isPhoneNumber(phone)) {
            return;
        }
        if (phone.equals(SharedPrefs.getInstance(FNApplication.getContext()).getStringSecure("app_account_reg_ver_phone", true))) {
            return;
        }
        SharedPrefs.getInstance(FNApplication.getContext()).saveString("app_account_reg_ver_phone", phone, true);
    }

    /**
     * Overwrites the value with an empty string instead of removing the key.
     */
    public void clearRegVerPhone() {
        SharedPrefs.getInstance(FNApplication.getContext()).saveString("app_account_reg_ver_phone", "", true);
    }

    /** 上次登录类型 */
    public int getLastLoginType() {
        // Returns 1 when no type has been stored yet.
        return SharedPrefs.getInstance(FNApplication.getContext()).getInt("app_account_last_login_type", 1);
    }

    public void setLastLoginType(int type) {
        SharedPrefs.getInstance(FNApplication.getContext()).putInt("app_account_last_login_type", type);
    }

    /** 是否设置登录密码 */
    public boolean isLoginPwdSet() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getBoolean("app_account_is_set_login_pwd", false);
    }

    public void setLoginPwdSet(boolean isLoginPwdSet) {
        SharedPrefs.getInstance(FNApplication.getContext()).putBoolean("app_account_is_set_login_pwd", isLoginPwdSet);
    }

    /** 登录后是否需要刷新账户数据 */
    public void setNeedRefresh(boolean needRefresh) {
        SharedPrefs.getInstance(FNApplication.getContext()).putBoolean("app_account_need_refresh", needRefresh);
    }

    /** 登出原因 1:修改登录密码 */
    public void setLogoutReason(int reason) {
        SharedPrefs.getInstance(FNApplication.getContext()).putInt("app_account_logout_reason", reason);
    }

    /** 个人中心"设置登录密码"提示是否已关闭 */
    public boolean isPwdTipClosed() {
        return SharedPrefs.getInstance(FNApplication.getContext()).getBoolean("app_account_pwd_tip_closed", false);
    }

    public void setPwdTipClosed(boolean closed) {
        SharedPrefs.getInstance(FNApplication.getContext()).putBoolean("app_account_pwd_tip_closed", closed);
    }

    /**
     * Returns the in-memory field, which syncFromLocalInfo fills from the local profile.
     */
    public String getAccessToken() {
        return token;
    }

    /**
     * Compares against the SharedPrefs copy, not the field. An empty token is ignored. On a
     * difference it updates the profile first and then the pref, so the pref matches only after
     * updateToken has finished.
     */
    public void setAccessToken(String token) {
        if (StringUtils2.getInstance().isEmpty(token)) {
            return;
        }

        if (!token.equals(SharedPrefs.getInstance(FNApplication.getContext()).getString("app_account_token_now"))) {
            updateToken(token);
            SharedPrefs.getInstance(FNApplication.getContext()).putString("app_account_token_now", token);
        }
    }

    /**
     * Mirrors the server token, guid and mobile, plus the given user name, into the shared
     * session. The name is null when login(NetUserInfo) is used.
     */
    public void saveFreshSession(NetUserInfo userInfo, String userName) {
        AppSession.getInstance().setToken(userInfo.token);
        AppSession.getInstance().setMemGuid(userInfo.mem_guid);
        AppSession.getInstance().setMobile(userInfo.mem_mobile);
        AppSession.getInstance().setUserName(userName);
    }

    /**
     * Blanks the token, guid and mobile in the shared session. The user name set by
     * saveFreshSession is not cleared.
     */
    private void clearFreshSession() {
        AppSession.getInstance().setToken("");
        AppSession.getInstance().setMemGuid("");
        AppSession.getInstance().setMobile("");
    }
}
