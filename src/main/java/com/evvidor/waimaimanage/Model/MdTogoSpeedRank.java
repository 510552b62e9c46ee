/*
 * Mutable ranking row: a rank, a user name and a speed average held as a double. Each setter
 * stores its argument directly.
 */
package com.evvidor.waimaimanage.Model;

public class MdTogoSpeedRank {
    private int Rank;

    private String OutUserName;

    private double SpeedAvg;

    public int getRank() {
        return this.Rank;
    }

    public String getOutUserName() {
        return this.OutUserName;
    }

    public double getSpeedAvg() {
        return this.SpeedAvg;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public void setOutUserName(String OutUserName) {
        this.OutUserName = OutUserName;
    }

    public void setSpeedAvg(double SpeedAvg) {
        this.SpeedAvg = SpeedAvg;
    }
}
