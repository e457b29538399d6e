/*
 * Collects a name and a description for a new addon. It creates the addon and makes it the data
 * manager's current addon, then moves on to entity selection and closes itself. An empty name is
 * rejected with a toast, and the description may be empty.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.view.View;
import android.widget.EditText;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.prilaren.common.res.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_addon)
public class CreateAddonActivity extends BaseActivity {

    @ViewInject(R.id.edit_addon_name)
    EditText nameEdit;

    @ViewInject(R.id.edit_addon_description)
    EditText descriptionEdit;

    @Event(R.id.btn_create)
    private void btnCreatePressed(View view) {
        String name = nameEdit.getText().toString();
        // Only the empty string is rejected. A name made only of spaces passes.
        if (name.isEmpty()) {
            ToastUtil.INSTANCE.showShort("Please enter a name.");
            return;
        }
        AddonDataManager.getInstance().setCurrentAddon(
                AddonDataManager.getInstance().createAddon(name, descriptionEdit.getText().toString()));
        // The current addon is set before the next screen starts, so that screen can read it.
        launchActivity(SelectEntityActivity.class);
        finish();
    }
}
