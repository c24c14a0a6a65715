/*
 * Groups several account-related objects and two lists into one holder. Every field starts as an
 * empty object or an empty list rather than null, so callers can read nested values straight away.
 * Each setter replaces the reference outright and keeps whatever object or list it is given,
 * including null.
 */
package com.calmebex.market.account.bean;

import java.util.ArrayList;

public class AccountBean {
    private AccountCheckUser userInfo = new AccountCheckUser();
    private ArrayList<OrderSummary> orderSummary = new ArrayList<>();
    private AccountGetPoint pointRemain = new AccountGetPoint();
    private HeadData head = new HeadData();
    /**
     * Like orderSummary, this is the live field: adding to the list returned by getModule changes
     * this bean directly, and setModule stores the caller's list itself rather than a copy.
     */
    private ArrayList<AccountModule> module = new ArrayList<>();
    private NewPackageBean newPackage = new NewPackageBean();

    public NewPackageBean getNewPackage() {
        return newPackage;
    }

    public void setNewPackage(NewPackageBean newPackage) {
        this.newPackage = newPackage;
    }

    public AccountCheckUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AccountCheckUser userInfo) {
        this.userInfo = userInfo;
    }



    public ArrayList<OrderSummary> getOrderSummary() {
        return orderSummary;
    }

    public void setOrderSummary(ArrayList<OrderSummary> orderSummary) {
        this.orderSummary = orderSummary;
    }



    public AccountGetPoint getPointRemain() {
        return pointRemain;
    }

    public void setPointRemain(AccountGetPoint pointRemain) {
        this.pointRemain = pointRemain;
    }



    public HeadData getHead() {
        return head;
    }

    public void setHead(HeadData head) {
        this.head = head;
    }



    public ArrayList<AccountModule> getModule() {
        return module;
    }

    public void setModule(ArrayList<AccountModule> module) {
        this.module = module;
    }


    /**
     * Every int here starts at 0 and signAddScore starts as an empty string, so a header that was
     * never filled reads as zeros and blank text. isSigned is an int flag, not a boolean, so
     * callers compare it to a number.
     */
    public static class HeadData
    {
        private int allScore = 0;
        private int mallCount = 0;
        private int itemCount = 0;
        private int isSigned = 0;
        private String signAddScore = "";

        public int getAllScore() {
            return allScore;
        }

        public void setAllScore(int allScore) {
            this.allScore = allScore;
        }

        public int getMallCount() {
            return mallCount;
        }

        public void setMallCount(int mallCount) {
            this.mallCount = mallCount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getIsSigned() {
            return isSigned;
        }

        public void setIsSigned(int isSigned) {
            this.isSigned = isSigned;
        }

        public String getSignAddScore() {
            return signAddScore;
        }

        public void setSignAddScore(String signAddScore) {
            this.signAddScore = signAddScore;
        }
    }

    /**
     * Neither field has an initialiser, so an entry built without setters reports orderType 0 and
     * count 0.
     */
    public static class OrderSummary
    {
        private int orderType;
        private int count;

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
