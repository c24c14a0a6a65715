/*
 * Carries app update details as an FMResponse subtype; the version defaults to "1.0.0" and the
 * title and description to empty text.
 */
package com.rt.market.fresh.common.bean;

/**
 * 更新信息实体
 *
 */
public class UpdateInfo extends FMResponse<UpdateInfo> {
    public String appVersionNo = "1.0.0"; // 版本号
    public String versiontitle = ""; // 版本标题
    public String versionDesc = ""; // 版本更新描述
    public String downloadUrl; // 下载地址
    public int isMandatory; // 是否强制更新
    public long curr_time;
}
