/*
 * Mutable record for one delivery task: the two IDs, type name, required arrival time, and the
 * customer's address, name and phone. Each field has a getter and setter that pass the value
 * straight through with no validation. Unset strings stay null and the numbers stay 0.
 */
package com.evvidor.waimaimanage.Model;

public class MdNewTash {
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
     * The required arrival time is a double, unlike the string time stamps used in MdFinish and
     * MdTogoDay, and no unit or range is enforced on it.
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
}
