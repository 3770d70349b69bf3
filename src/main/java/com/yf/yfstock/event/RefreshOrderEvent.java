package com.yf.yfstock.event;

public class RefreshOrderEvent {
    private boolean updata;
    public RefreshOrderEvent(boolean updata){
        this.updata=updata;
    }
    /**
     * getItems returns the boolean passed to the constructor, not a list.
     */
    public boolean getItems(){return updata;}
}
