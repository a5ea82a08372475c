/*
 * Lets the user pick which categories and subcategories to follow, with a search field that
 * filters the list as the user types. The presenter loads categories and calls back into the
 * MvpView methods here. The current picks live in the shared CheckedCustomizeCategory singleton,
 * which the adapter and this screen both read. Events from the bus toggle the save button by
 * comparing the picks with the stored ones, and saving goes through the presenter. Every path that
 * leaves the screen, whether saved or discarded, resets the singleton before finish.
 */
package br.com.velvilor.app.ui.offer.customize;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.FabSaveEditionEvent;
import br.com.velvilor.app.events.SearchEmptyFilterEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.repository.CustomOfferRepository;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SaveCategoryAndSubcategories;
import br.com.velvilor.app.ui.adapters.CategoryCustomizeAdapter;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.main.ConnectionFailureFragment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CustomizeTimelineActivity  extends BaseActivity implements CustomizeContract.MvpView {

    private FrameLayout mFrameFailureConnection;
    private ProgressBar mProgressBar;
    private RecyclerView mRvCategorySubcategory;
    private TextInputEditText mEdSearch;
    private TextInputLayout mInputLaySearch;
    private ExtendedFloatingActionButton mFabSaveEditions;
    private CategoryCustomizeAdapter mCategoryCustomizeAdapter;
    private ConstraintLayout mContainerContent;
    /**
     * Created in onCreate after the views are bound, and later reused by the connection-retry
     * event to reload categories.
     */
    private CustomizeContract.MvpPresenter mMvpPresenter;
    private FirebaseUtil mFirebaseAnalytics;
    /**
     * Shown and hidden together with the save button in showFabSaveEdition.
     */
    private View mViewToTopOfRecycler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_timeline);

        mFirebaseAnalytics = new FirebaseUtil(this);
        mFirebaseAnalytics.logEvent("select_category__appear", new Bundle());

        setSupportActionBar(findViewById(R.id.default_toolbar_id));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.select_categories);
        }

        // Must run before initRecycler and the listeners below, since those dereference the view
        // fields it assigns.
        bindView();
        initRecycler();

        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke, including deletions down to empty text, re-filters the adapter
                // through its Filter, which publishes results after this call returns.
                mCategoryCustomizeAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Returns true only for the Done action so it is consumed here, and any other action falls
        // through to default handling.
        mEdSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(this);
                mEdSearch.clearFocus();
                return true;
            }
            return false;
        });

        // The same focus event is logged both when focus is gained and on taps.
        mEdSearch.setOnFocusChangeListener((v, hasFocus) -> {
           if (hasFocus) mFirebaseAnalytics.logEvent("select_category__term_focus", new Bundle());
        });

        mEdSearch.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("select_category__term_focus", new Bundle());
        });

        // Setting empty text fires onTextChanged, so the list filter is reset to empty as well.
        mInputLaySearch.setEndIconOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("select_category__term_focus_close", new Bundle());
            mEdSearch.setText("");
            KeyboardUtil.hideKeyboard(this);
            mEdSearch.clearFocus();
        });

        // The first load reports back through updateAdapter on success or failedInitCategories on
        // failure.
        mMvpPresenter = new CustomizePresenter(this, CustomOfferRepository.getInstance(this));
        mMvpPresenter.initializeCategories();

        mFabSaveEditions.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("select_category__save_submit", new Bundle());
            // Compares the stored total, which defaults to 0, with the number of selected category
            // ids. For example, with 12 stored and 12 selected the limit dialog appears and
            // nothing is sent to the presenter.
            if (HawkUtil.get("br.com.TOTAL_CATEGORIES_KEY", Integer.valueOf(0)).intValue() == CheckedCustomizeCategory.getInstance().getCategoryIds().size()) {
                dialogTotalCategoriesExceeded();
            } else {
                // The result comes back through successfulChange or failedApplyHiddenCategories.
                mMvpPresenter.setOptionsSelected(CheckedCustomizeCategory.getInstance());
            }
        });
    }

    /**
     * Only delivered while registered, between onStart and onStop.
     */
    @Subscribe
    public void onEvent(Event event) {
        // Retry from the connection failure screen hides the failure frame, shows progress and
        // content again, and repeats the initial load.
        if ("reloadConnectionClickedEvent".equals(event.getName())) {
            mFrameFailureConnection.setVisibility(View.INVISIBLE);
            showProgress(true);
            mContainerContent.setVisibility(View.VISIBLE);
            mMvpPresenter.initializeCategories();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so it gets the same discard check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        mFirebaseAnalytics.logEvent("select_category__back", new Bundle());
        // The active flag is set by fabSaveEditionEvent only while the picks differ from the
        // stored ones, so the discard prompt appears only when unsaved changes exist.
        if (CheckedCustomizeCategory.getInstance().isActive()) {
            modalDiscardChanges();
        } else {
            CheckedCustomizeCategory.getInstance().setActive(false);
            CheckedCustomizeCategory.reset();
            finish();
        }
    }

    @Subscribe
    public void fabSaveEditionEvent(FabSaveEditionEvent event) {
        // The save button is shown if either the category ids or the subcategory ids differ from
        // the stored ones, and the active flag mirrors that result for onBackPressed.
        if (!SaveCategoryAndSubcategories.hasCategoryChanges(CheckedCustomizeCategory.getInstance().getCategoryIds()) &&
                !SaveCategoryAndSubcategories.hasSubcategoryChanges(CheckedCustomizeCategory.getInstance().getSubcategoryIds())) {
            showFabSaveEdition(false);
            CheckedCustomizeCategory.getInstance().setActive(false);
        } else {
            showFabSaveEdition(true);
            CheckedCustomizeCategory.getInstance().setActive(true);
        }
    }

    private void dialogTotalCategoriesExceeded() {
        // Any exception while building or showing the dialog is swallowed, so the tap then has no
        // visible effect.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogThemeUepa);

            builder.setTitle(R.string.uepa)
                    .setMessage(R.string.total_categories_exceeded_text)
                    .setPositiveButton(R.string.understood, (dialog, which) -> {
                        dialog.dismiss();
                    });

            builder.show();
        } catch (Exception ignore) {}
    }

    private void modalDiscardChanges() {
        try {
            // The callback receives the inflated layout and the dialog, and wires its two buttons.
            Dialog dialog = CustomAlertDialog.create(this, R.layout.layout_modal_discard_changes,true,
                    (view, dialog1) -> {
                        AppCompatButton btCloseModal = view.findViewById(R.id.bt_close_modal);
                        AppCompatButton btFinishActivity = view.findViewById(R.id.bt_finish_activity);

                        // Confirming resets the shared picks before finishing, so the next opening
                        // of this screen starts clean.
                        btFinishActivity.setOnClickListener(v -> {
                            mFirebaseAnalytics.logEvent("select_category__discard_confirm", new Bundle());
                            dialog1.dismiss();
                            CheckedCustomizeCategory.getInstance().setActive(false);
                            CheckedCustomizeCategory.reset();
                            finish();
                        });

                        btCloseModal.setOnClickListener(v -> {
                            mFirebaseAnalytics.logEvent("select_category__discard_close", new Bundle());
                            dialog1.dismiss();
                        });

            });

            dialog.setCancelable(true);
            dialog.show();

            // The appear event is logged only if the dialog is actually showing after show().
            if (dialog.isShowing()) {
                mFirebaseAnalytics.logEvent("select_category__discard_appear", new Bundle());
            }
        } catch (Exception ignore) {}
    }

    @Override
    public void updateAdapter(List<CategoryDTO> categories) {
        // Both this list and the hidden-category result are passed to the same adapter
        // setCategories, so whichever call runs last decides what the list shows.
        mMvpPresenter.loadHiddenCategories();
        mCategoryCustomizeAdapter.setCategories(categories);
    }

    @Override
    public void updateHiddenCategories(List<CategoryDTO> listCategoryHidden) {
        mCategoryCustomizeAdapter.setCategories(listCategoryHidden);
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the bar's layout space, so content does not shift when it toggles.
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void successfulChange() {
        // A failing toast is ignored, so the reset and finish below still run.
        try {
            Toast.makeText(CustomizeTimelineActivity.this, R.string.successfully_updated, Toast.LENGTH_LONG).show();
        }catch (Exception ignore) {}

        // Notify observers that the selection was saved
        if(mCustomizeTimelineObserver != null) {
            mCustomizeTimelineObserver.setChangeSaved(1);
        }

        // Clears the shared picks so a later opening does not inherit this session's selection.
        CheckedCustomizeCategory.getInstance().setActive(false);
        CheckedCustomizeCategory.reset();
        finish();
    }

    @Override
    public void failedApplyHiddenCategories() {
        try {
            Toast.makeText(CustomizeTimelineActivity.this, "Falha ao tentar salvar", Toast.LENGTH_LONG).show();
        }catch (Exception ignore) {}
    }

    @Override
    public void failedInitCategories() {
        connectionFailureFragment();
    }

    @Override
    public void failedToFetchHiddenCategories() {

    }

    private void initRecycler() {
        mCategoryCustomizeAdapter = new CategoryCustomizeAdapter(this);
        // The RecyclerView's own size may change as filtering changes the number of rows.
        mRvCategorySubcategory.setHasFixedSize(false);
        mRvCategorySubcategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategorySubcategory.setAdapter(mCategoryCustomizeAdapter);
    }

    @Subscribe
    public void searchEmptyFilter(SearchEmptyFilterEvent event) {
        // A search that matches nothing hides the save button, even with pending changes.
        showFabSaveEdition(false);
    }

    private void connectionFailureFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Skipped once the manager is destroyed. commitAllowingStateLoss lets the swap run even
        // after the state is saved, at the cost of losing it if that state is restored.
        if (!fm.isDestroyed()) {
            mFrameFailureConnection.setVisibility(View.VISIBLE);
            mContainerContent.setVisibility(View.INVISIBLE);
            FragmentTransaction ft = fm.beginTransaction();
            ConnectionFailureFragment pageFailureConnectionFragment = new ConnectionFailureFragment(true);
            // The failure fragment goes into the container while the category content is hidden,
            // and it stays there after a retry, when only the frame is hidden again.
            ft.replace(R.id.container, pageFailureConnectionFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void bindView() {
        mEdSearch = findViewById(R.id.ed_search);
        mInputLaySearch = findViewById(R.id.textInputLaySearch);
        mProgressBar = findViewById(R.id.progress_bar);
        mFabSaveEditions = findViewById(R.id.fab_save_editions);
        mContainerContent = findViewById(R.id.container_content);
        mRvCategorySubcategory = findViewById(R.id.rv_category_subcategory);
        mFrameFailureConnection = findViewById(R.id.frame_failure_connection);
        mViewToTopOfRecycler = findViewById(R.id.view_toTopOf_recycler);
    }

    @Override
    public void showRecyclerView() {
        mRvCategorySubcategory.setVisibility(View.VISIBLE);
    }

    public void showFabSaveEdition(boolean show) {
        if (show) {
            mFabSaveEditions.setVisibility(View.VISIBLE);
            mViewToTopOfRecycler.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the space the button and its spacer view take in the layout.
            mFabSaveEditions.setVisibility(View.GONE);
            mViewToTopOfRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the @Subscribe methods here only
        // receive events while the screen is visible.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }
}
