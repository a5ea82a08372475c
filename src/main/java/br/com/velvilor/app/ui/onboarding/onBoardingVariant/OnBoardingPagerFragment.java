/*
 * Builds one intro page of the onboarding pager from the position stored in its arguments.
 * getInstance puts the position into a Bundle, and onCreateView reads it back to choose the image,
 * title and subtitle. The sign-up and login buttons stay hidden unless the position is 3.
 * Drawables are loaded through the cached host activity, while the strings come straight from
 * getActivity.
 */
package br.com.velvilor.app.ui.onboarding.onBoardingVariant;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.utils.ContextUtil;

public class OnBoardingPagerFragment extends Fragment {

    /**
     * Argument key shared by getInstance and onCreateView.
     */
    private static final String EXTRA_POSITION = "position";

    /**
     * Cached host activity, set only when getActivity is non-null during onCreateView.
     */
    private FragmentActivity fragmentActivity;

    public static OnBoardingPagerFragment getInstance(int position) {
        // Arguments are kept when the system recreates the fragment, so the page keeps its
        // position.
        OnBoardingPagerFragment fragment = new OnBoardingPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION, position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_pager, container, false);

        if(getActivity() != null) fragmentActivity = getActivity();

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        Button btSignup = view.findViewById(R.id.btSignup);
        Button btLogin = view.findViewById(R.id.btLogin);
        // Both buttons start hidden, and only case 3 shows them.
        btSignup.setVisibility(View.GONE);
        btLogin.setVisibility(View.GONE);

        Context context = getActivity();
        // A missing position falls back to 0, but getArguments itself must be non-null, which
        // holds when the fragment is built through getInstance. A position outside 0 to 3 matches
        // no case and leaves the inflated layout with both buttons hidden.
        switch (getArguments().getInt(EXTRA_POSITION, 0)) {
            case 0: {
                image.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(),R.drawable.ic_o_que_e));
                title.setText(context.getString(R.string.intro_fragment_title_one));
                subtitle.setText(context.getString(R.string.meet_page3_selected));
                break;
            }
            case 1: {
                image.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(),R.drawable.ic_group_5));
                title.setText(context.getString(R.string.intro_fragment_title_three));
                subtitle.setText(context.getString(R.string.onboarding_fragment_subtitle_three));
                break;
            }
            case 2: {
                image.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(),R.drawable.ic_group_4));
                title.setText(context.getString(R.string.intro_fragment_title_four));
                subtitle.setText(context.getString(R.string.on_boarding_subtitle_three));
                break;
            }
            case 3: {
                image.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(),R.drawable.ic_img_facaparte_2));
                title.setText(context.getString(R.string.title_coupons_onboarding));
                subtitle.setText(context.getString(R.string.on_boarding_subtitle_four));
                btSignup.setVisibility(View.VISIBLE);
                btLogin.setVisibility(View.VISIBLE);
                break;
            }
        }
        return view;
    }

    /**
     * Returns null if onCreateView has not yet run with an attached activity.
     */
    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
