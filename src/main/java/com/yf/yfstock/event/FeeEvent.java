/*
 * Carries one int money amount, set in the constructor and read by getMoney.
 */
package com.yf.yfstock.event;

public class FeeEvent {
    int money;
    public FeeEvent(int money){
        this.money=money;
    }

    public int getMoney() {
        return money;
    }
}
