/*
 * Shows a static change-password-by-phone layout that its back handler closes.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChangePassByPhone extends Activity
{
    public static void actionStart(Context context)
    {
        Intent intent = new Intent(context, ChangePassByPhone.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass_byphone);
    }

    /**
     * Closes the screen and returns to whatever started it.
     */
    public void back(View v)
    {
        finish();
    }

    public void sendAut(View v)
    {

    }
}
