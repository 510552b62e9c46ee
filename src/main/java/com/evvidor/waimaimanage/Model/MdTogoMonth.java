/*
 * Mutable row of per-day figures: a day name, a speed average, a count and another average.
 */
package com.evvidor.waimaimanage.Model;

public class MdTogoMonth {
    /**
     * These four fields have package-private access, unlike the private fields of the other
     * models, so classes in the same package can read or write them without the accessors.
     */
    String DayName;
    double SpeedAvg;
    int TogoNum;
    double ReceiveIntegeralAvg;

    public double getSpeedAvg() {
        return this.SpeedAvg;
    }

    public int getTogoNum() {
        return this.TogoNum;
    }

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public void setSpeedAvg(double SpeedAvg) {
        this.SpeedAvg = SpeedAvg;
    }

    public void setTogoNum(int TogoNum) {
        this.TogoNum = TogoNum;
    }

    public double getReceiveIntegeralAvg() {
        return ReceiveIntegeralAvg;
    }

    public void setReceiveIntegeralAvg(double receiveIntegeralAvg) {
        ReceiveIntegeralAvg = receiveIntegeralAvg;
    }
}
