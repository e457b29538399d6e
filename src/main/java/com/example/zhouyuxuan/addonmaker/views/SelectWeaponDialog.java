/*
 * Single-choice dialog listing every Weapon constant by its toString. The current weapon is
 * pre-checked, and a tap reports the tapped weapon and closes the dialog at once, with no OK
 * button.
 */
package com.example.zhouyuxuan.addonmaker.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.zhouyuxuan.addonmaker.models.Weapon;

public class SelectWeaponDialog extends AlertDialog {
    public interface OnWeaponSelectedListener {
        void onWeaponSelected(Weapon weapon);
    }

    private OnWeaponSelectedListener listener;

    public SelectWeaponDialog(Context context, Weapon current) {
        super(context);
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, Weapon.values()));
        // List positions equal enum ordinals, because the adapter is built from Weapon.values() in
        // declaration order. current must not be null.
        listView.setItemChecked(current.ordinal(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // values() returns the same order each time, so the position maps back to the
                // tapped constant.
                listener.onWeaponSelected(Weapon.values()[position]);
                dismiss();
            }
        });
        setTitle("Weapon");
        setView(listView);
    }

    public void setOnWeaponSelectedListener(OnWeaponSelectedListener listener) {
        this.listener = listener;
    }
}
