/*
 * Shows the user's published offers in a paged list with pull-to-refresh, backed by
 * UserOffersPresenter. onCreate builds the views and asks the presenter for page one; each page
 * that comes back raises mPage, which the endless scroll listener passes back to the presenter to
 * fetch the next page. Refresh and the connection-retry event both reset mPage to 1, rebuild the
 * scroll listener and reload. Tapping an item opens the edit screen or the detail screen, and a
 * failed first load swaps in a connection-failure fragment.
 */
package br.com.velvilor.app.ui.offer.useroffers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.adapters.SuggestedOfferAdapter;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.main.ConnectionFailureFragment;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.useroffers.edit.EditOfferContentActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.List;

public class UserOffersActivity extends BaseActivity implements UserOfferContract.MvpView,
        SuggestedOfferAdapter.UserOfferAdapterClickItem {

    /**
     * Extra key under which the tapped offer is passed as a Parcelable; EditOfferContentActivity
     * reads the offer back with the same key.
     */
    public static final String KEY_BUNDLE_OFFER = "br.com.velvilor.DATA";

    private UserOfferContract.MvpPresenter mMvpPresenterImpl;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Next page number to request. It starts at 1 for the first load, and each list delivered by
     * onSuccessUpdateAdapter or updateAdapterPagination adds one, so after page 1 arrives the next
     * scroll asks for page 2.
     */
    private int mPage = 1;
    /**
     * Holds the last flag given to showProgress; refresh sets it back to true.
     */
    private boolean mLoadingPagination = true;

    private RecyclerView mRecyclerViewListOffer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private FrameLayout mFrameFailureConnection;
    private LinearLayoutManager mLayoutManager;
    private ConstraintLayout mConstraintInclude;
    private SuggestedOfferAdapter mSuggestedOfferAdapter;

    /**
     * Hides the list and puts a ConnectionFailureFragment into the container; the isDestroyed
     * check keeps a late failure callback from committing a transaction on a manager that has
     * already been torn down, which would throw.
     */
    private void connectionFailureFragment() {
        mFrameFailureConnection.setVisibility(View.VISIBLE);
        mRecyclerViewListOffer.setVisibility(View.GONE);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.isDestroyed()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, new ConnectionFailureFragment(true));
            transaction.commit();
        }
    }

    private void updateLoadMoreListener() {
        // Removes every scroll listener on the list first, so a rebuild never leaves two listeners
        // firing pagination for the same scroll.
        mRecyclerViewListOffer.clearOnScrollListeners();
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Ignores the page number the listener counts and sends mPage instead, so the
                // requested page follows only pages that actually arrived.
                mMvpPresenterImpl.paginateSuggestedOffer(mPage);
            }
        };
        mRecyclerViewListOffer.addOnScrollListener(mEndlessRecyclerViewScrollListener);
    }

    @Override
    public void loadSuggestedOfferIsEmpty() {
        // Stops the refresh spinner and shows the empty-state layout in place of the list.
        mSwipeRefreshLayout.setRefreshing(false);
        mConstraintInclude.setVisibility(View.VISIBLE);
        mRecyclerViewListOffer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(OfferObject offer) {
        // Item tap for editing: logs an analytics event, then hands the whole offer to
        // EditOfferContentActivity as a Parcelable.
        mFirebaseAnalytics.logEvent("my_offers__edit_offer", new Bundle());
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BUNDLE_OFFER, offer);
        Intent intent = new Intent(this, EditOfferContentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClickOfferDetail(OfferObject offer){
        mFirebaseAnalytics.logEvent("my_offers_view", new Bundle());
        Intent intent = new Intent(this, OfferDetailActivity.class);
        // The detail screen receives the id, the offer itself and a false comment flag as separate
        // extras.
        intent.putExtra("offerId", offer.getOfferIdValue());
        intent.putExtra("offer", offer);
        intent.putExtra("comment", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_user);
        Toolbar toolbar = findViewById(R.id.default_toolbar_id);
        setSupportActionBar(toolbar);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.my_offers);
        }
        mConstraintInclude = findViewById(R.id.constraint_lay_include);
        mRecyclerViewListOffer = findViewById(R.id.rv_list_view_offer);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mProgressBar = findViewById(R.id.fragment_progress_bar);
        mFrameFailureConnection = findViewById(R.id.frame_failure_connection);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewListOffer.setLayoutManager(mLayoutManager);
        mRecyclerViewListOffer.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewListOffer.setHasFixedSize(true);
        // Installs the first scroll listener before any data arrives; it relies on mLayoutManager,
        // which is set just above.
        updateLoadMoreListener();
        Button buttonSuggestOffer = findViewById(R.id.bt_suggest_offer);
        buttonSuggestOffer.setOnClickListener(v -> {
            Intent intent = new Intent(this, SubmitNewActivity.class);
            startActivity(intent);
            // finish() closes this list, so going back from the submit screen does not return
            // here.
            finish();
        });
        // Pull-to-refresh restarts paging from page 1 with a fresh scroll listener before
        // reloading, so the old page count is not reused.
        mRefreshListener = () -> {
            mPage = 1;
            mLoadingPagination = true;
            mProgressBar.setVisibility(View.VISIBLE);
            updateLoadMoreListener();
            mMvpPresenterImpl.loadSuggestedOffer();
        };
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mSuggestedOfferAdapter = new SuggestedOfferAdapter(this);
        mRecyclerViewListOffer.setAdapter(mSuggestedOfferAdapter);
        // The presenter is created last because its callbacks update the adapter and the views set
        // up above.
        mMvpPresenterImpl = new UserOffersPresenter(this);
        mMvpPresenterImpl.loadSuggestedOffer();
    }

    /**
     * Receives bus events only while registered, between onResume and onStop. The retry event
     * hides the failure frame, shows the list again and reloads from page 1.
     */
    @Subscribe
    public void onEvent(Event event) {
        if ("reloadConnectionClickedEvent".equals(event.getName())) {
            mFrameFailureConnection.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerViewListOffer.setVisibility(View.VISIBLE);
            mPage = 1;
            updateLoadMoreListener();
            mMvpPresenterImpl.loadSuggestedOffer();
        }
    }

    @Override
    public void onFailure() {
        // Only the first-page load reports here; pagination errors in the presenter do not call
        // this method.
        mSwipeRefreshLayout.setRefreshing(false);
        connectionFailureFragment();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onSuccessUpdateAdapter(final List<OfferObject> offers) {
        // First page: hides the empty state, passes the list to setOffers (pagination uses
        // addOffers instead) and advances mPage, for example from 1 to 2.
        mSwipeRefreshLayout.setRefreshing(false);
        mConstraintInclude.setVisibility(View.GONE);
        mRecyclerViewListOffer.setVisibility(View.VISIBLE);
        mSuggestedOfferAdapter.setOffers(offers);
        mPage++;
    }

    @Override
    public void showProgress(boolean isEnabled) {
        // Records the flag but hides the progress bar whatever isEnabled is; the bar is made
        // visible only by refresh or the retry event.
        mLoadingPagination = isEnabled;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapterPagination(final List<OfferObject> offers) {
        // Appends a later page and advances mPage. An empty page never reaches here, so mPage
        // stays put and the next scroll asks for the same page again.
        mSwipeRefreshLayout.setRefreshing(false);
        mSuggestedOfferAdapter.addOffers(offers);
        mPage++;
    }
}
