/*
 * Merged data-binding mapper that delegates to the application package's own mapper, added once in
 * the constructor.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ru.syvario.android.cashbox.DataBinderMapperImpl());
  }
}
