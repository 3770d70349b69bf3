/*
 * Carries one boolean flag, stored as updata and read through isUpdate.
 */
package com.yf.yfstock.event;

public class RefreshOrderEvent {
    private boolean updata;
    public RefreshOrderEvent(boolean updata){
        this.updata=updata;
    }
    public boolean isUpdate(){return updata;}
}
