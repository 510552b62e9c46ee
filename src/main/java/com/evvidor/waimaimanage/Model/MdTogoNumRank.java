/*
 * Mutable ranking row: a rank, a user name and a count. Setters store values as given and leave
 * ordering entirely to the caller.
 */
package com.evvidor.waimaimanage.Model;

public class MdTogoNumRank {
    private int Rank;

    private String OutUserName;

    private int TogoNum;

    public int getTogoNum() {
        return this.TogoNum;
    }

    public int getRank() {
        return this.Rank;
    }

    public String getOutUserName() {
        return this.OutUserName;
    }

    public void setTogoNum(int TogoNum) {
        this.TogoNum = TogoNum;
    }

    public void setOutUserName(String OutUserName) {
        this.OutUserName = OutUserName;
    }

    /**
     * The rank is not checked against TogoNum, so ties or gaps come only from the caller.
     */
    public void setRank(int rank) {
        this.Rank = rank;
    }
}
