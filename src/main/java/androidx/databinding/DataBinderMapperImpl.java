package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name. It registers the
 * mapper of the app module, net.norrilor.moonshot_one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.norrilor.moonshot_one.DataBinderMapperImpl());
  }
}
