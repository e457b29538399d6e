/*
 * Lists the saved addons by name. Tapping one makes it the current addon in AddonDataManager and
 * opens CompleteActivity with needEdit set to true. The list is reloaded from AddonDataManager on
 * every resume, so changes made on later screens show when the user comes back.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.infras.BaseAdapterPartImpl;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_manage_addons)
public class ManageAddonsActivity extends BaseActivity {

    @ViewInject(R.id.lv_addons)
    ListView addonList;

    /**
     * Replaced as a whole in onResume. The adapter reads this field on each call, so it picks up
     * the new list after notifyDataSetChanged without being set again.
     */
    List<Addon> addons;

    @Event(R.id.nav_back)
    private void navBackPressed(View view) {
        finish();
    }

    private BaseAdapter addonAdapter = new BaseAdapterPartImpl() {
        @Override
        public int getCount() {
            return addons.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ManageAddonsActivity.this).inflate(R.layout.item_addon, parent, false);
            }

            Addon addon = addons.get(position);
            TextView nameText = convertView.findViewById(R.id.txt_addon_name);
            nameText.setText(addon.name);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty list so getCount has something to read before the first onResume loads the real
        // data.
        addons = new ArrayList<>();
        addonList.setAdapter(addonAdapter);

        addonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter displays, so the tapped row and the
                // chosen addon match.
                Addon addon = addons.get(position);
                AddonDataManager.getInstance().setCurrentAddon(addon);
                Intent intent = new Intent(ManageAddonsActivity.this, CompleteActivity.class);
                intent.putExtra("needEdit", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate lets addons saved or changed on other screens
        // appear when the user returns.
        addons = AddonDataManager.getInstance().loadAddons();
        addonAdapter.notifyDataSetChanged();
    }
}
