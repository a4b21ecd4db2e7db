// Stand-in for androidx data binding's DataBindingComponent (not served by Maven Central).
package androidx.databinding;

public interface DataBindingComponent {
}
