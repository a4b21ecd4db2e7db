// Stand-in for the file picker library's DataBinderMapperImpl (not served by Maven Central): no layouts, like the base adapters' one.
package ir.androidexception.filepicker;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
