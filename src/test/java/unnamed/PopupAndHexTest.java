/*
 * Two Robolectric tests. The first drives a GridPopupWindow that has a text adapter on top and an
 * icon adapter below. It shows the popup through ShowablePopup and checks selection colours and
 * bottom highlights, both before and after scrolling a larger grid, then dismisses it. The second
 * checks HexSerialization: byte round trips, list round trips that include a null element, null
 * and empty input, and rejection of bytes that are not a serialized value.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PopupAndHexTest {

    /**
     * Grid children exist only after measure and layout, so the test calls this after every
     * adapter or scroll change. The height cap limits how many rows get child views: at 800 all
     * five icons fit, while at 300 the 40-item grid must scroll.
     */
    private static void layOut(View content, int height) {
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, content.getMeasuredHeight());
    }

    @Test
    public void gridPopupSelectsLabelsAndHighlightsIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertions below fix the colour roles: RED for the selected label's text, BLACK for
        // the other labels' text, and GRAY for an unselected label's background.
        GridPopupWindow.TextAdapter labels = new GridPopupWindow.TextAdapter(activity,
                new String[]{"Love", "Life", "Work"}, 14, Color.BLACK, Color.GRAY, Color.RED);
        GridPopupWindow grid = new GridPopupWindow(activity, null, null, labels, Color.WHITE, 0);
        grid.setBottomAdapter(new GridPopupWindow.IconTextAdapter(activity, new String[]{"a", "b", "c", "d", "e"},
                new int[]{android.R.drawable.star_on, android.R.drawable.star_on, android.R.drawable.star_on,
                        android.R.drawable.star_on, android.R.drawable.star_on}, 12, Color.BLACK));

        ShowablePopup holder = new ShowablePopup();
        holder.popup = grid;
        holder.popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(holder.isPopupShowing());
        View content = grid.getContentView();
        layOut(content, 800);

        grid.selectItem(1);
        // getItem returns the label's TextView itself, so its colours can be read directly.
        assertEquals(Color.RED, ((TextView) labels.getItem(1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) labels.getItem(0)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((ColorDrawable) ((TextView) labels.getItem(2)).getBackground()).getColor());

        // Highlighting item 2 after item 4 must reset item 4 to transparent, so only one bottom
        // item stays highlighted.
        grid.highlightBottomItem(4, Color.YELLOW);
        grid.highlightBottomItem(2, Color.BLUE);
        android.widget.GridView icons = (android.widget.GridView) ((android.view.ViewGroup) content).getChildAt(1);
        assertEquals(5, icons.getChildCount());
        assertEquals(Color.BLUE, ((ColorDrawable) icons.getChildAt(2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) icons.getChildAt(4).getBackground()).getColor());
        // a view the grid hands back for reuse may be another label's
        assertSame(labels.getItem(0), labels.getView(0, (View) labels.getItem(1), icons));

        // Forty icons cannot all fit in a 300-pixel-high grid, which forces scrolling.
        String[] names = new String[40];
        int[] resIds = new int[40];
        Arrays.fill(names, "x");
        Arrays.fill(resIds, android.R.drawable.star_on);
        grid.setBottomAdapter(new GridPopupWindow.IconTextAdapter(activity, names, resIds, 12, Color.BLACK));
        layOut(content, 300);
        icons.setSelection(30);
        // A second layout applies the setSelection scroll, so the first visible position moves
        // past 0.
        layOut(content, 300);
        int first = icons.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Child indices count from the first visible position, so adapter position first + 1 is
        // child 1.
        grid.highlightBottomItem(first + 1, Color.GREEN);
        assertEquals(Color.GREEN, ((ColorDrawable) icons.getChildAt(1).getBackground()).getColor());
        // Position 0 is now scrolled out and has no child view; this call only has to finish
        // without throwing.
        grid.highlightBottomItem(0, Color.GREEN);

        holder.dismiss();
        assertFalse(holder.isPopupShowing());
    }

    @Test
    public void hexSerializationRoundTripsAndHandlesEdgeCases() throws Exception {
        assertEquals("dmpa", HexSerialization.toHex(new byte[]{0x3C, (byte) 0xF0}));
        assertArrayEquals(new byte[]{0x3C, (byte) 0xF0}, HexSerialization.fromHex("dmpa"));

        // The null element checks that nulls inside the list survive the round trip.
        ArrayList<String> value = new ArrayList<>(Arrays.asList("keep", "going", null));
        String hex = HexSerialization.serialize(value);
        assertTrue(hex.matches("[a-p]+"));
        assertEquals(value, HexSerialization.deserialize(hex));

        // Null serializes to an empty string, and both empty and null input deserialize to null.
        assertEquals("", HexSerialization.serialize(null));
        assertNull(HexSerialization.deserialize(""));
        assertNull(HexSerialization.deserialize(null));
        // This string is well-formed hex for the two bytes checked above, but deserialize must
        // reject those bytes with an IOException.
        try {
            HexSerialization.deserialize("dmpa");
            fail();
        } catch (IOException expected) {
        }
    }
}
