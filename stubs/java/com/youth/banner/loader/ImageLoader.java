// Stand-in for Banner 1.4 (not served by any registry): written from this project's call sites.
// Makes the view for one banner image and loads the image (a URL, file, resource...) into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // This stub sets CENTER_CROP here. Banner's own createImageView returns a plain ImageView.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
