/*
 * Builds a full-screen popup for one AdModel. It inflates the layout, sets the ad image, sizes the
 * ad area from the screen width and wraps it in a focusable PopupWindow on a black background.
 * Tapping the image dismisses the window, opens the click URL, notifies the click listener and
 * sends a report. Tapping the close button dismisses the window and notifies the close listener.
 * Set the listeners before show so that taps reach them.
 */
package com.prilaren.adproject.popad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prilaren.adproject.helper.InstallHelper;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.common.R;
import com.prilaren.googleanalysis.GaManager;

class PopAdWindow {

    private Context context;
    private View anchor;
    private OnPopAdWindowAdClickListener clickListener;
    private OnPopAdWindowCloseListener closeListener;
    private PopupWindow popupWindow;
    private ImageView closeButton;
    private ImageView adImage;
    private View popupView;
    private AdModel model;

    /**
     * The ad area is 70% of the screen width.
     */
    private static final float WIDTH_RATIO = 0.7f;
    /**
     * Height is derived from width, not from screen height: a 1080-pixel screen gives 756 wide and
     * (int)(756 × 1.6271186) = 1230 tall.
     */
    private static final float HEIGHT_RATIO = 1.6271186f;

    public static class PopAdWindowParams {
        public int sortOrder;
        public Drawable icon;
    }

    /**
     * 构造广告窗口对象
     */
    public PopAdWindow(Context context, View anchor, AdModel model) {
        this.context = context;
        this.anchor = anchor;
        this.model = model;
        initViews();
    }

    private void initViews() {
        popupView = LayoutInflater.from(context).inflate(R.layout.ad_popup_view, null);

        adImage = popupView.findViewById(R.id.ad_backgroud);
        adImage.setImageDrawable(model.loadDrawable());
        closeButton = popupView.findViewById(R.id.close);
        //屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout adLayout = popupView.findViewById(R.id.ad_layout);
        adLayout.getLayoutParams().width = (int)(width * WIDTH_RATIO);
        adLayout.getLayoutParams().height = (int)(width * WIDTH_RATIO * HEIGHT_RATIO);
        //popupView的宽高是可以更改的
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setFocusable(true);//设置为可获取焦点，否则返回键或菜单键不会起作用
        //点击外部让其消失
        ColorDrawable cd = new ColorDrawable(0xff000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window closes before the click URL opens, so it is not left over the app
                // that the URL opens.
                dismiss();
                InstallHelper.openClickUrl(model.getClickUrl());
                if (clickListener != null) {
                    clickListener.onPopAdWindowClick();
                }
                // Sends a screen-view report with arguments (2, 1); show sends (1, 1).
                GaManager.sendLocalScreenView(2, 1);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    private WindowManager getWindowManager() {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The anchor only supplies the parent window; the popup is centered with no offset.
     */
    public void show() {
        // 显示PopupWindow
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);//相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
        GaManager.sendLocalScreenView(1, 1);
    }

    public void setClickListener(OnPopAdWindowAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setCloseListener(OnPopAdWindowCloseListener listener) {
        this.closeListener = listener;
    }

    public void dismiss(){
        // The null check guards dismiss when the popup window was never created.
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
