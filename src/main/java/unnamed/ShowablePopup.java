package unnamed;

/**
 * This popup holder can also check if its popup is showing or not
 */

public class ShowablePopup extends BasePopup{

    /**
     * This check if popup is currently showing
     * @return true, if showing. Otherwise false
     */
    public boolean isPopupShowing() {
          // Reads the state straight from the PopupWindow, so it also requires popup to be
          // assigned first.
          return popup.isShowing();
    }
}
