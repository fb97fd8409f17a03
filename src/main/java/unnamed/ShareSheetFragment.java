package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;

/**
 * This is bottom sheet dialog, that offers share options and can show a native ad view
 */

public class ShareSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * A listener that will be called when a button is clicked in this bottom sheet dialog
     */
    ShareListener listener;

    /**
     * A bottom sheet callback, used for this fragment: a sheet dragged out of sight closes the dialog
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * A native ad view to show to user
     */
    private View nativeAd;

    /**
     * An empty public constructor is kept for the system to recreate the fragment.
     */
    public ShareSheetFragment(){
    }

    /**
     * Callback used to set up this dialog, with our custom view and behaviors
     * @param dialog that needs to be set up
     * @param style of this view. Check out super class for details
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        // The content view must be set before its parent is looked up below; the parent only
        // exists once the view is attached.
        dialog.setContentView(contentView);

        // Add click listener for Item Logic
        TextView clickableText = (TextView)contentView.findViewById(R.id.textView);
        clickableText.setOnClickListener(this);

        LinearLayout shareFacebook = (LinearLayout)contentView.findViewById(R.id.shareFacebook);
       LinearLayout shareMessenger = (LinearLayout)contentView.findViewById(R.id.shareMessenger);
        LinearLayout shareGoogle = (LinearLayout)contentView.findViewById(R.id.shareGoogle);
        LinearLayout shareWhatsapp = (LinearLayout)contentView.findViewById(R.id.shareWhatsapp);
        LinearLayout shareOther = (LinearLayout)contentView.findViewById(R.id.shareOther);
        LinearLayout nativeContainer = (LinearLayout)contentView.findViewById(R.id.nativeContainer);

        shareFacebook.setOnClickListener(this);
        shareMessenger.setOnClickListener(this);
        shareGoogle.setOnClickListener(this);
        shareWhatsapp.setOnClickListener(this);
        shareOther.setOnClickListener(this);

        // An ad view can only have one parent. If it is already attached elsewhere, the container
        // is hidden instead, and an ad added earlier is not added a second time.
        if(nativeAd != null){
            nativeContainer.setVisibility(View.VISIBLE);
            Log.e(LogTags.TAG,"Count of child:"+nativeContainer.getChildCount());
            if(nativeContainer.getChildCount() < 1) {
                if(nativeAd.getParent() == null)
                    nativeContainer.addView(nativeAd);
                else{
                    nativeContainer.setVisibility(View.GONE);

                }

            }
        }else{
            nativeContainer.setVisibility(View.GONE);
        }





        // The parent of the content view is assumed to sit inside a CoordinatorLayout; the cast
        // fails otherwise.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)((View)contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // This callback replaces the dialog's own, so it dismisses the dialog itself.
        if( behavior != null && (behavior instanceof BottomSheetBehavior) ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }


    }

    /**
     * Registers the attached context as the share listener. This will be called by Android
     * @param context to attach with listener
     */
    @Override
    public void onAttach(Context context) {
        // The hosting context must implement ShareListener, otherwise attaching fails with a
        // descriptive ClassCastException.
        super.onAttach(context);
        try{
            listener= (ShareListener)context;
        }catch (ClassCastException e){
            throw  new ClassCastException(context.toString()+" must implement ShareListener");
        }

    }

    /**
     * Forwards the id of the clicked view to the attached listener
     * @param view that is just clicked
     */
    @Override
    public void onClick(View view) {
        // Every clickable view in the sheet sends only its id, so the listener tells the share
        // targets apart by view id.
        listener.onShareOptionClick(view.getId());
    }

    /**
     * Must be called before setupDialog runs for the ad to be shown.
     */
    public void setNativeAd(View view){
        nativeAd = view;

    }


}
