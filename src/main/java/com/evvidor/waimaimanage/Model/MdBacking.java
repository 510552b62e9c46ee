/*
 * Mutable holder for one record of six values: a shop name, two integer IDs, a type name, a
 * required-back time and an address or note text. Every field has a plain getter and setter pair
 * that stores or returns the value as given with no checks, so a fresh object returns null for
 * each string and 0 for each number.
 */
package com.evvidor.waimaimanage.Model;

public class MdBacking {
    // 商家/门店名称
    private String ShopName;
    // 外卖表ID
    private int NetTogoId;
    // 订单表ID
    private int TogoId;
    // 外卖方式 String
    private String TogoTypeName;
    // 要求回店时间
    private double RequireBackTime;
    // 具体地址/备注信息 String
    private String MemberAddress;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getNetTogoId() {
        return NetTogoId;
    }

    public void setNetTogoId(int netTogoId) {
        NetTogoId = netTogoId;
    }

    public int getTogoId() {
        return TogoId;
    }

    public void setTogoId(int togoId) {
        TogoId = togoId;
    }

    public String getTogoTypeName() {
        return TogoTypeName;
    }

    public void setTogoTypeName(String togoTypeName) {
        TogoTypeName = togoTypeName;
    }

    public double getRequireBackTime() {
        return RequireBackTime;
    }

    /**
     * The time is stored as a double rather than a date string, and nothing here applies a unit,
     * rounding or range check to it.
     */
    public void setRequireBackTime(double requireBackTime) {
        RequireBackTime = requireBackTime;
    }

    public String getMemberAddress() {
        return MemberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        MemberAddress = memberAddress;
    }
}
