/*
 * Mutable row of a ranking: a rank number, a user name and an average. Setters store their values
 * as given.
 */
package com.evvidor.waimaimanage.Model;

public class MdReceiveIntegeral {
    private int Rank;

    private String OutUserName;

    private double ReceiveIntegeralAvg;

    public int getRank() {
        return this.Rank;
    }

    public String getOutUserName() {
        return this.OutUserName;
    }

    /**
     * The rank is stored exactly as passed in; nothing here ties it to the order of
     * ReceiveIntegeralAvg values.
     */
    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public void setOutUserName(String OutUserName) {
        this.OutUserName = OutUserName;
    }

    public double getReceiveIntegeralAvg() {
        return ReceiveIntegeralAvg;
    }

    public void setReceiveIntegeralAvg(double receiveIntegeralAvg) {
        ReceiveIntegeralAvg = receiveIntegeralAvg;
    }
}
