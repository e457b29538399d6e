/*
 * Registers the game package, builds the main activity and lets the main looper finish pending
 * work. It then walks the window's view tree to print the visible text and renders the decor view
 * into a PNG.
 */
package com.example.zhouyuxuan.addonmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, run by the README's start command (not by the default test run): Robolectric is the
 * device, with Minecraft PE 1.16.0 installed. It starts the app's Application and MainActivity, prints the
 * texts on the screen and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    @Test
    public void start() throws Exception {
        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = "com.mojang.minecraftpe";
        minecraft.versionName = "1.16.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minecraft);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks the activity posted during setup, so the printed texts and the screenshot
        // show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        FileOutputStream out = new FileOutputStream("target/screenshot.png");
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with its whole subtree; a TextView
     * with text prints it, while an empty TextView or any other leaf prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
