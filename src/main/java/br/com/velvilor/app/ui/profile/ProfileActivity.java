/*
 * Shows one user's profile. The user id is resolved first, then compared with the logged-in id to
 * choose between an own-profile view and another user's view. A single call to the follow API
 * fills in the name, title, formatted score and photo, and either sets the follow buttons or
 * animates a level progress slider. Eight pager tabs each host a ProfileFragment for the same id.
 * While resumed, the activity is registered on the event bus and answers auth errors, coupon
 * results and profile-open events. Follow and unfollow clicks call the API and swap the two
 * buttons on success.
 */
package br.com.velvilor.app.ui.profile;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.contants.Constants;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.SearchResultEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {
    /**
     * Key for the profile's user id in intent extras and in saved state; onSaveInstanceState and
     * onResume use the same text as a literal, so the three must stay equal.
     */
    public static final String USER_ID = "user_id";


    public static final String AUTHORITY = "com.commonsware.android.cp.v4file";

    /**
     * These three arrays are indexed by the parsed user level, and the two lower ones also by
     * level - 1, so every level the server returns must be a valid index into each of them.
     */
    private final String[] levels = Constants.levelNames;
    private final String[] levelsK = Constants.levelLabels;
    private final int[] scoreLevels = Constants.levelThresholds;
    private final FollowApiInterface followApiInterface = CustomRestAdapter.getRetrofit().create(FollowApiInterface.class);
    /**
     * Set in onCreate once the user id is known; it stays false if onCreate returns early on a
     * null id.
     */
    private Boolean myProfile = false;
    // Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Either the launching intent's extras (an empty Bundle when there are none) or the restored
     * instance state; onResume reads the user id from it.
     */
    private Bundle extras;
    private String userId = "";
    private User user;
    private ImageView userImage;
    private Button btFollow;
    private Button btUnfollow;
    private TextView nameText, userScore, levelText, titleText;
    private TextView adminBadge;
    private TextView tvNextLevel;
    /**
     * Score bounds of the band the user is in, used only to size the own-profile progress slider.
     */
    private int nextLevel;
    private TextView tvPrevLevel;
    private int prevLevel = 0;
    private View gamificationSlider;
    private View gamificationSliderHead;
    private LinearLayout gamificationIndicator;
    private LinearLayout parentLayout;
    private ImageButton btConfigs;

    /**
     * Queries all columns of the content URI and returns the "_data" column of its first row. When
     * the resolver returns no cursor, it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri,
                null,       // all columns
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // default sort order
        String result;
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex("_data");
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the profile for userId and fills the header views. myProfile and the button and
     * slider views must already be set, so onCreate calls this last.
     */
    private void loadUserInfos() {

        followApiInterface.userInfo(userId).enqueue(new Callback<FollowResponse>() {
            @Override
            public void onResponse(final Call<FollowResponse> call, final Response<FollowResponse> response) {
                FollowResponse r = response.body();

                // Posted before the body is checked, so the loading state ends on every response;
                // onFailure posts the same event.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                // Stays 1 when the level string is not a number, since the parse exception is
                // swallowed.
                int level = 1;
                if (r != null) {

                    if (r.getData() != null) {

                        if (r.getData().isEmpty()) {
                            sendToast(getString(R.string.failed_fetch_user_data));
                            return;
                        }

                        // Only the first entry of the returned list is shown.
                        user = r.getData().get(0);

                        try {
                            level = Integer.parseInt(user.getLevel());
                        } catch (Exception e) {

                        }

                        // Another user's profile shows exactly one of follow or unfollow, based on
                        // isFollowing. The own profile shows the level slider instead.
                        if (!myProfile) {

                            if (user.isFollowing())
                                btUnfollow.setVisibility(View.VISIBLE);
                            else
                                btFollow.setVisibility(View.VISIBLE);
                        } else {

                            // The label shown for the next level is levelsK[level]; for example,
                            // level 2 shows levelsK[2] with the bound scoreLevels[2], and the
                            // previous side shows levelsK[1] with scoreLevels[1].
                            tvNextLevel.setText(levelsK[level]);

                            nextLevel = scoreLevels[level];

                            // At level 0 there is no lower entry, so the band starts at a score of
                            // 0.
                            if (level > 0) {
                                tvPrevLevel.setText(levelsK[level - 1]);
                                prevLevel = scoreLevels[level - 1];
                            } else {
                                tvPrevLevel.setText("0");
                                prevLevel = 0;
                            }

                            // slider is 200dp wide at the next level's score
                            float density = getResources().getDisplayMetrics().density;
                            // Width is 200dp scaled by the score's progress through the band. For
                            // example, density 2, score 1500, prev 1000 and next 2000 gives
                            // 200*2*500/1000 = 200 px, which is half of the full 400 px.
                            int sliderWidth = (int) (200 * density * ((Long.parseLong(user.getScore())) - prevLevel) / (nextLevel - prevLevel));

                            // Animates over 400 ms from the slider's current measured width to the
                            // target. Each frame sets the slider width and moves the head to 8 px
                            // left of the slider's end.
                            ValueAnimator anim = ValueAnimator.ofInt(gamificationSlider.getMeasuredWidth(), sliderWidth);
                            anim.addUpdateListener(valueAnimator -> {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = gamificationSlider.getLayoutParams();
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) gamificationSliderHead.getLayoutParams();

                                layoutParams.width = val;
                                marginLayoutParams.leftMargin = val - 8;

                                gamificationSlider.setLayoutParams(layoutParams);
                                gamificationSliderHead.setLayoutParams(marginLayoutParams);
                            });
                            anim.setDuration(400);
                            anim.start();

                        }

                        // A user type of "99" shows the admin badge in place of the level number.
                        if (user.getUserType().equals("99")) {
                            adminBadge.setVisibility(View.VISIBLE);
                            levelText.setVisibility(View.GONE);
                        }

                        // Stores the fetched score in the shared user repository, whichever
                        // profile is being shown.
                        UserRepository.getInstance().setScore(user.getScore());

                        nameText.setText(user.getName());
                        titleText.setText(levels[level]);
                        levelText.setText(user.getLevel());
                        // Groups digits with the pt-BR separator, so 1234567 becomes "1.234.567",
                        // then bolds it and adds a small "pontos" suffix.
                        String myRawScoreText = String.format(new Locale("pt", "BR"), "%,d", Long.parseLong(user.getScore()));
                        Spanned htmlScoreText = Html.fromHtml("<b>" + myRawScoreText + "</b> <small>pontos</small>");
                        userScore.setText(htmlScoreText);




                        // Rounds the photo's corners by 35dp rather than cropping it to an oval.
                        Transformation transformation = new RoundedTransformationBuilder()
                                .cornerRadiusDp(35)
                                .oval(false)
                                .build();

                        Picasso.get().load(FormatterUtil.fixImageUrl(user.getPhoto())).fit().transform(transformation).into(userImage);

                        // Here a missing flag defaults to true, unlike the follow click handler,
                        // where it defaults to false.
                        Boolean authVisitor = HawkUtil.get("auth_visitor", Boolean.TRUE);

                        if (authVisitor && !myProfile) {

                            if (user.isFollowing())
                                btUnfollow.setVisibility(View.VISIBLE);
                            else
                                btFollow.setVisibility(View.VISIBLE);
                        }

                        return;
                    }
                }

                // Reached when the body or its data list is null.
                sendToast(getString(R.string.failed_fetch_user_data));

            }

            @Override
            public void onFailure(Call<FollowResponse> call, Throwable t) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }
        });
    }

    /**
     * For content URIs the MIME type comes from the content resolver. Otherwise it is looked up
     * from the URL's file extension, lowercased first; an unknown extension yields null.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = this.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 40404 starts MainActivity for result with request code 1; every other code
        // goes to the base class.
        if (requestCode == 40404) {

            Intent it = new Intent(this, MainActivity.class);
            startActivityForResult(it, 1);

        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only while the activity is registered, between onResume and onPause. It logs the
     * wishlist-login event only when the error came from the wishlist, and opens login in every
     * case.
     */
    @Subscribe
    public void onAuthError(final AuthErrorEvent event) {
        if (event.isFromWishlist()) {
            new FirebaseUtil(this).logEvent(getString(R.string.wishlist_login__appear));
        }
        URLResolverUtil.openLogin(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        // Initialize the Toolbar with the XML-defined Toolbar
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userImage = findViewById(R.id.user_profile_photo);
        btFollow = findViewById(R.id.follow_user);
        btUnfollow = findViewById(R.id.unfollow_user);
        nameText = findViewById(R.id.user_name);
        titleText = findViewById(R.id.user_title);
        userScore = findViewById(R.id.user_score);
        levelText = findViewById(R.id.level);
        parentLayout = findViewById(R.id.parentLayout);

        TabLayout mTabLayout = findViewById(R.id.profile_tabs);
        ViewPager mViewPager = findViewById(R.id.container);
        gamificationIndicator = findViewById(R.id.gamification_indicator);
        tvNextLevel = findViewById(R.id.txNextLevel);
        tvPrevLevel = findViewById(R.id.txPrevLevel);
        gamificationSlider = findViewById(R.id.gamification_slider);
        gamificationSliderHead = findViewById(R.id.gamification_slider_head);

        adminBadge = findViewById(R.id.admin_badge);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A fresh start reads the intent extras, with an empty Bundle standing in for null so
        // later getString calls return null instead of failing. A recreation reads the saved state
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {

            extras = getIntent().getExtras();
            if (extras == null) extras = new Bundle();

        } else {
            extras = savedInstanceState;
        }

        btConfigs = findViewById(R.id.bt_settings);
        btConfigs.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        });

        // The page listener and the tab listener are linked both ways, so swiping moves the
        // selected tab and tapping a tab moves the page.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // May be null or empty. The data URI is consulted next only in that case.
        userId = extras.getString(USER_ID);

        if (getIntent() != null) {

            Uri finalUri = getIntent().getData();

            if (finalUri != null) {

                final List<String> pathSegments = getIntent().getData().getPathSegments();

                if (pathSegments != null) {

                    if (pathSegments.size() > 0) {

                        // The first path segment of the data URI is used only when the extras gave
                        // no id; for example, a path of /42 yields "42".
                        if (TextUtils.isEmpty(userId)) {
                            userId = pathSegments.get(0);
                        }
                    }
                }
            }
        }

        Bundle bundle = new Bundle();

        // With no id, the follow listeners and the profile fetch are never set up, and myProfile
        // stays false.
        if (userId == null) return;

        myProfile = userId.equals(CustomRestAdapter.getLoggedUserId());

        if (myProfile) {
            mFirebaseAnalytics.logEvent("my_profile", bundle);
            gamificationIndicator.setVisibility(View.VISIBLE);
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.my_profile);
        } else {
            mFirebaseAnalytics.logEvent("user_profile", bundle);
            gamificationIndicator.setVisibility(View.GONE);
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.user_profile);
        }

        btFollow.setOnClickListener(v -> {

            // Users stored as visitors get an AuthErrorEvent, which onAuthError turns into opening
            // the login screen; no follow call is made.
            Boolean authVisitor = HawkUtil.get("auth_visitor", Boolean.FALSE);

            if (authVisitor) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                return;
            }

            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("follow_user", bundle1);

            // The buttons change only after the server answers, so a failed call leaves the
            // visible state as it was.
            followApiInterface.followUser(userId).enqueue(new Callback<FollowResponse>() {
                @Override
                public void onResponse(final Call<FollowResponse> call, final Response<FollowResponse> response) {
                    // The buttons swap only on a successful status. Other responses and transport
                    // failures show the error toast.
                    if (!response.isSuccessful()) {
                        sendToast(getString(R.string.general_error));
                        return;
                    }
                    btFollow.setVisibility(View.GONE);
                    btUnfollow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<FollowResponse> call, Throwable t) {
                    sendToast(getString(R.string.general_error));
                }
            });
        });

        // Unlike follow, this handler has no visitor check before calling the API.
        btUnfollow.setOnClickListener(v -> {
            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("unfollow_user", bundle1);

            followApiInterface.unfollowUser(userId).enqueue(new Callback<FollowResponse>() {
                @Override
                public void onResponse(final Call<FollowResponse> call, final Response<FollowResponse> response) {
                    // Same as follow: only a successful status swaps the buttons back.
                    if (!response.isSuccessful()) {
                        sendToast(getString(R.string.general_error));
                        return;
                    }
                    btUnfollow.setVisibility(View.GONE);
                    btFollow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<FollowResponse> call, Throwable t) {
                    sendToast(getString(R.string.general_error));
                }
            });
        });

        // Runs after the listeners are attached, so the buttons the response reveals are already
        // clickable.
        loadUserInfos();

    }


    /**
     * On another user's profile the settings button is hidden and the menu is inflated; its
     * action_settings item reports the user. On the own profile only the settings button is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (!myProfile) {
            btConfigs.setVisibility(View.GONE);
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_profile, menu);
            return true;
        } else {
            btConfigs.setVisibility(View.VISIBLE);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * On the own profile, opening the menu renames the action_settings item and starts
     * SettingsActivity right away. It returns true in every case.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        if (menu != null) {
            if (myProfile) {
                menu.findItem(R.id.action_settings).setTitle(getString(R.string.profile_settings));
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Reports the profile's user. A toast appears only on a successful status; failures
            // show nothing.
            case R.id.action_settings:

                final UserApiInterface userApiInterface = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);

                userApiInterface.reportUser(userId).enqueue(new Callback<StringArrayResponse>() {
                    @Override
                    public void onResponse(final Call<StringArrayResponse> call, final Response<StringArrayResponse> response) {

                        if (response.isSuccessful()) {
                            sendToast(getString(R.string.user_reported));
                        }

                    }

                    @Override
                    public void onFailure(Call<StringArrayResponse> call, Throwable t) {

                    }
                });


                return true;
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:

                onBackPressed();

                return true;
        }
        return false;
    }

    /**
     * Pairs with the register call in onResume, so bus events reach this screen only while it is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventBusUtil.getInstance().register(this);

        // When the id came from the data URI path rather than from extras, the analytics screen
        // name is not set here.
        if (extras.getString(USER_ID) == null) return;

        if (!extras.getString("user_id").equals(CustomRestAdapter.getLoggedUserId())) {

            getSupportActionBar().setTitle(R.string.user_profile);

            mFirebaseAnalytics.setCurrentScreen(this, "other_profile", null);

        } else {

            mFirebaseAnalytics.setCurrentScreen(this, "my_profile", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the resolved id, including one taken from a URI path, so a recreated activity
        // finds it in extras.
        outState.putString("user_id", userId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the coupon by the event's id and opens a dialog for the first result. The leave URL
     * is the coupon's URL unless a redirect URL is non-empty; in that case it is built from the
     * redirect, the logged-in user id and the "cupons" tag. A null body, an empty list or a
     * transport failure shows nothing.
     */
    @Subscribe
    public void openCoupon(SearchResultEvent event) {

        final String couponId = event.getId();

        CouponsApiInterface couponsApiInterface = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);

        couponsApiInterface.getCoupon(couponId).enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(final Call<ListCouponResponse> call, final Response<ListCouponResponse> response) {

                ListCouponResponse r = response.body();

                if (r != null && !r.getData().isEmpty()) {

                    Coupon coupon = r.getData().get(0);

                    String url = r.getData().get(0).getUrl();

                    if (r.getData().get(0).getRedirectUrl().length() > 0) {
                        url = FormatterUtil.buildUrlFromBundle(r.getData().get(0).getRedirectUrl(), CustomRestAdapter.getLoggedUserId(), "cupons", null, null);
                    }

                    CouponDialogFragment couponDialogFragment = new CouponDialogFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("OfferInstructions", coupon.getInstructions());
                    bundle.putString("OfferId", "0");
                    bundle.putString("Coupon", coupon.getCode());
                    bundle.putString("LeaveUrl", url);
                    couponDialogFragment.setArguments(bundle);
                    couponDialogFragment.show(getSupportFragmentManager(), "CouponDialog");

                }
            }

            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Opens a new profile screen on top of this one for the event's user id.
     */
    @Subscribe
    public void userProfile(UserProfileEvent userProfile) {

        String userId = userProfile.getUserId();

        Intent it = new Intent(this, ProfileActivity.class);
        it.putExtra(ProfileActivity.USER_ID, userId);
        startActivity(it);
    }

    private void sendToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both recognised loading states, and any other string, leave the screen unchanged.
     */
    @Subscribe
    public void progressDialogStateChanged(LoadingEvent event) {
        switch (event.getState()) {
            case "start":
                break;
            case "finish":
                break;
        }
    }

    /**
     * Serves eight pages, positions 0 to 7, each a ProfileFragment built from the position and the
     * outer userId as it stands when the pager asks for that page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {

            final int PAGE_COUNT = 8;

            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            return ProfileFragment.newInstance(position, userId);
        }

    }

}
