// Stand-in for the data-binding runtime (android.databinding), which no registry serves.
package android.databinding;

import android.view.View;

/**
 * Maps layout ids and view tags to binding classes. DataBinderMapperImpl holds the app's table.
 */
public abstract class DataBinderMapper {

    /**
     * Builds the binding for a layout with a single root view.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * Builds the binding for a layout with several root views (a merge layout).
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * Returns the layout id of a root view tag such as "layout/activity_main_0", or 0.
     */
    public abstract int getLayoutId(String tag);

    /**
     * Returns the name of a binding-resource (BR) id, or null.
     */
    public abstract String convertBrIdToString(int id);
}
