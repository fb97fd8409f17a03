package unnamed;

/**
 * Told by ShareSheetFragment which of its views was clicked.
 */
public interface ShareListener {

    void onShareOptionClick(int viewId);
}
