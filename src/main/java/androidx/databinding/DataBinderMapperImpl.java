package androidx.databinding;

/**
 * What the data-binding compiler generates into the app: the mapper DataBindingUtil creates at
 * class load. It merges the app's own mapper, which in turn lists the library and components
 * mappers as its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.velvilor.app.DataBinderMapperImpl());
  }
}
