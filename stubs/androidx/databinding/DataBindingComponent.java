// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
// generates for each app: an interface with one getter for each class of instance binding
// adapters. This app has none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
