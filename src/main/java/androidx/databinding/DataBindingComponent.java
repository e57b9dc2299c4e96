package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates for this app. It has one
 * getter for each class whose binding adapters are instance methods; the bindings here use only
 * static adapters (androidx.databinding.adapters.*), so it has none.
 */
public interface DataBindingComponent {
}
