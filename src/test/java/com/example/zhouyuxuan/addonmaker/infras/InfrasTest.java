/*
 * Robolectric tests for three UI helpers, each built fresh in its own test so nothing is shared
 * between them. ResultActivityAdapter routes activity results to the listener registered for each
 * request code. MyGridView caps its measured size at its maxWidth and maxHeight attributes.
 * CustomFragmentPagerAdapter calls the show and hide hooks of BaseFragment pages as the primary
 * item changes.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.zhouyuxuan.addonmaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfrasTest {

    @Test
    public void resultGoesOnceToTheListenerOfItsRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter picks its own request codes, so the test reads each one back from the shadow
        // activity's record of started activities instead of assuming values.
        ResultActivityAdapter adapter = new ResultActivityAdapter(activity);
        List<String> got = new ArrayList<>();
        adapter.startForResult(new Intent("first"), (code, result, data) -> got.add("1" + data.getAction()));
        // Taking the next started activity removes it from the shadow's queue, so each read
        // matches the startForResult call just before it.
        int first = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        adapter.startForResult(new Intent("second"), (code, result, data) -> got.add("2" + data.getAction()));
        int second = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // The second request is answered first, so results need not come back in start order.
        assertTrue(adapter.handleResult(second, Activity.RESULT_OK, new Intent("x")));
        // A repeated result for the same code returns false and adds nothing to got, so each
        // listener is used only once.
        assertFalse(adapter.handleResult(second, Activity.RESULT_OK, new Intent("y")));
        // A code the adapter never issued is refused without calling any listener.
        assertFalse(adapter.handleResult(12345, Activity.RESULT_OK, new Intent("z")));
        // A cancelled result still reaches its listener together with its data intent.
        assertTrue(adapter.handleResult(first, Activity.RESULT_CANCELED, new Intent("w")));
        // "2"+"x" from the second listener, then "1"+"w" from the first; the refused calls left no
        // entries.
        assertEquals(List.of("2x", "1w"), got);
    }

    @Test
    public void gridViewKeepsWithinMaxSize() {
        // The attribute set caps height at 100px and width at 200px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeight, "100px").addAttribute(R.attr.maxWidth, "200px").build();
        MyGridView grid = new MyGridView(RuntimeEnvironment.getApplication(), attrs);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fifty list rows are far taller than 100px, so the height cap has to cut in.
        grid.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Collections.nCopies(50, "mob")));
        // Width is EXACTLY 480 yet 200 is expected, so the max width wins even over an exact spec;
        // the AT_MOST 1000 height lies above the cap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(200, grid.getMeasuredWidth());
        assertTrue(grid.getMeasuredHeight() > 0 && grid.getMeasuredHeight() <= 100);
    }

    /**
     * Page writes each hook call to a shared log, so the order of calls across pages can be
     * checked.
     */
    public static class Page extends BaseFragment {
        final List<String> log;
        final String name;

        Page(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void onFragmentShow() {
            log.add("show " + name);
        }

        @Override
        public void onFragmentHide() {
            log.add("hide " + name);
        }
    }

    @Test
    public void pagerAdapterShowsAndHidesAsThePrimaryItemChanges() {
        List<String> log = new ArrayList<>();
        Page a = new Page(log, "a"), b = new Page(log, "b");
        // The test only calls setPrimaryItem, so it passes no fragment manager.
        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(null) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? a : b;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        adapter.setPrimaryItem(null, 0, a);
        // Setting the same primary item again logs nothing more.
        adapter.setPrimaryItem(null, 0, a);
        adapter.setPrimaryItem(null, 1, b);
        // A plain Fragment that is not a BaseFragment becomes primary: b is hidden, but nothing is
        // shown for the new item.
        adapter.setPrimaryItem(null, 0, new Fragment());
        assertEquals(List.of("show a", "hide a", "show b", "hide b"), log);
    }
}
