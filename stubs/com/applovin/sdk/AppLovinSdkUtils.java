// Stands in for the AppLovin SDK's AppLovinSdkUtils, as AppLovinBannerView calls it: an image into a view,
// dp to pixels.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class AppLovinSdkUtils {

    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSize) {
        imageView.setImageURI(uri);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
