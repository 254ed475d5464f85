// Stand-in for the data-binding runtime (android.databinding), which no registry serves.
package android.databinding;

/**
 * Holds the binding adapters a layout's expressions may call. The app's layouts have no binding
 * expressions, so it declares nothing; it is the type the mapper and the bindings pass along.
 */
public interface DataBindingComponent {
}
