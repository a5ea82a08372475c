/*
 * Lets the user pick a city during onboarding: each edit in the search field asks
 * OnBoardingManager to load matching places into the list adapter, and tapping a row reaches
 * selectedCity through the event bus. Focus on the field swaps the image and subtitle for the
 * result list. Selecting a city resets the field, shows the choice as its hint, announces it with
 * a named event and saves it, reporting the outcome by toast.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.city;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.SelectedCityEvent;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.utils.EventBusUtil;

import com.squareup.otto.Subscribe;

public class SelectCityFragment extends Fragment implements ViewPager.PageTransformer {
    private EditText cityInput;
    private RecyclerView cityList;
    private TextView cityTitle;
    private TextView citySubtitle;

    private CityListAdapter adapter;

    private void hideKeyboard(View view) {
        // The window token of the given view identifies which window's soft keyboard to close.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_city, container, false);
        ImageView image = root.findViewById(R.id.imageCity);
        cityInput = root.findViewById(R.id.cityInput);
        cityList = root.findViewById(R.id.cityList);
        cityTitle = root.findViewById(R.id.cityTitle);
        citySubtitle = root.findViewById(R.id.citySubtitle);
        cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CityListAdapter(getActivity());
        cityList.setAdapter(adapter);

        // Gaining focus hides the image and subtitle and shows the list; losing it hides the
        // keyboard and restores only the subtitle, leaving the image hidden and the list as it
        // was.
        cityInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                image.setVisibility(View.GONE);
                citySubtitle.setVisibility(View.GONE);
                cityList.setVisibility(View.VISIBLE);
            } else {
                hideKeyboard(view);
                citySubtitle.setVisibility(View.VISIBLE);
            }
        });

        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText("") in selectedCity, which requests
                // cities for an empty query.
                OnBoardingManager.loadCities(cityInput.getText().toString(), adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only from onResume until onStop, so a row tap reaches selectedCity only
        // within that span.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void selectedCity(SelectedCityEvent selectedCityEvent) {
        // Clearing focus first runs the focus listener's lost-focus branch, hiding the keyboard
        // before the field is reset.
        cityInput.clearFocus();
        cityInput.setText("");
        cityInput.setHint(selectedCityEvent.getPlace().getName() + " - " + selectedCityEvent.getPlace().getState());
        cityList.setVisibility(View.GONE);
        EventBusUtil.getInstance().post(new Event("selectedCityOnBoarding"));
        // Save results arrive later, so each toast checks that the fragment still has an activity
        // to use as context.
        OnBoardingManager.saveCity(selectedCityEvent.getPlace(), new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(boolean b) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.city_selected_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinishFailure(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // Defers to the interface's default behaviour for this case.
                OnBoardingCallback.super.onFailure();
            }
        });
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}
