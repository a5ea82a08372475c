/*
 * Inflates the unavailable-offer screen and fills its title TextView from the fragment arguments,
 * read under the TITLE key. Without arguments, the title keeps whatever text the layout gives it.
 */
package br.com.velvilor.app.ui.offer.appendix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;

public class UnavailableOfferFragment extends Fragment {

    /**
     * The key that callers must use when putting the title string into this fragment's arguments
     * bundle.
     */
    public static final String TITLE = "title";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unavailable_offer, container, false);

        Bundle bundle = getArguments();
        TextView tvTitle = view.findViewById(R.id.unavailable_offer_title);
        // getArguments returns null when no bundle was set, so the title is only overwritten when
        // arguments exist.
        if (bundle != null) {
            tvTitle.setText(bundle.getString(TITLE));
        }

        return view;
    }
}
