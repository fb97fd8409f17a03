/*
 * Renders one quote row: the constructor inflates the layout and finds its image and name views,
 * and bind fills them from a QuoteItem, loading the image from cloud storage through Glide with
 * GlideStreamLoader when the item has a path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.dorrolor.motivationalquotes.R;

public class QuoteRowView extends FrameLayout {

    ImageView image;
    TextView nameView;
    LinearLayout nameHolder;

    private final Context context;
    public QuoteRowView(Context context) {
        super(context);
        // With this frame as root, inflate attaches the layout to it and returns this, so the
        // lookups below search the inflated children.
        final View view = inflate(context, R.layout.wallpaper_quote_row, this);
        image = (ImageView) view.findViewById(R.id.placeImage);
        nameView = (TextView) view.findViewById(R.id.placeName);
        nameHolder = (LinearLayout) view.findViewById(R.id.placeNameHolder);
        this.context = context;
    }

    /**
     * Rows with an empty or null path show the name alone, with no star and no image.
     */
    public void bind(QuoteItem item) {
        String name = item.name;
        Log.e(LogTags.TAG,"item.path:" + item.path);
        nameView.setText(name);
        if (!TextUtils.isEmpty(item.path)) {
            if (item.isFavorite()) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.star_on), null);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The path becomes a storage reference that GlideStreamLoader reads as a stream, with
            // the reference's path keying Glide's cache.
            CloudImageRef ref = StorageProvider.getInstance().getReferenceFromUrl(item.path);
            Glide.with(context)
                    .using(new GlideStreamLoader())
                    .load(ref)
                    .asBitmap()
                    .placeholder(R.drawable.loading)
                    .into(new BitmapImageViewTarget(image) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Rows are reused by the adapter, so the pending Glide request is cleared first;
            // otherwise a load started for an earlier item could still land in this image.
            Glide.clear(image);
            image.setImageDrawable(null);
        }
    }

}
