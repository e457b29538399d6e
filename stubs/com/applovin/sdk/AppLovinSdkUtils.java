// Stands in for the AppLovin SDK's AppLovinSdkUtils (obfuscated names as AppLovinBannerView calls them):
// a(ImageView, Uri, maxSize) puts an image into a view, a(Context, dp) converts dp to pixels.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class AppLovinSdkUtils {

    public static void a(ImageView imageView, Uri uri, int maxSize) {
        imageView.setImageURI(uri);
    }

    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
