/*
 * Process-wide holder for the last WelcomeResponInfo a caller set. The full WelcomeFragment
 * constructor reads it once, so it must be set before that fragment is built for network pages to
 * appear.
 */
package com.calmebex.market.start.model;

public class WelcomeModel {

    private WelcomeResponInfo welcomeResponInfo;

    private static WelcomeModel mInstance = new WelcomeModel();

    private WelcomeModel(){

    }

    public static WelcomeModel onInstance(){
        return mInstance;
    }

    public WelcomeResponInfo getWelcomeInfo(){
        return welcomeResponInfo;
    }

    public void setWelcomeResponInfo(WelcomeResponInfo welcomeResponInfo){
        this.welcomeResponInfo = welcomeResponInfo;

    }

    public static int count =0;

}
