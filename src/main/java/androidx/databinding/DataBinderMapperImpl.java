/*
 * Merges the app's generated mapper into the one DataBindingUtil looks up, so app layouts resolve
 * to their bindings.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name; as the data-binding compiler would
 * generate it, it hands every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new io.apptizer.clermont.app.DataBinderMapperImpl());
    }
}
