/*
 * Exposes openImage to page JavaScript. It splits an '&'-joined list of image URLs into
 * ImagePathBean objects, finds the index of the clicked URL, and opens NewsImagePreview at that
 * index. with() lazily creates one process-wide instance with double-checked locking, so the
 * context from the first call is kept for every later call.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yf.yfstock.bean.ImagePathBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开图片预览 js 接口
 */
public class ImagePreviewInterface {
	
	private Context mContext;
	private volatile static ImagePreviewInterface singleton;  

    public static ImagePreviewInterface with(Context context) {

        if(singleton == null){
            synchronized (ImagePreviewInterface.class){
                if(singleton == null){
                    singleton = new ImagePreviewInterface(context);
                }
            }

        }
        return singleton;
    }

	public ImagePreviewInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void openImage(String clickedUrl, String imageList) {
		List<ImagePathBean> imagePaths = new ArrayList<ImagePathBean>();
		// Stays -1 when the clicked URL is not in the list, and is passed on unchanged.
		int position = -1;
		// For "a.jpg&b.jpg" with "b.jpg" clicked, this gives two entries and position 1.
		String[] imageUrls = imageList.split("&");
		for (int i = 0; i < imageUrls.length; i++) {
			ImagePathBean bean = new ImagePathBean();
			bean.setImagePath(imageUrls[i]);
			imagePaths.add(bean);
		}
		for (int i = 0; i < imagePaths.size(); i++) {
			// Only the first match counts when a URL appears more than once.
			if(clickedUrl.equals(imagePaths.get(i).getImagePath())){
				position = i;
				break;
			}
		}
		NewsImagePreview.actionStart(mContext, imagePaths, position);
	}
}
