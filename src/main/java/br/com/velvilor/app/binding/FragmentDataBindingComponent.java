package br.com.velvilor.app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.Fragment;

/**
 * Data binding component of one fragment, handing its bindings the fragment's adapters.
 */
public class FragmentDataBindingComponent implements DataBindingComponent {

    private final FragmentBindingAdapters mAdapters;

    public FragmentDataBindingComponent(Fragment fragment) {
        mAdapters = new FragmentBindingAdapters(fragment);
    }

    @Override
    public FragmentBindingAdapters getFragmentBindingAdapters() {
        return mAdapters;
    }
}
