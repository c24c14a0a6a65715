/*
 * Update-check payload whose strings start empty; isMandatory and curr_time are int codes rather
 * than a boolean and a time type.
 */
package com.calmebex.market.javasupport.response.versionupdate;

public class NetUpdateInfo {

    /**
     * 检查对象的时间
     */
    public int curr_time;

    /**
     * 是否是强制的app
     */
    public int isMandatory;

    /**
     * app最新版本号
     */
    public String appVersionNo = "";

    /**
     * app更新内容
     */
    public String versionDesc = "";

    /**
     * app的下载Url
     */
    public String downloadUrl = "";

    /**
     * 更新标题，例如：关于更新
     */
    public String versionTitle = "";

}
