/*
 * Checks the custom views and managers of the ui package under Robolectric. It covers
 * CircleImageView's scale type rule and drawing, RefreshLayout with RefreshListView loading more
 * when the list is dragged past its end, PIFragmentManager showing one fragment at a time from a
 * ready list or from a factory, and PISegmentManager tracking the selected child. Views are built
 * in code. Where setup or a switch posts work to the main looper, the test idles that looper
 * before asserting. Touches are sent through drag as one synthetic down, move and up gesture.
 */
package com.prilaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilaren.ui.image.CircleImageView;
import com.prilaren.ui.listview.RefreshLayout;
import com.prilaren.ui.listview.RefreshListView;
import com.prilaren.ui.manager.PIFragmentManager;
import com.prilaren.ui.manager.PISegmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void circleImageViewRefusesAnotherScaleType() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication(), null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only CENTER_CROP is accepted. A refused type throws IllegalArgumentException and leaves
        // the earlier type in place.
        assertThrows(IllegalArgumentException.class, () -> view.setScaleType(ImageView.ScaleType.FIT_XY));
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    }

    @Test
    public void circleImageViewMadeInCodeDrawsItsBitmapAsAnInflatedOneDoes() {
        // The one-argument constructor and the constructor with null attributes must draw the same
        // way.
        for (CircleImageView view : new CircleImageView[]{new CircleImageView(RuntimeEnvironment.getApplication()),
                new CircleImageView(RuntimeEnvironment.getApplication(), null)}) {
            view.layout(0, 0, 100, 100);
            view.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
            Canvas canvas = new Canvas();
            view.draw(canvas);
            ShadowCanvas.CirclePaintHistoryEvent image = shadowOf(canvas).getDrawnCircle(0);
            // The view was laid out at 100 × 100, so the circle holding the bitmap has half that
            // width, 50, as its radius. A shader on its paint shows the bitmap is painted through
            // it.
            assertEquals(50f, image.radius, 0.01f);
            assertNotNull(image.paint.getShader());
        }
    }

    @Test
    public void circleImageViewTakesADrawableWithoutSize() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        // A new GradientDrawable has no size set, so the view must cope with a drawable that has
        // no intrinsic dimensions. The test passes if draw does not throw.
        view.setImageDrawable(new GradientDrawable());
        view.draw(new Canvas());
        assertNotNull(view.getDrawable());
    }

    /**
     * Sends down at fromY, one move to toY and up at toY, all at x = 10, with event times 10 ms
     * apart. A move is sent only once, so the whole distance arrives in a single step.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void refreshLayoutLoadsWhenTheListIsDraggedPastItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout layout = new RefreshLayout(activity);
        ListView list = new ListView(activity);
        layout.addView(list);
        activity.setContentView(layout);
        // Runs the layout and any posted work before the list is attached.
        shadowOf(Looper.getMainLooper()).idle();
        int[] loads = {0};
        RefreshListView refreshList = new RefreshListView().attach(layout,
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")),
                () -> {}, () -> loads[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching adds one footer view to the list.
        assertEquals(1, list.getFooterViewsCount());

        // A 2-pixel drag upward is too short to load, but a 200-pixel one (300 to 100) loads once.
        // With two items, the list is already at its end.
        drag(layout, 300, 298);
        assertEquals(0, loads[0]);
        drag(layout, 300, 100);
        assertEquals(1, loads[0]);
        assertTrue(layout.isLoading());
        // While loading, a second footer is shown. stopLoading removes it again, bringing the
        // count back to 1.
        assertEquals(2, list.getFooterViewsCount());
        // A drag while loading does not start another load.
        drag(layout, 300, 100);
        assertEquals(1, loads[0]);

        refreshList.stopLoading();
        assertFalse(layout.isLoading());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void fragmentManagerShowsOneAndHidesTheRest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> fragments = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        PIFragmentManager manager = new PIFragmentManager(fragments, activity.getSupportFragmentManager(),
                android.R.id.content, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(1).isAdded() && !fragments.get(1).isHidden());
        assertFalse(fragments.get(0).isAdded());

        manager.switchTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(2).isAdded() && !fragments.get(2).isHidden());
        // Switching hides the previous fragment rather than removing it.
        assertTrue(fragments.get(1).isHidden());
        assertSame(fragments.get(2), manager.getCurrentFragment());

        List<Integer> created = new ArrayList<>();
        // Here there are 2 slots and a factory. The factory is called only for an index that is
        // switched to, so slot 0 stays null.
        PIFragmentManager lazy = new PIFragmentManager(2, activity.getSupportFragmentManager(),
                android.R.id.content, i -> { created.add(i); return new Fragment(); });
        lazy.switchTo(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), created);
        assertNull(lazy.getFragments().get(0));
        assertTrue(lazy.getCurrentFragment().isAdded());
    }

    @Test
    public void segmentManagerSelectsTheClickedChild() {
        LinearLayout bar = new LinearLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) bar.addView(new View(RuntimeEnvironment.getApplication()));
        int[] clicked = {-1};
        // Constructing the manager selects child 0 and makes each child's click report the view
        // and its index.
        PISegmentManager segments = new PISegmentManager(bar, (v, i) -> clicked[0] = i);
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(2, segments.getSelectedIndex());
        assertTrue(bar.getChildAt(2).isSelected());
        // Exactly one child stays selected after a click.
        assertFalse(bar.getChildAt(0).isSelected() || bar.getChildAt(1).isSelected());
    }
}
