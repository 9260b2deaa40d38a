package app.callback;

/**
 * Listener interface for a tap on a category name.
 */
public interface CategoryClickListener {

    /**
     * Callback method invoked with the tapped category's id.
     *
     * @param categoryId The category id.
     */
    void onCategoryClick(int categoryId);
}
