/*
 * Mutable record for one user: an ID string, name, phone, a monthly count and a monthly speed
 * value, plus two integer ranks. Every getter and setter passes the value through unchanged, and
 * fresh objects hold null strings and zero numbers.
 */
package com.evvidor.waimaimanage.Model;

public class MdUser {
    /**
     * The user number is a string, so it is kept exactly as text and never converted to a number.
     */
    private String OutUserNo;

    private String OutUserName;

    private String OutPhone;

    private int TogoNumMonth;

    private double TogoSpeedMonth;

    /**
     * Both ranks are set independently of TogoNumMonth and TogoSpeedMonth, and nothing here keeps
     * them consistent with those values.
     */
    private int TogoNumRank;

    private int TogoSpeedRank;

    public String getOutUserNo() {
        return OutUserNo;
    }

    public void setOutUserNo(String outUserNo) {
        OutUserNo = outUserNo;
    }

    public String getOutUserName() {
        return this.OutUserName;
    }

    public void setOutUserName(String OutUserName) {
        this.OutUserName = OutUserName;
    }

    public String getOutPhone() {
        return this.OutPhone;
    }

    public void setOutPhone(String OutPhone) {
        this.OutPhone = OutPhone;
    }

    public int getTogoNumMonth() {
        return this.TogoNumMonth;
    }

    public void setTogoNumMonth(int TogoNumMonth) {
        this.TogoNumMonth = TogoNumMonth;
    }

    public double getTogoSpeedMonth() {
        return this.TogoSpeedMonth;
    }

    public void setTogoSpeedMonth(double TogoSpeedMonth) {
        this.TogoSpeedMonth = TogoSpeedMonth;
    }

    public int getTogoNumRank() {
        return this.TogoNumRank;
    }

    public void setTogoNumRank(int TogoNumRank) {
        this.TogoNumRank = TogoNumRank;
    }

    public int getTogoSpeedRank() {
        return this.TogoSpeedRank;
    }

    public void setTogoSpeedRank(int TogoSpeedRank) {
        this.TogoSpeedRank = TogoSpeedRank;
    }
}
