/*
 * Carries two int values, goldAmmount and balance, in package-private fields that the constructor
 * sets in that order and the getters read.
 */
package com.yf.yfstock.event;

public class RechargeEvent {
    int goldAmmount;
    int balance;
    public RechargeEvent(int goldAmmount,int balance){
        this.goldAmmount=goldAmmount;
        this.balance=balance;
    }

    public int getGoldAmmount() {
        return goldAmmount;
    }

    public int getBalance() {
        return balance;
    }
}
