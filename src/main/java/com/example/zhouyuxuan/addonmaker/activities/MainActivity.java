/*
 * Home screen that first checks that the game package named in the code is installed and recent
 * enough, and otherwise shows a dialog that can only be closed with OK, which finishes the
 * activity. Two buttons open the create and manage screens, and the settings button drops down a
 * two-row popup that either shares the app or opens feedback. On the first creation in a process
 * it also raises a launch counter in shared preferences and shows a like popup on the third
 * launch. The layout, views and click handlers are bound through xUtils annotations.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.infras.BaseAdapterPartImpl;
import com.example.zhouyuxuan.addonmaker.managers.AddonAssetManager;
import com.prilaren.common.handler.HandlerUtil;
import com.prilaren.common.share.ShareBuilder;
import com.prilaren.googleanalysis.GaManager;
import com.prilaren.ui.feedback.FeedbackActivity;
import com.prilaren.ui.like.LikePopupWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.nav_setting)
    View settingButton;

    /**
     * Static, so it outlives activity recreation within one process: the launch counter in
     * onCreate goes up at most once per process, not on every rotation or re-entry.
     */
    private static boolean entered = false;

    // Supported when the major version is above 0 or the minor version is at least 16
    public static boolean isMinecraftVersionSupported(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // Worked examples: versionName "1.2.5" splits into "1" and "2", so minor 2 is below 16
            // but major 1 is above 0 and the result is true; "0.15.10" gives false. If the package
            // is not found, the result is false.
            PackageInfo info = manager.getPackageInfo("com.mojang.minecraftpe", PackageManager.GET_ACTIVITIES);
            String version = info.versionName;
            String bigVersion = version.split("\\.")[0];
            String smallVersion = version.split("\\.")[1];

            int num = Integer.valueOf(smallVersion);
            if(num >= 16 || Integer.valueOf(bigVersion) > 0){
                return true;
            }else{
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Event(R.id.btn_create_addons)
    private void btnCreateAddonsPressed(View view) {
        // An analytics event is sent before the create screen opens; the manage button sends none.
        GaManager.sendEvent("点击Create按钮");
        launchActivity(CreateAddonActivity.class);
    }

    @Event(R.id.btn_manage_addons)
    private void btnManageAddonsPressed(View view) {
        launchActivity(ManageAddonsActivity.class);
    }

    @Event(R.id.nav_setting)
    private void navSettingPressed(View view) {
        View root = LayoutInflater.from(this).inflate(R.layout.layout_setting, null);
        ListView listView = root.findViewById(R.id.lv_setting);
        listView.setAdapter(settingAdapter);

        // Focusable so the popup takes touches and the back key. The transparent background
        // drawable is set together with setOutsideTouchable so a touch outside closes it.
        final PopupWindow popupWindow = new PopupWindow(root,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must match the row order in settingAdapter.getView: row 0 is share and
                // row 1 is feedback.
                if(position == 0) {
                    // The shared text is the app name followed by a store link built from this
                    // app's package name.
                    new ShareBuilder(MainActivity.this)
                            .setText(getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" +
                                    getPackageName()).share();
                }else if(position == 1){
                    Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Runs after either choice, so each tap closes the popup.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Fixed at two rows. The row texts and the click handling in navSettingPressed both depend on
     * the same position order.
     */
    private BaseAdapter settingAdapter = new BaseAdapterPartImpl() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = View.inflate(MainActivity.this, R.layout.view_setting_item, null);
            }
            TextView textView = convertView.findViewById(R.id.txt_setting_item);
            if(position == 0){
                textView.setText("Share this App");
            }else if(position == 1){
                textView.setText("Feedback");
            }
            return convertView;
        }
    };

    /**
     * The install check comes first, so the version dialog only appears when the package exists.
     * Neither dialog can be cancelled, so OK, which finishes the activity, is the only way out.
     */
    private void checkRequirements() {
        if (!isMinecraftInstalled()) {
            new AlertDialog.Builder(this).setCancelable(false).setTitle("Tips").setMessage("Minecraft PE is not installed on this device.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
        } else if (!isMinecraftVersionSupported(this)) {
            new AlertDialog.Builder(this)
                    .setCancelable(false).setTitle("Tips").setMessage("Minecraft PE version is too low, please update it before making addons.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned instance is discarded here. This call only obtains the asset manager before
        // anything else on this screen uses it.
        AddonAssetManager.getInstance();
        checkRequirements();

        // The body anchors a popup on the injected settingButton, so it runs from HandlerUtil's
        // created callback instead of inline in onCreate.
        HandlerUtil.instance.runWhenActivityCreated(this, new HandlerUtil.ActivityCreatedListener() {
            @Override
            public void onCreated() {
                if(!entered) {
                  entered = true;
                  // Counts launches up to 3 and shows the like popup on the third one
                  SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name),MODE_PRIVATE);
                  // Trace: a stored 2 becomes 3, so the popup shows and 3 is saved. On the next
                  // launch 4 is not saved, so the stored value stays 3 and the popup does not show
                  // again.
                  int enter = sp.getInt("enter", 0);
                  enter++;
                  Log.e("count",String.valueOf(enter));
                    if (enter == 3) {
                        new LikePopupWindow().show(settingButton);
                    }
                    if (enter <= 3) {
                        sp.edit().putInt("enter", enter).apply();
                    }
                }
            }
        });
    }

    public boolean isMinecraftInstalled() {
        // Scans every installed package by name; unlike isMinecraftVersionSupported it reads no
        // version.
        for (PackageInfo packageInfo : getPackageManager().getInstalledPackages(0)) {
            if (packageInfo.packageName.equals("com.mojang.minecraftpe")) {
                return true;
            }
        }
        return false;
    }
}
