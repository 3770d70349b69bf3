/*
 * Displays a static help layout; actionStart opens it from any Context, and back closes it.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CommonQuestionActivity extends Activity{

    public static void actionStart(Context context){
        Intent intent = new Intent(context, CommonQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_question);
        super.onCreate(savedInstanceState);
    }

    public void back(View view){
        finish();
    }
}
