package unnamed;

import android.widget.PopupWindow;

/**
 * Holds a single PopupWindow that subclasses must assign before dismiss is called.
 */
public class BasePopup {

    protected PopupWindow popup;

    /**
     * Function to close popup
     */
   public void dismiss() {
       // Throws if popup was never assigned.
       popup.dismiss();
   }
}
