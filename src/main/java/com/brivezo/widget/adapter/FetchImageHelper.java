/*
 * Loads adapter images through the ImageLoader singleton, with sized variants that pass a target
 * size to the loader through the ImageView.
 */
package com.brivezo.widget.adapter;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 适配器的图片加载（UIL ImageLoader）
 */
class FetchImageHelper {

    void loadImage(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /**
     * UIL 1.8.6没有带尺寸的displayImage：ImageView尚无宽高时，它按maxWidth/maxHeight确定解码尺寸
     */
    void loadImage(ImageView imageView, String uri, int width, int height) {
        // Setting maxWidth and maxHeight changes the view itself, so the limits remain after the
        // image loads.
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);
        loadImage(imageView, uri);
    }

    void loadImage(ImageView imageView, String uri, ImageSize imageSize) {
        // ImageSize is reduced to its width and height and goes through the same max-size route.
        loadImage(imageView, uri, imageSize.getWidth(), imageSize.getHeight());
    }
}
