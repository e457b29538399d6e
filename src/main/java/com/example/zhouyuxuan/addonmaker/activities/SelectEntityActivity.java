/*
 * Screen for choosing which entities go into the current addon, which it gets from
 * AddonDataManager; with no current addon it finishes. The top area shows one selected entity,
 * picked from a popup of names not yet in the addon, and its edit button opens EditMobActivity.
 * The list below shows the entities already in addon.entities, each with edit and delete. Save
 * writes the addon back through AddonDataManager and opens CompleteActivity. On each resume the
 * added list and the pickable names are rebuilt, and the first pickable name becomes the
 * selection.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.infras.BaseAdapterPartImpl;
import com.example.zhouyuxuan.addonmaker.managers.AddonAssetManager;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.example.zhouyuxuan.addonmaker.models.EntityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_entity)
public class SelectEntityActivity extends BaseActivity {

    private Addon addon;

    @ViewInject(R.id.txt_entity_name)
    TextView entityNameText;

    @ViewInject(R.id.img_entity_face)
    ImageView entityFace;

    @ViewInject(R.id.lv_edited_entity)
    ListView entityList;

    @ViewInject(R.id.txt_edited_const)
    TextView constText;

    private String entityName;
    private EntityType entityType;

    /**
     * Built once in onCreate from mob names, then custom skin names, then default skin names, in
     * that order.
     */
    private List<String> allEntityNames;
    private List<String> choosableEntityNames = new ArrayList<>();
    /**
     * A snapshot of addon.entities that is rebuilt only in entityAdapter.notifyDataSetChanged.
     * getView and updateChoosableEntities both read it, so it lags the map until that call.
     */
    private List<Map.Entry<String, JSONObject>> addedEntries = new ArrayList<>();


    private BaseAdapter entityAdapter = new BaseAdapterPartImpl() {
        @Override
        public int getCount() {
            return addedEntries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Listeners are attached only when a row is first inflated. They read the display name
            // from the button tag, which is reset for each position further down, so recycled rows
            // act on the entity they currently show.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectEntityActivity.this).inflate(R.layout.item_edited_entity, parent, false);
                View editButton = convertView.findViewById(R.id.btn_edit);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String displayName = (String) v.getTag();
                        EntityType type = AddonAssetManager.getInstance().getEntityType(displayName);
                        // Only mob entities have an editor; any other type throws.
                        if(type == EntityType.MOB){
                            Intent intent = new Intent(SelectEntityActivity.this, EditMobActivity.class);
                            intent.putExtra("displayName", displayName);
                            startActivity(intent);
                        }else{
                            throw new RuntimeException("type not implement");
                        }
                    }
                });
                View deleteButton = convertView.findViewById(R.id.btn_delete);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String displayName = (String) v.getTag();
                        // Removes the entry from both the entities and skins maps by display name.
                        // The notify call then rebuilds addedEntries and the empty-state label.
                        // The picker recomputes its names when it opens, so a deleted entity shows
                        // up there again.
                        addon.entities.remove(displayName);
                        addon.skins.remove(displayName);
                        notifyDataSetChanged();
                    }
                });
            }

            String displayName = addedEntries.get(position).getKey();
            TextView nameText = convertView.findViewById(R.id.txt_entity_name);
            nameText.setText(displayName);

            Bitmap bitmap = AddonAssetManager.getInstance().loadFaceBitmap(displayName);
            ImageView imageView = convertView.findViewById(R.id.img_entity_face);
            imageView.setImageBitmap(bitmap);

            convertView.findViewById(R.id.btn_edit).setTag(displayName);
            convertView.findViewById(R.id.btn_delete).setTag(displayName);

            return convertView;
        }

        // Rebuilds addedEntries before calling super so the list sees the new count. constText is
        // hidden when no entities are added and shown otherwise.
        @Override
        public void notifyDataSetChanged() {
            addedEntries = new ArrayList<>();
            for (Map.Entry<String, JSONObject> entry : addon.entities.entrySet()) {
                addedEntries.add(entry);
            }
            super.notifyDataSetChanged();

            if(addedEntries.size() == 0){
                constText.setVisibility(View.INVISIBLE);
            }else{
                constText.setVisibility(View.VISIBLE);
            }
        }
    };

    private void selectEntity(String displayName) {
        EntityType type = AddonAssetManager.getInstance().getEntityType(displayName);
        if(type == EntityType.MOB){
            showEntity(displayName);
        }else{
            throw new RuntimeException("type not implement");
        }
    }

    /**
     * Always records the type as MOB; btnEditPressed relies on this. The picker popup calls this
     * directly, with no type lookup.
     */
    private void showEntity(String displayName) {
        entityName = displayName;
        entityType = EntityType.MOB;

        Bitmap bitmap = AddonAssetManager.getInstance().loadFaceBitmap(displayName);

        entityNameText.setText(displayName);
        entityFace.setImageBitmap(bitmap);
    }

    @Event(R.id.btn_edit)
    private void btnEditPressed(View view) {
        if(entityType == EntityType.MOB){
            Intent intent = new Intent(this, EditMobActivity.class);
            intent.putExtra("displayName", entityName);
            startActivity(intent);
        }else{
            throw new RuntimeException("type not implement");
        }
    }

    @Event(R.id.btn_choose_entity)
    private void chooseEntityPressed(View view) {
        View root = LayoutInflater.from(this).inflate(R.layout.layout_choose_spinner, null);
        ListView listView = root.findViewById(R.id.lv_choose_entity);

        // Recomputed on every open so names added or deleted since the last open are reflected.
        updateChoosableEntities();

        listView.setAdapter(new BaseAdapterPartImpl() {
            @Override
            public int getCount() {
                return choosableEntityNames.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelectEntityActivity.this).inflate(R.layout.item_choose_entity, parent, false);
                }

                String displayName = choosableEntityNames.get(position);
                TextView nameText = convertView.findViewById(R.id.txt_entity_name);
                nameText.setText(displayName);

                Bitmap bitmap = AddonAssetManager.getInstance().loadFaceBitmap(displayName);
                ImageView imageView = convertView.findViewById(R.id.img_entity_face);
                imageView.setImageBitmap(bitmap);
                // The row tag holds the display name that the item click listener reads back.
                convertView.setTag(displayName);
                return convertView;
            }
        });

        // Same width as the choose button, so the popup lines up under it.
        final PopupWindow popupWindow = new PopupWindow(root, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String displayName = (String) view.getTag();
                showEntity(displayName);
                popupWindow.dismiss();
            }
        });

    }

    @Event(R.id.nav_back)
    private void navBackPressed(View view) {
        finish();
    }

    @Event(R.id.nav_save)
    private void navSavePressed(View view) {
        // Sets this addon as current before saving, because saveCurrentAddon works on whatever is
        // current.
        AddonDataManager.getInstance().setCurrentAddon(addon);
        AddonDataManager.getInstance().saveCurrentAddon();
        launchActivity(CompleteActivity.class);
    }

    // Keeps only the entities that are not already added to the addon
    private void updateChoosableEntities(){
        // Example: with allEntityNames [A, B, C] and addedEntries keyed {B}, the result is [A, C].
        // It uses a nested loop over both lists, so the cost grows with their product.
        choosableEntityNames.clear();
        for(String name : allEntityNames) {
            boolean choosable = true;
            for (Map.Entry<String, JSONObject> entry : addedEntries) {
                if (name.equals(entry.getKey())) {
                    choosable = false;
                    break;
                }
            }
            if (choosable) {
                choosableEntityNames.add(name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addon = AddonDataManager.getInstance().getCurrentAddon();

        // With no current addon the screen closes, and the views and name lists are not set up.
        if(addon == null){
            finish();
        }else {
            entityList.setAdapter(entityAdapter);

            allEntityNames = new ArrayList<>();
            allEntityNames.addAll(AddonAssetManager.getInstance().getMobNames());
            allEntityNames.addAll(AddonAssetManager.getInstance().getCustomSkinNames());
            allEntityNames.addAll(AddonAssetManager.getInstance().getDefaultSkinNames());

            // Starts with the first name of the full list, so at least one name must exist.
            // onResume then replaces this with the first pickable name when there is one.
            selectEntity(allEntityNames.get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the manager again instead of the field, so the screen closes if no current addon
        // is set when it resumes.
        if(AddonDataManager.getInstance().getCurrentAddon() == null){
            finish();
        }else {
            // Must come before updateChoosableEntities, which filters against the addedEntries
            // list that this call rebuilds.
            entityAdapter.notifyDataSetChanged();

            updateChoosableEntities();
            if(choosableEntityNames.size() > 0){
                selectEntity(choosableEntityNames.get(0));
            }
        }
    }
}
