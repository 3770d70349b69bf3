/*
 * Shows two buttons that both open the LXListHome screen through its actionStart method; neither
 * passes any extra data. The back handler closes this activity.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yf.yfstock.listhome.LXListHome;

public class TacticCombine extends Activity {
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TacticCombine.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.tactic_layout);
        super.onCreate(savedInstanceState);
        initView();
    }

    private Button freeBtn, chargeBtn;

    /**
     * The free and charge listeners start the same screen with the same arguments, so the two
     * buttons currently lead to identical content.
     */
    private void initView() {
        freeBtn = (Button) findViewById(R.id.tactic_free);
        chargeBtn = (Button) findViewById(R.id.tactic_charge);

        freeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXListHome.actionStart(TacticCombine.this);
            }
        });
        chargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXListHome.actionStart(TacticCombine.this);
            }
        });
    }

    /**
     * Uses the public void (View) form that a layout's onClick attribute needs.
     */
    public void showBack(View v) {
        finish();
    }
}
