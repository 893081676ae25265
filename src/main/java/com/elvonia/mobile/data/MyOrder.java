/*
 * Six order counters kept private behind plain getter and setter pairs, where each accessor reads
 * or writes only its own field with no checks. Unlike the other holders here, its fields are not
 * public, so other code must go through the accessors. Setters accept any int, including
 * negatives, and every counter stays 0 until set.
 */
package com.elvonia.mobile.data;

public class MyOrder {
    private int unAssignNum;
    private int unPayNum;
    private int unReceive;
    private  int unPayServiceNum;
    private int unUserServiceNum;
    private int unServiceNum;

    public int getUnAssignNum() {
        return unAssignNum;
    }

    public void setUnAssignNum(int unAssignNum) {
        this.unAssignNum = unAssignNum;
    }

    public int getUnServiceNum() {
        return unServiceNum;
    }

    public void setUnServiceNum(int unServiceNum) {
        this.unServiceNum = unServiceNum;
    }

    public int getUnPayNum() {
        return unPayNum;
    }

    public void setUnPayNum(int unPayNum) {
        this.unPayNum = unPayNum;
    }

    public int getUnReceive() {
        return unReceive;
    }

    /**
     * This pair is named unReceive, without the Num suffix the other five counters use.
     */
    public void setUnReceive(int unReceive) {
        this.unReceive = unReceive;
    }

    public int getUnPayServiceNum() {
        return unPayServiceNum;
    }

    public void setUnPayServiceNum(int unPayServiceNum) {
        this.unPayServiceNum = unPayServiceNum;
    }

    public int getUnUserServiceNum() {
        return unUserServiceNum;
    }

    public void setUnUserServiceNum(int unUserServiceNum) {
        this.unUserServiceNum = unUserServiceNum;
    }
}
