/*
 * Bundles two int values, result and id, set once in the constructor and read back through
 * getIntResult and getIntId.
 */
package com.yf.yfstock.event;

public class AddCommentEvent {
    private  int result;
    private int id;

    public AddCommentEvent(int result,int id){
        this.result = result;
        this.id = id;
    }

    public int getIntResult(){
        return result;
    }

    public int getIntId() {
        return id;
    }
}
