/*
 * Multi-choice dialog over the type_families string array. Each family found in the selected array
 * is pre-checked. On OK every checked family is reported, in the order of the resource array.
 * Entries of selected that the array does not contain are dropped from the result.
 */
package com.example.zhouyuxuan.addonmaker.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.zhouyuxuan.addonmaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTypeFamilyDialog extends AlertDialog {
    public interface OnTypeSelectedListener {
        void onTypeSelected(String[] types);
    }

    private OnTypeSelectedListener listener;

    public SelectTypeFamilyDialog(Context context, String[] selected) {
        super(context);
        // final so that the OK handler reads the same array, with the same indexes used for
        // checking.
        final String[] families = context.getResources().getStringArray(R.array.type_families);
        final ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, families));
        // Arrays.asList wraps the array only to use contains. A null selected array would throw
        // here.
        List<String> selectedList = Arrays.asList(selected);
        // Every row is set explicitly, so rows that are not found come out unchecked.
        for (int i = 0; i < families.length; ++i) {
            listView.setItemChecked(i, selectedList.contains(families[i]));
        }
        setTitle("Type family");
        setView(listView);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> types = new ArrayList<>();
                for (int i = 0; i < families.length; ++i) {
                    if (listView.isItemChecked(i)) {
                        types.add(families[i]);
                    }
                }
                // An empty array is passed when nothing is checked.
                listener.onTypeSelected(types.toArray(new String[0]));
            }
        });
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }
}
