/*
 * Mutable record of one delivery: its two IDs, type name, customer address, departure and arrival
 * times, the shop's finish time, several numeric minute values and an extreme-speed flag. Times
 * are held as strings and durations as doubles. Each setter stores its argument directly with no
 * parsing or validation. No field is derived from another, so SpendMinute is never computed from
 * OutDate and ArriveDate here, and any such value must be set by the caller.
 */
package com.evvidor.waimaimanage.Model;

public class MdFinish {
    // 外卖表ID
    private int NetTogoId;
    // 订单表ID
    private int TogoId;
    // 外卖方式 String
    private String TogoTypeName;
    // 顾客具体地址 String
    private String MemberAddress;
    // 出发时间
    private String OutDate;
    // 送达时间
    private String ArriveDate;
    /**
     * A double like OutOver and SpendMinute; the class keeps no relation among these three, so
     * whoever fills the object decides each value independently.
     */
    private double OutMinute;
    // 送餐超时时间
    private double OutOver;
    // 要求回店时间
    private double RequireBackTime;
    // 商家/门店标记完成时间
    private String ShopFinishTime;
    // 实际送餐时长
    private double SpendMinute;
    // 是否极速送达
    private boolean IsExtrem;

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

    public String getMemberAddress() {
        return MemberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        MemberAddress = memberAddress;
    }

    public String getOutDate() {
        return OutDate;
    }

    /**
     * OutDate and ArriveDate are free-form strings; nothing checks their format or that arrival
     * comes after departure.
     */
    public void setOutDate(String outDate) {
        OutDate = outDate;
    }

    public String getArriveDate() {
        return ArriveDate;
    }

    public void setArriveDate(String arriveDate) {
        ArriveDate = arriveDate;
    }

    public double getOutMinute() {
        return OutMinute;
    }

    public void setOutMinute(double outMinute) {
        OutMinute = outMinute;
    }

    public double getOutOver() {
        return OutOver;
    }

    public void setOutOver(double outOver) {
        OutOver = outOver;
    }

    public double getRequireBackTime() {
        return RequireBackTime;
    }

    public void setRequireBackTime(double requireBackTime) {
        RequireBackTime = requireBackTime;
    }

    public String getShopFinishTime() {
        return ShopFinishTime;
    }

    public void setShopFinishTime(String shopFinishTime) {
        ShopFinishTime = shopFinishTime;
    }

    public double getSpendMinute() {
        return SpendMinute;
    }

    public void setSpendMinute(double spendMinute) {
        SpendMinute = spendMinute;
    }

    /**
     * Because the accessors are named isExtrem and setExtrem, JavaBeans introspection sees this
     * property as "extrem", not "IsExtrem".
     */
    public boolean isExtrem() {
        return IsExtrem;
    }

    public void setExtrem(boolean extrem) {
        IsExtrem = extrem;
    }
}
