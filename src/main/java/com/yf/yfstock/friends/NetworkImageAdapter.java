package com.yf.yfstock.friends;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yf.yfstock.adapter.DefaultAdapter;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.io.File;
import java.util.List;

/**
 * 图片适配器
 */

public class NetworkImageAdapter extends DefaultAdapter<PhotoListBean>{
    public NetworkImageAdapter(Context context, List<PhotoListBean> data) {
        super(context,data);
    }

    @Override
    public View getView(int positon, View view) {
        String url = getItem(positon).getPhotoAddress();
        ImageView imageView;
        // Reuses the recycled view when one is passed in.
        if(view == null){
            imageView = generialDefaultImageView();
        }else{
            imageView = (ImageView) view;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears the image so a recycled view doesn't show its previous picture while the new one
        // loads.
        imageView.setImageBitmap(null);
        if(url.startsWith("http")){
            /**
             * 网络图片
             */
            ImageLoaderHelper.displayImages(url, imageView);
        }  else{
            /**
             *  本地图片
             */
            File file = new File(url);
            ImageLoaderHelper.displayImages("file://" + file, imageView);
        }

        return imageView;
    }

}
