// Stand-in for androidx data binding's ViewDataBinding (not served by Maven Central).
package androidx.databinding;

public abstract class ViewDataBinding {
}
