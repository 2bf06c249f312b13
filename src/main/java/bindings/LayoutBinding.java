/*
 * Gives ViewDataBinding fixed answers for bindings without variables: nothing is ever pending, no
 * variable is accepted and no field change is handled.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings of layouts that declare no variables, so there is nothing to bind.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    protected LayoutBinding(DataBindingComponent component, View root) {
        // Zero is the count of observed local fields, matching onFieldChange's constant false.
        super(component, root, 0);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
