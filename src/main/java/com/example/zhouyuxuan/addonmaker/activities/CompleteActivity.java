/*
 * Last screen of the addon flow. It shows the current addon's name and lists the game worlds found
 * on the device. Tapping a world first goes through the popup ad manager and then exports the
 * addon into the shared game directory and into that world, reporting the result in a toast. The
 * edit button is shown only when the launching intent carries a true "needEdit" extra, and it
 * returns to entity selection. The view fields are bound from their xUtils annotations.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.infras.BaseAdapterPartImpl;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.example.zhouyuxuan.addonmaker.managers.MyAdManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.example.zhouyuxuan.addonmaker.models.WorldInfo;
import com.example.zhouyuxuan.addonmaker.utils.AddonExportHelper;
import com.prilaren.common.res.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_complete)
public class CompleteActivity extends BaseActivity {

    @ViewInject(R.id.txt_addon_name)
    TextView addonNameText;

    @ViewInject(R.id.btn_edit)
    View editButton;

    @ViewInject(R.id.lv_worlds)
    ListView worldList;

    @ViewInject(R.id.txt_no_world)
    View noWorldText;

    private Addon addon;
    private List<WorldInfo> worlds;

    @Event(R.id.btn_edit)
    private void btnEditPressed(View view) {
        // Finishing removes this screen, so going back from entity selection does not return to a
        // stale export list.
        launchActivity(SelectEntityActivity.class);
        finish();
    }

    /**
     * The export has two steps joined by &&. The addon is written into the shared directory first,
     * and it goes into the chosen world only if that write succeeds. A false from either step, or
     * a JSON or IO exception, produces the failure toast.
     */
    private void export(WorldInfo world) {
        boolean ok;
        try {
            File comMojangDir = AddonExportHelper.getComMojangDir();
            // mkdirs creates any missing parents and does nothing when the directory already
            // exists.
            comMojangDir.mkdirs();
            ok = AddonExportHelper.exportToDirectory(addon, comMojangDir) && AddonExportHelper.exportToWorld(addon, world);
        } catch (JSONException e) {
            e.printStackTrace();
            ok = false;
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        ToastUtil.INSTANCE.showShort(ok ? "Exported into " + world.name + "." : "Export failed.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A current addon must have been set before this screen opens, as CreateAddonActivity
        // does, because its name is read on the next line.
        addon = AddonDataManager.getInstance().getCurrentAddon();
        addonNameText.setText(addon.name);
        // The extra defaults to false, so without it the edit button keeps the visibility set in
        // the layout.
        if (getIntent().getBooleanExtra("needEdit", false)) {
            editButton.setVisibility(View.VISIBLE);
        }

        // The world list is read only once, at creation, so worlds added later appear only when
        // the screen is recreated.
        worlds = AddonExportHelper.listWorlds();
        // When there are zero worlds, the list hides itself and shows the no-world text instead.
        worldList.setEmptyView(noWorldText);
        worldList.setAdapter(new BaseAdapterPartImpl() {
            @Override
            public int getCount() {
                return worlds.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row is inflated only when none is given, and only the
                // world name is rebound on each call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(CompleteActivity.this).inflate(R.layout.item_world, parent, false);
                }
                TextView nameText = convertView.findViewById(R.id.txt_world_name);
                nameText.setText(worlds.get(position).name);
                return convertView;
            }
        });
        worldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The export runs as the ad manager's runnable rather than directly. position is
                // final so that this runnable can capture it.
                MyAdManager.getInstance().showPopAdOrRun(view, new Runnable() {
                    @Override
                    public void run() {
                        export(worlds.get(position));
                    }
                });
            }
        });
    }
}
