/*
 * Holds a login page and a register page in one container. Both are added hidden (INVISIBLE) in
 * the constructor, and the show methods switch which one is visible, so nothing appears until
 * showPageLogin or showPageRegist is called.
 */
package com.yf.yfstock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AddViewManager {

    Context context;
    LoginPageView loginPageView;
    RegistPageView registPageView;

    View loginView;
    View registView;

    ViewGroup container;

    public AddViewManager(Context context, ViewGroup container){
        this.context = context;
        this.container = container;


        loginPageView = new LoginPageView(context);
        registPageView = new RegistPageView(context);

        loginView = loginPageView.getView();
        registView = registPageView.getView();

        container.addView(loginView);
        container.addView(registView);
        
        loginView.setVisibility(View.INVISIBLE);
        registView.setVisibility(View.INVISIBLE);

    }

    public void showPageLogin(){
        loginView.setVisibility(View.VISIBLE);
        registView.setVisibility(View.INVISIBLE);
    }
    
    public void showPageRegist(){
        registView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the register page's count; the host should call this when it goes away.
     */
    public void onDestroy(){
        registPageView.stopCount();
    }

}
