/*
 * Mutable holder for one food line: two doubles, Amount and FoodAmt, and a food name. Each has a
 * getter and setter that copy the value unchanged, and no relation between the two numbers is
 * kept.
 */
package com.evvidor.waimaimanage.Model;

public class MdTogoFood {
    private double Amount;
    private double FoodAmt;
    private String FoodName;

    public double getAmount() {
        return Amount;
    }

    public double getFoodAmt() {
        return FoodAmt;
    }

    public String getFoodName() {
        return FoodName;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setFoodAmt(double foodAmt) {
        FoodAmt = foodAmt;
    }

    public void setFoodName(String foodName) {
        FoodName = foodName;
    }
}
