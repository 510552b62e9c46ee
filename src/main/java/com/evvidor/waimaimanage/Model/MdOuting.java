/*
 * Mutable record for one delivery in progress. It holds the same IDs, type name, required time and
 * customer contact fields as MdNewTash, plus the customer's longitude and latitude. Every getter
 * and setter copies the value through unchanged, and the class does no validation or conversion.
 */
package com.evvidor.waimaimanage.Model;

public class MdOuting {
    // 外卖表ID
    private int NetTogoId;
    // 订单表ID
    private int TogoId;
    // 外卖方式 String
    private String TogoTypeName;
    // 要求送达时间
    private double RequireToTime;
    // 顾客具体地址 String
    private String MemberAddress;
    // 顾客姓名
    private String MemberName;
    // 顾客号码
    private String MemberPhone;
    // 顾客经度
    private String MemberLongitude;
    // 顾客纬度
    private String MemberLatitude;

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

    public double getRequireToTime() {
        return RequireToTime;
    }

    /**
     * The required arrival time is a double, and nothing here checks its unit or range.
     */
    public void setRequireToTime(double requireToTime) {
        RequireToTime = requireToTime;
    }

    public String getMemberAddress() {
        return MemberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        MemberAddress = memberAddress;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberPhone() {
        return MemberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        MemberPhone = memberPhone;
    }

    public String getMemberLongitude() {
        return MemberLongitude;
    }

    /**
     * The longitude and latitude are strings and are never parsed here. An unset coordinate stays
     * null, so a caller that converts it to a number must handle that case.
     */
    public void setMemberLongitude(String memberLongitude) {
        MemberLongitude = memberLongitude;
    }

    public String getMemberLatitude() {
        return MemberLatitude;
    }

    public void setMemberLatitude(String memberLatitude) {
        MemberLatitude = memberLatitude;
    }
}
