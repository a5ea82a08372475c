/*
 * Builds the store tab: a searchable vertical store list with a horizontal strip of highlighted
 * stores above it, held in a container whose height animates closed and open. onCreateView binds
 * views, configures the list, wires the reload, focus, text and clear-icon listeners, asks the
 * presenter for stores and then configures the strip. The presenter answers through updateUi,
 * updateUiHighlightedStore or failedGetOfferStores. Scrolling down at least 60 px, focusing the
 * search field or touching the list while scrolled collapses the container. Scrolling back to the
 * starting offset or clearing the search expands it.
 */
package br.com.velvilor.app.ui.categories.tabstore;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.OnScrollHighlightedStore;
import br.com.velvilor.app.models.HighlightedDTO;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.ui.wishlist.MyTouchListener;
import br.com.velvilor.app.utils.KeyboardUtil;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class TabStoreFragment extends Fragment implements TabStoreContract.MvpView {
    private FragmentActivity fragmentActivity;
    private StoreAdapter mStoreAdapter;
    private FeaturedStoreAdapter mFeaturedStoreAdapter;
    private TabStoreContract.MvpPresenter mTabStorePresenter;
    private LinearLayoutManager mLinearLayoutManager;

    //REFS XML
    private RecyclerView mRvStores;
    private Button btReloadData;
    private View layoutConnectionFailure;
    private LinearLayout mContainerFeaturedStore;
    private RecyclerView mRvFeaturedStore;
    private TextInputEditText mEdSearchStore;
    private View mIncludeFeaturedStore;
    private FirebaseAnalytics mFirebaseAnalytics;
    private OnScrollHighlightedStore mScrollListener;
    /**
     * This is the target height when collapsing; goneView animates down to it.
     */
    private final int measureHeightFeaturedOffers = 0;
    /**
     * Index 0 is the height a collapse starts from and index 1 the height an expand ends at. Both
     * track the tallest measured height seen, so a layout pass while collapsed, which measures
     * smaller, does not lower them.
     */
    private final int[] currentHeightLayout = {0, 0};
    private final boolean featuredOffersFirstOpen = true;
    /**
     * animated is true while an expand runs and animatedGone while a collapse runs. Each one
     * blocks restarting its own animation, and the scroll listener acts only when both are false.
     */
    boolean animated = false, animatedGone = false;
    private int findFirstCompletelyVisibleItemPosition = 0;
    /**
     * This is a running sum of vertical scroll deltas in pixels, positive after scrolling down,
     * and it is never reset. It returns to 0 only when the list is scrolled back to where it
     * started.
     */
    private int dyScroll;
    private TextInputLayout mTextInputSearch;

    public TabStoreFragment() {
    }

    /**
     * The reload button and the featured RecyclerView are looked up inside their included layouts,
     * so those containers are found first.
     */
    private void bindView(View view) {
        layoutConnectionFailure = view.findViewById(R.id.frame_failure_connection);
        btReloadData = layoutConnectionFailure.findViewById(R.id.bt_reload_data);
        mRvStores = view.findViewById(R.id.recycler_store);
        mEdSearchStore = view.findViewById(R.id.ed_search_store);
        mContainerFeaturedStore = view.findViewById(R.id.container_featured_store);
        mIncludeFeaturedStore = view.findViewById(R.id.include_featured_store);
        mRvFeaturedStore = mIncludeFeaturedStore.findViewById(R.id.rv_featured_store);
        mTextInputSearch = view.findViewById(R.id.textInputLayout4);
    }

    private void configRvFeaturedStore() {
        mFeaturedStoreAdapter = new FeaturedStoreAdapter(getFragmentActivity());
        // A fixed size lets item changes skip a relayout of the strip itself.
        mRvFeaturedStore.setHasFixedSize(true);
        mRvFeaturedStore.setLayoutManager(new LinearLayoutManager(getFragmentActivity(), RecyclerView.HORIZONTAL, false));
        mRvFeaturedStore.setAdapter(mFeaturedStoreAdapter);
        mScrollListener = new OnScrollHighlightedStore(mRvFeaturedStore, mFirebaseAnalytics);
        mRvFeaturedStore.addOnScrollListener(mScrollListener);
    }

    private void configRvStore() {
        // A tap logs a select event and opens StorePagerActivity with the store's name and id,
        // type 4 and origin "offers" as extras.
        mStoreAdapter = new StoreAdapter(getFragmentActivity(), item -> {
            mFirebaseAnalytics.logEvent("filter_offers__stores_select", new Bundle());
            Intent intent = new Intent(getFragmentActivity(), StorePagerActivity.class);
            intent.putExtra("storeTitle", item.getName());
            intent.putExtra("type", 4);
            intent.putExtra("storeId", item.getId());
            intent.putExtra("storeOrigin", "offers");
            getFragmentActivity().startActivity(intent);
        });
        mRvStores.setHasFixedSize(false);
        mLinearLayoutManager = new LinearLayoutManager(getFragmentActivity());
        mRvStores.setLayoutManager(mLinearLayoutManager);
        mRvStores.setAdapter(mStoreAdapter);
        mRvStores.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Events that arrive while the list is idle are ignored, so only drag and fling
                // deltas are added to dyScroll.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
                    return;
                }
                dyScroll += dy;
                int currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                if (currentFirstVisible != findFirstCompletelyVisibleItemPosition) {
                    findFirstCompletelyVisibleItemPosition = currentFirstVisible;
                }
                // Decisions are made only while no animation runs. For example, scrolling down 25
                // px and then 40 px gives dyScroll 65, which is at least 60, so a shown strip
                // collapses. Scrolling back up 65 px returns dyScroll to 0, which expands a hidden
                // strip.
                if (!animated && !animatedGone) {
                    if (dyScroll == 0 && !mContainerFeaturedStore.isShown()) {
                        scrollChegouNoTopo();
                    } else if (dyScroll >= 60 && mContainerFeaturedStore.isShown()) {
                        scrollIndoParaBaixo();
                    }
                }
            }
        });

        // This fires on every layout pass and keeps only the tallest measured height, so collapse
        // and expand move between 0 and the full height even after the container has been shrunk.
        mContainerFeaturedStore.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mContainerFeaturedStore.getMeasuredHeight() >= currentHeightLayout[0]) {
                currentHeightLayout[0] = mContainerFeaturedStore.getMeasuredHeight();
                currentHeightLayout[1] = mContainerFeaturedStore.getMeasuredHeight();
            }
        });

        mRvStores.addOnItemTouchListener(new MyTouchListener(getFragmentActivity(), mRvStores, new MyTouchListener.OnTouchActionListener() {
            @Override
            public void onInterceptTouchEvent() {
                // Any touch the list intercepts hides the keyboard and drops search focus. The
                // strip collapses only when the list is scrolled away from its starting offset.
                KeyboardUtil.hideKeyboard(getFragmentActivity());
                mEdSearchStore.clearFocus();
                if (dyScroll != 0) {
                    goneView(mContainerFeaturedStore);
                }
            }

            @Override
            public void onClick(View view, int pos) {
            }

            @Override
            public void onLeftSwipe(View view, int pos) {
            }

            @Override
            public void onRightSwipe(View view, int pos) {
            }
        }));
    }

    private void goneView(final LinearLayout v) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // container is left alone.
        if (!animatedGone && v.isShown()) {
            animatedGone = true;
            // For example, with a recorded height of 240 px, the 400 ms animation sets heights
            // from 240 down to 0.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(currentHeightLayout[0], measureHeightFeaturedOffers);
            valueAnimator.addUpdateListener(animator -> {
                Integer animateValue = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = animateValue;
                v.setLayoutParams(params);
                // Only the final frame reaches 0. On that frame the view is set to GONE and the
                // guard is released, and because GONE makes isShown false the close event is then
                // logged.
                if (animateValue == 0) {
                    v.setVisibility(View.GONE);
                    animatedGone = false;
                    if (!v.isShown()) {
                        mFirebaseAnalytics.logEvent("filter_offers__stores_logo_close", new Bundle());
                    }
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.start();
        }
    }

    /**
     * This is the counterpart of goneView. It runs only when no expand is in progress and the
     * container is not shown.
     */
    public void showView(final LinearLayout view) {
        if (!animated && !view.isShown()) {
            animated = true;
            // The target is currentHeightLayout[1], the tallest height recorded for the container.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, currentHeightLayout[1]);
            valueAnimator.addUpdateListener(animator -> {
                Integer animateValue = (Integer) animator.getAnimatedValue();
                // ofInt(0, ...) yields no negative values, so every frame makes the view visible
                // and refreshes the strip adapter.
                if (animateValue >= 0) {
                    view.setVisibility(View.VISIBLE);
                    mFeaturedStoreAdapter.notifyDataSetChanged();
                }

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = animateValue;
                view.setLayoutParams(params);

                // The last frame equals the target, which releases the expand guard.
                if (animateValue >= currentHeightLayout[1]) {
                    animated = false;
                }
            });

            valueAnimator.setDuration(400);
            valueAnimator.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is cached here. The field stays null when no activity is attached, and
        // every later getFragmentActivity call returns that cached value.
        if (getActivity() != null)
            fragmentActivity = getActivity();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());
        View view = inflater.inflate(R.layout.fragment_tab_store, container, false);
        ButterKnife.bind(this, view);
        // The presenter is created before the listeners so that the reload button can call it.
        mTabStorePresenter = new TabStorePresenter(this);
        bindView(view);
        // configRvStore runs after bindView because it reads mRvStores, mContainerFeaturedStore
        // and mEdSearchStore.
        configRvStore();
        btReloadData.setOnClickListener(bt -> mTabStorePresenter.requestStores());

        // Gaining focus collapses the strip and logs a focus event, while losing focus changes
        // nothing.
        mEdSearchStore.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                goneView(mContainerFeaturedStore);
            }
            if (hasFocus) {
                mFirebaseAnalytics.logEvent("filter_offers__filter_stores_term_focus", new Bundle());
            }
        });

        //Listeners
        mEdSearchStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a filter run, and the results reach the list through
                // publishResults.
                mStoreAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTextInputSearch.setEndIconOnClickListener(v -> {
            // setText("") triggers onTextChanged, which filters with an empty query and restores
            // the full list.
            mEdSearchStore.setText("");
            KeyboardUtil.hideKeyboard(getFragmentActivity());
            mEdSearchStore.clearFocus();
            // The text is empty right after setText(""), so this check passes and the strip
            // expands unless it is already shown or expanding.
            if (mEdSearchStore.getText().toString().trim().isEmpty()) {
                showView(mContainerFeaturedStore);
            }
        });

        mTabStorePresenter.requestStores();
        configRvFeaturedStore();
        return view;
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void updateUi(List<WishlistCouponItem> storeList) {
        layoutConnectionFailure.setVisibility(View.GONE);
        // The failure layout is hidden once data arrives. setStores also puts the full list back
        // on screen even if a query is still typed.
        mStoreAdapter.setStores(storeList);
    }

    public static TabStoreFragment getInstance() {
        return new TabStoreFragment();
    }

    private void scrollChegouNoTopo() {
        showView(mContainerFeaturedStore);
    }

    private void scrollIndoParaBaixo() {
        goneView(mContainerFeaturedStore);
    }

    @Override
    public void updateUiHighlightedStore(List<HighlightedDTO> highlightedList) {
        mFeaturedStoreAdapter.setHighlightedStores(highlightedList);
    }

    @Override
    public void failedGetOfferStores() {
        // Only the failure layout changes here; the list keeps what it showed before, and the
        // reload button repeats the request.
        layoutConnectionFailure.setVisibility(View.VISIBLE);
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
