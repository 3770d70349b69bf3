/*
 * Menu screen whose layout click handlers open TaticPickDetailActivity with 2, 1 or 0 for the
 * short, middle and long entries, or close the screen.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class TaticPickActivity extends Activity {

    Context context;

    /**
     * Static starter, so callers do not build the intent themselves.
     */
    public static void actionStart(Context context){
        Intent startIntent = new Intent(context,TaticPickActivity.class);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tatic_pick);
        this.context = this;
    }

    public void back(View v){
        finish();
    }

    /**
     * Short maps to 2, middle to 1 and long to 0; each value is passed unchanged to the detail
     * screen.
     */
    public void toShortDetail(View v){
        TaticPickDetailActivity.actionStart(context, 2);
    }

    public void toMiddleDetail(View v){
        TaticPickDetailActivity.actionStart(context, 1);
    }

    public void toLongDetail(View v){
        TaticPickDetailActivity.actionStart(context, 0);
    }
}
