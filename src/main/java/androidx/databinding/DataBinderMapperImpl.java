/*
 * Registers the app's own generated mapper in this merged mapper, so layouts of the app package
 * resolve to their binding classes.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it joins the app's layout-to-binding table
 * (which itself adds the base adapters library's table). Normally written by the data-binding
 * compiler, which this build does not run.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.draratro.imagingedgemobile.transfer.DataBinderMapperImpl());
  }
}
