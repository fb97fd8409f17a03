package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A grid-based popup window that shows a row of text labels on top and a grid of
 * icon items below it
 */

public class GridPopupWindow extends PopupWindow {

    /**
     * A container that will hold topGrid and bottomGrid
     */
    private LinearLayout container;

    /**
     * Grid to hold the icon items
     */
    private GridView bottomGrid;

    /**
     * Grid to hold the text labels
     */

    private GridView topGrid;

    /**
     * An adapter that acts like a bridge between label strings and topGrid
     */
    private TextAdapter adapter;

    /**
     * Creates a grid pop that will hold two lists, one above the other
     *
     * @param context          A context to show popup window in
     * @param topListener      A listener, which will be called when user taps on an item of the top grid
     * @param bottomListener   An item listener, that will be called when user taps on an item of the bottom grid
     * @param topAdapter       An adapter to bridge between labels and GridView
     * @param backgroundColour Background colour of the popup window
     * @param animationStyle   An animation style to be used for this grid. This will be displayed
     *                         when user tries to display this popup window
     */
    public GridPopupWindow(Context context, AdapterView.OnItemClickListener topListener, AdapterView.OnItemClickListener bottomListener, TextAdapter topAdapter, int backgroundColour, int animationStyle) {
        // PopupWindow must be constructed with the context before any content or size is set on
        // it.
        super(context);

        // Create a container and set stuff
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // Create a GridView for Top View, one column per label
        topGrid = new GridView(context);
        topGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One column per label keeps every label on a single row; the adapter count is read once,
        // so labels added later would wrap onto new rows.
        topGrid.setNumColumns(topAdapter.getCount());
        topGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        topGrid.setVerticalSpacing(1);
        topGrid.setHorizontalSpacing(1);
        topGrid.setGravity(Gravity.CENTER);
        topGrid.setOnItemClickListener(topListener);
        topGrid.setAdapter(topAdapter);
        // A transparent selector hides the default press highlight, so the adapter's own highlight
        // colours are the only visible selection.
        topGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Kept so that selectItem can recolour the label views directly.
        adapter = topAdapter;

        // Create a GridView for Bottom view
        bottomGrid = new GridView(context);
        bottomGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Icons are always laid out four per row regardless of how many items the bottom adapter
        // has.
        bottomGrid.setNumColumns(4);
        bottomGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        bottomGrid.setVerticalSpacing(10);
        bottomGrid.setHorizontalSpacing(5);
        bottomGrid.setPadding(5,10,5,10);
        bottomGrid.setGravity(Gravity.CENTER);
        // The bottom grid has no adapter until setBottomAdapter is called, so it stays empty until
        // then.
        bottomGrid.setOnItemClickListener(bottomListener);

        // Add grid to the container
        container.addView(topGrid);
        container.addView(bottomGrid);

        // Now, set content view to container
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(backgroundColour));
        setAnimationStyle(animationStyle);
        // Outside touches together with focusable let a tap outside the popup, or the back key,
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }


    /**
     * Selects and highlights an item in the top grid
     * @param position of the item to highlight
     */
    public void selectItem(int position) {
        // The grid selection and the label colours are updated separately; both are needed for the
        // chosen label to look selected.
        topGrid.setSelection(position);
        adapter.highlight(position);
    }

    /**
     * Highlights an item in bottom grid view
     * @param position of the item to highlight
     * @param backgroundColor of the highlighted item
     */
    public void highlightBottomItem(int position,int backgroundColor){
        // Only the children currently attached to the grid are counted; child ind shows adapter
        // position first + ind.
        int count = bottomGrid.getChildCount();
        int first = bottomGrid.getFirstVisiblePosition();
        for(int ind=0;ind<count;ind++){
           if(ind + first == position)
               continue;
            // The cast holds because IconTextAdapter builds every item as a LinearLayout.
            LinearLayout l = (LinearLayout)bottomGrid.getChildAt(ind);
            l.setBackgroundColor(Color.TRANSPARENT);
        }

        // A position outside the attached children has no view to colour.
        LinearLayout l = (LinearLayout)bottomGrid.getChildAt(position - first);
        if (l != null)
            l.setBackgroundColor(backgroundColor);
    }

    /**
     * Can be called after construction to fill or replace the icon grid.
     */
    public void setBottomAdapter(IconTextAdapter adapter){
        bottomGrid.setAdapter(adapter);
    }

    /**
     * Adapter that acts like bridge between label strings and GridView view
     */
    public
    static class TextAdapter extends BaseAdapter {

        private TextView [] views;

        private int textColor;

        private int hightlightTextColor;

        private Context context;

        private int underlineColor;

        public TextAdapter(Context context, String[] labels,int textSize,int textColor,int underlineColor,int hightlightTextColor) {
            this.context = context;
            this.textColor = textColor;
            this.underlineColor = underlineColor;
            this.hightlightTextColor = hightlightTextColor;

            int length = labels.length;
            // One prebuilt TextView per label; an empty label array gives zero columns and no
            // views.
            this.views = new TextView[length];


            for (int i = 0;i < length;i++){
                views[i] = new TextView(this.context);
                views[i].setText(labels[i]);
                views[i].setTextSize(textSize);
                views[i].setTextColor(textColor);
                views[i].setGravity(Gravity.CENTER);
                views[i].setPadding(5, 10, 5, 10);
            }
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public Object getItem(int i) {
            return views[i];
        }

        @Override
        public long getItemId(int i) {
            // These views are created without an id, so the id comes from the view itself and not
            // from its position.
            return views[i].getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The prebuilt view of label i is handed out even when the grid passes a view to reuse,
            // since that view may be another label's.
            return views[i];
        }

        /**
         * Every label except the chosen one gets the underline colour and the normal text colour;
         * the chosen one gets a transparent background and the highlight colour. A position
         * outside the range leaves every label underlined.
         */
        private void highlight(int position) {
            int length = views.length;

            for (int i = 0; i < length; i++) {
                if(i != position){
                    views[i].setBackgroundDrawable(new ColorDrawable(underlineColor));
                    views[i].setTextColor(textColor);
                    continue;
                }
                 views[i].setBackgroundColor(Color.TRANSPARENT);
                 views[i].setTextColor(hightlightTextColor);
            }

        }

    }

    /**
     * Builds a new icon-over-label view on every call, so nothing set on a returned view lasts
     * once the grid asks for it again.
     */
    public static class IconTextAdapter extends BaseAdapter{

        private int []iconResIds;

        private int textSize;

        private int textColor;

        private Context context;

        private String[] labels;



        /**
         * labels and iconResIds are matched by index; getCount follows labels, so iconResIds needs
         * at least as many entries.
         */
        public IconTextAdapter(Context context,String []labels,int [] iconResIds,int textSize,int textColor){
            this.context = context;
            this.textColor = textColor;
            this.labels = labels;
            this.textSize = textSize;
            this.iconResIds = iconResIds;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns a freshly built view and not one that is already shown in the grid.
            return buildItemView(i);
        }

        private LinearLayout buildItemView(int i){
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(5,10,5,10);

            TextView textView = new TextView(context);
            textView.setText(labels[i]);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(2,5,2,5);

            ImageView icon = new ImageView(context);
            icon.setBackgroundResource(iconResIds[i]);
            layout.addView(icon,new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)));
            layout.addView(textView);
            return layout;
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view is ignored and a new layout is built each time.
            return buildItemView(i);
        }
    }

}
