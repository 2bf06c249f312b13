/*
 * Maps a root view to a binding class for three layouts. getDataBinder first returns null for any
 * other layout, then uses getLayoutId to check that the view's tag names the requested layout
 * before it builds the binding. getLayoutId turns a tag string back into a layout resource id and
 * returns 0 for anything unknown.
 */
package io.apptizer.clermont.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.MyRewardsBinding;
import bindings.RewardsMainBinding;
import bindings.TopicsListViewBinding;

/**
 * Maps each data-binding layout to its binding class. The root view of each layout carries the
 * tag "layout/<layout name>_0", as the data-binding compiler would write it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layout id gives null rather than an exception.
        if (layoutId != R.layout.my_rewards_main_view && layoutId != R.layout.rewards_v2_main_view
                && layoutId != R.layout.topics_list_view) {
            return null;
        }
        Object tag = view.getTag();
        // A view with no tag cannot be checked against the layout, so it is rejected.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: asking for topics_list_view with a root tagged "layout/my_rewards_main_view_0"
        // gives different ids and throws.
        if (getLayoutId(tag.toString()) != layoutId) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.my_rewards_main_view) {
            return new MyRewardsBinding(component, view);
        } else if (layoutId == R.layout.rewards_v2_main_view) {
            return new RewardsMainBinding(component, view);
        }
        // Reached only for topics_list_view, because the first check already returned for all
        // other ids.
        return new TopicsListViewBinding(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only merge layouts bind several root views; the app has none.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same as an unknown tag, so the check in getDataBinder fails for
        // it.
        if (tag == null) {
            return 0;
        }
        // The tag must match exactly, including the "_0" suffix.
        switch (tag) {
            case "layout/my_rewards_main_view_0":
                return R.layout.my_rewards_main_view;
            case "layout/rewards_v2_main_view_0":
                return R.layout.rewards_v2_main_view;
            case "layout/topics_list_view_0":
                return R.layout.topics_list_view;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The layouts declare no variables: BR holds only _all.
        return localId == 0 ? "_all" : null;
    }
}
