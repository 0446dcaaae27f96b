package android.databinding;

/**
 * Stand-in for the data-binding runtime's DataBindingComponent (not served on Maven Central): the
 * marker type of the component that bindings pass along. The app defines no binding adapters that
 * need one.
 */
public interface DataBindingComponent {
}
