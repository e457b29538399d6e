/*
 * Grid dialog for choosing a mob skin. The skin list holds null for the default skin, then the
 * asset paths of bundled custom skins, then the absolute paths of images imported earlier for this
 * mob. One extra cell at the end is the Import action. Picking a skin calls the listener and
 * closes the dialog. Importing copies an image into app storage, records it under the mob key and
 * appends it to the grid while the dialog stays open. The context must be a BaseActivity, because
 * import uses its result-listener call.
 */
package com.example.zhouyuxuan.addonmaker.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.infras.BaseAdapterPartImpl;
import com.example.zhouyuxuan.addonmaker.infras.MyGridView;
import com.example.zhouyuxuan.addonmaker.infras.ResultActivityAdapter;
import com.example.zhouyuxuan.addonmaker.managers.AddonAssetManager;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.prilaren.common.res.SdUtil;
import com.prilaren.common.res.ToastUtil;
import com.prilaren.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectSkinDialog extends Dialog {
    public interface OnSkinSelectedListener {
        void onSkinSelected(String skin);
    }

    /**
     * Set through setOnSkinSelectedListener. Taps on skin cells call it directly.
     */
    private OnSkinSelectedListener listener;
    private BaseActivity activity;
    /**
     * Name passed to the asset manager to load the default and bundled skins and to look up
     * mobKey.
     */
    private String displayName;
    /**
     * Skin currently in use. A null value marks the default entry as current, because
     * TextUtils.equals treats two nulls as equal.
     */
    private String skinName;
    /**
     * Key under which imported skin paths are stored in and listed from the data manager.
     */
    private String mobKey;
    // null is the default skin, then asset paths, then absolute paths of imported files
    private List<String> skins = new ArrayList<>();

    private BaseAdapter skinAdapter = new BaseAdapterPartImpl() {
        @Override
        public int getCount() {
            // One cell more than the list, because the last position is the Import cell. Example:
            // the default skin plus 2 bundled skins gives 3 entries and 4 cells.
            return skins.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_skin, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.img_skin);
            TextView textView = convertView.findViewById(R.id.txt_skin);
            // The trailing Import cell. Its image is cleared because a recycled view may still
            // show a skin.
            if (position == skins.size()) {
                imageView.setImageBitmap(null);
                textView.setText("Import");
                return convertView;
            }

            String skin = skins.get(position);
            if (skin == null) {
                imageView.setImageBitmap(AddonAssetManager.getInstance().loadDefaultSkinBitmap(displayName));
            } else if (skin.startsWith("/")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(skin));
            } else {
                imageView.setImageBitmap(AddonAssetManager.getInstance().loadCustomSkinBitmap(skin));
            }
            // The label is set on every call, including to empty, because a recycled view may
            // still carry "Current".
            textView.setText(TextUtils.equals(skin, skinName) ? "Current" : "");
            return convertView;
        }
    };

    public SelectSkinDialog(Context context, String displayName, String skinName) {
        super(context);
        // Any context that is not a BaseActivity fails this cast with a ClassCastException.
        this.activity = (BaseActivity) context;
        this.displayName = displayName;
        this.skinName = skinName;
        // The mob key is computed before the list is filled, because the imported skins are looked
        // up by it.
        mobKey = AddonAssetManager.getInstance().getMobKeyByName(displayName);

        // The default skin always sits at index 0 as null.
        skins.add(null);
        skins.addAll(AddonAssetManager.getInstance().listCustomSkins(displayName));
        skins.addAll(AddonDataManager.getInstance().getCustomList(mobKey));

        setTitle("Skin");
        setContentView(R.layout.dialog_select_skin);
        MyGridView gridView = findViewById(R.id.grid_skin);
        gridView.setAdapter(skinAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same trailing-cell test as in getView. The Import cell keeps the dialog open,
                // while a skin tap selects the skin and dismisses.
                if (position == skins.size()) {
                    importSkin();
                } else {
                    listener.onSkinSelected(skins.get(position));
                    dismiss();
                }
            }
        });
    }

    /**
     * Opens a content picker for any image. On OK the image is copied into the "custom"
     * subdirectory under a name made from the current millisecond time plus ".png", whatever the
     * source format. On failure the partial file is deleted, a toast is shown and the list stays
     * unchanged.
     */
    private void importSkin() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResultWithListener(intent, new ResultActivityAdapter.ResultActivityListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // A cancelled pick ends here with nothing written.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The file name is appended directly to the path that getSubDir returns.
                String path = SdUtil.INSTANCE.getSubDir("custom") + System.currentTimeMillis() + ".png";
                try {
                    // writeStreamToFile reports failure as false instead of throwing. That case is
                    // turned into an IOException so that both kinds of failure share the cleanup
                    // below.
                    if (!FileUtil.writeStreamToFile(activity.getContentResolver().openInputStream(data.getData()), path, true)) {
                        throw new IOException("Writing " + path + " failed.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(path).delete();
                    ToastUtil.INSTANCE.showShort("Import failed.");
                    return;
                }
                AddonDataManager.getInstance().addCustomItem(mobKey, path);
                // Appending at the end keeps list indexes aligned with grid positions, with Import
                // still the last cell.
                skins.add(path);
                skinAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnSkinSelectedListener(OnSkinSelectedListener listener) {
        this.listener = listener;
    }
}
