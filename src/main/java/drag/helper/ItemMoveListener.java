package drag.helper;

/**
 * Implemented by the adapters that ItemTouchCallback moves and dismisses rows in.
 */
public interface ItemMoveListener {

    boolean onItemMove(int from, int to);

    void onItemDismiss(int position);

    void onItemClear();
}
