/*
 * Builds a colour-choosing dialog in code: a sample line, a row of fixed swatches, and Reset and
 * Close buttons, with each choice reported to a ColorPickerListener. A swatch click reports its
 * colour and then dismisses. Because of the dismiss listener, that dismissal is followed by
 * onDismiss as well. Reset recolours the sample and reports the reset. The caller constructs the
 * dialog and then calls show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dialog to pick the text colour from a few swatches, reset it, or close it.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onReset(ColorPickerDialog dialog);

        void onDismiss(ColorPickerDialog dialog);

        void onColorChanged(ColorPickerDialog dialog, int color);
    }

    static final int[] COLORS = {Color.DKGRAY, Color.BLACK, Color.rgb(183, 28, 28),
            Color.rgb(13, 71, 161), Color.rgb(27, 94, 32), Color.rgb(74, 20, 140), Color.rgb(230, 81, 0)};

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int color, final int resetColor, final ColorPickerListener listener) {
        // Converts 40 dp to pixels. Each swatch is a square of this size and the padding is half
        // of it, so at density 2 a swatch is 80 px with 40 px padding.
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(size / 2, size / 2, size / 2, size / 2);

        // The sample shows the colour in use when the dialog opens.
        final TextView sample = new TextView(context);
        sample.setText("Sample quote text");
        sample.setTextSize(20);
        sample.setTextColor(color);
        layout.addView(sample);

        LinearLayout swatches = new LinearLayout(context);
        layout.addView(swatches);
        for (final int swatchColor : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels and are not scaled by density, unlike the swatch size.
            params.setMargins(4, 16, 4, 4);
            swatches.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog field is assigned after this loop, but a click can only happen
                    // once the dialog is shown, and by then the field is set.
                    listener.onColorChanged(ColorPickerDialog.this, swatchColor);
                    dialog.dismiss();
                }
            });
        }

        dialog = new AlertDialog.Builder(context)
                .setTitle("Text colour")
                .setView(layout)
                .setNeutralButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener hears of the reset without a colour, so it has to know the
                        // reset value on its own.
                        sample.setTextColor(resetColor);
                        listener.onReset(ColorPickerDialog.this);
                    }
                })
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(ColorPickerDialog.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
