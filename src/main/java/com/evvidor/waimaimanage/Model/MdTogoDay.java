/*
 * Mutable record of one delivery in a day listing: the two IDs, bill date, type name, address,
 * departure time, spent minutes, two boolean flags and a string field. Dates and times are strings
 * and the duration is a double, with no parsing or cross-checking between them. Both booleans
 * default to false. Their accessors use the is/set form, so JavaBeans introspection sees the
 * properties as "extrem" and "otherUser".
 */
package com.evvidor.waimaimanage.Model;

public class MdTogoDay {
    // 外卖表ID
    private int NetTogoId;
    // 订单表ID
    private int TogoId;
    // 单据日期 String
    private String BillDate;
    // 外卖方式 String
    private String TogoTypeName;
    // 顾客具体地址
    private String MemberAddress;
    // 出发时间
    private String OutDate;
    // 送达时长
    private double SpendMinute;
    // 是否极速送达
    private boolean IsExtrem;
    /**
     * This flag has a plain is/set accessor pair and defaults to false when never set.
     */
    private boolean IsOtherUser;

    /**
     * Unlike ReceiveIntegeralAvg in the other models, this value is a string, so it is stored and
     * returned as text without any numeric parsing.
     */
    private String strReceiveIntegral;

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

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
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

    public void setOutDate(String outDate) {
        OutDate = outDate;
    }

    public double getSpendMinute() {
        return SpendMinute;
    }

    public void setSpendMinute(double spendMinute) {
        SpendMinute = spendMinute;
    }

    public boolean isExtrem() {
        return IsExtrem;
    }

    public void setExtrem(boolean extrem) {
        IsExtrem = extrem;
    }

    public boolean isOtherUser() {
        return IsOtherUser;
    }

    public void setOtherUser(boolean otherUser) {
        IsOtherUser = otherUser;
    }

    public void setStrReceiveIntegral(String strReceiveIntegral) {
        this.strReceiveIntegral = strReceiveIntegral;
    }

    public String getStrReceiveIntegral() {
        return strReceiveIntegral;
    }
}
