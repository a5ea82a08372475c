package androidx.databinding;

import br.com.velvilor.app.binding.FragmentBindingAdapters;

/**
 * The app's data binding component: the instance binding adapters that generated bindings reach
 * through ViewDataBinding.mBindingComponent. The data binding compiler would generate this
 * interface from the app's adapter classes; it is kept by hand here.
 */
public interface DataBindingComponent {

    FragmentBindingAdapters getFragmentBindingAdapters();
}
