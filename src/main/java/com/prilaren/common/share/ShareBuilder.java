package com.prilaren.common.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prilaren.common.res.AssetUtil;
import com.prilaren.common.res.SdUtil;
import com.prilaren.common.utils.FileUtil;

import java.io.File;

public class ShareBuilder {

    final Activity activity;
    String shareText;
    String mimeType = "image/*";
    String chooserTitle = "share";
    Uri imageUri;

    private static final String SHARE_TEXT_FORMAT = "%1$s. https://play.google.com/store/apps/details?id=%2$s";

    public ShareBuilder(Activity activity) {
        this.activity = activity;
        try {
            String packageName = activity.getPackageName();
            shareText = String.format(
                    SHARE_TEXT_FORMAT,
                    activity.getPackageManager().getPackageInfo(packageName,
                            0).applicationInfo.loadLabel(activity.getPackageManager()).toString(),
                    packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ShareBuilder setTextRes(int textRes) {

        this.shareText = activity.getString(textRes);

        return this;
    }

    public ShareBuilder setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public ShareBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);

        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        if (shareText != null && !"".equals(shareText)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public void shareBitmap(Bitmap bmp) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String shareDir = SdUtil.INSTANCE.getCurrentDir();
        String path = shareDir + "share.png";
        FileUtil.saveBitmap(bmp, path);
        intent.setType(mimeType);

        Uri uri = imageUri != null ? imageUri : Uri.fromFile(new File(path));

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        if (shareText != null && !"".equals(shareText)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public ShareBuilder setText(String text) {
        this.shareText = text;
        return this;
    }

    public ShareBuilder setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public void shareAsset(String name) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        AssetUtil.instance.copyAssetIntoDir("share" + File.separator + name, SdUtil.INSTANCE.getSubDir("share"));
        intent.setType(mimeType);

        Uri uri = imageUri != null ? imageUri : Uri.fromFile(new File(SdUtil.INSTANCE.getSubDir("share") + name));

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        if (shareText != null && !"".equals(shareText)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
