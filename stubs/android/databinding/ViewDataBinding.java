// Stand-in for the data-binding runtime (android.databinding), which no registry serves.
package android.databinding;

import android.view.View;

/**
 * Base of the generated binding classes: it keeps the root view of the inflated layout. The
 * subclasses hold the views of the layout as fields.
 */
public abstract class ViewDataBinding {

    private final View mRoot;

    /**
     * bindingComponent and localFieldCount (the observable fields watched) serve binding
     * expressions, which the app's layouts do not have.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
    }

    /**
     * The outermost view of the bound layout.
     */
    public View getRoot() {
        return mRoot;
    }
}
