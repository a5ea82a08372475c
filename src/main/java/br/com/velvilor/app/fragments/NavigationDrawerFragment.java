/*
 * Builds the navigation drawer's content and wires the drawer toggle. onCreateView fills an
 * expandable list of categories and stores from string-array resources. Every tap on a drawer
 * entry becomes a DrawerItemClickedEvent on the shared event bus, carrying a number that tells
 * which section was chosen. The host activity then calls setUp with the drawer layout, creating
 * the ActionBarDrawerToggle that onConfigurationChanged and onOptionsItemSelected depend on.
 * loadUserDetail fetches the profile and notification count into the header, and a WISHLIST_SEEN
 * flag set on a wishlist tap hides the wishlist's new badge from the next onResume on.
 */
package br.com.velvilor.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.ExpandableListAdapter;
import br.com.velvilor.app.events.DrawerItemClickedEvent;
import br.com.velvilor.app.models.NotificationResponse;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.Formatter;
import br.com.velvilor.app.utils.NotificationApiInterface;
import br.com.velvilor.app.utils.UserApiInterface;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NavigationDrawerFragment extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerExpandExpandableListView;
    private View mFragmentContainerView;
    private ImageView mUserPhoto;
    private TextView greetings;
    private TextView notificationCount;
    private TextView wishlistNewFlag;
    private UserApiInterface userApiInterface;
    private NotificationApiInterface notificationApiInterface;
    private Resources res;
    /**
     * Preference key for the boolean written on wishlist taps and read in onResume.
     */
    public final String WISHLIST_SEEN = "WISHLIST_SEEN";

    private LinearLayout notificationArea;
    private ImageView notifications;

    SharedPreferences sharedPreferences;

    /**
     * Both API interfaces come from the shared REST adapter and are used by loadProfile and
     * loadNotification.
     */
    public NavigationDrawerFragment() {
        userApiInterface = CustomRestAdapter.getSingleton().create(UserApiInterface.class);
        notificationApiInterface = CustomRestAdapter.getSingleton()
                .create(NotificationApiInterface.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for the fragment to receive onOptionsItemSelected, where the drawer toggle
        // handles the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Kept in a field because the wishlist click and onResume both use it, so onResume relies
        // on onCreateView having run.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        wishlistNewFlag = (TextView) view.findViewById(R.id.wishlist_new);

        res = getResources();
        List<String> listDataHeader = new ArrayList<String>();

        listDataHeader.add(res.getString(R.string.categories));
        listDataHeader.add(res.getString(R.string.stores));

        // Each group's data holds two resource arrays, names first and ids second.
        List<String[]> categories = new ArrayList<String[]>();
        categories.add(res.getStringArray(R.array.category_name));
        categories.add(res.getStringArray(R.array.category_id));
        List<String[]> stores = new ArrayList<String[]>();
        stores.add(res.getStringArray(R.array.store_name));
        stores.add(res.getStringArray(R.array.store_id));

        // Group order here must match listDataHeader: index 0 is categories and index 1 is stores.
        List<List<String[]>> data = new ArrayList<List<String[]>>();
        data.add(categories);
        data.add(stores);

        mUserPhoto = (ImageView) view.findViewById(R.id.user_profile_photo);

        notificationArea = (LinearLayout) view.findViewById(R.id.notification_area);
        notifications = (ImageView) view.findViewById(R.id.ic_notification);
        notificationCount = (TextView) view.findViewById(R.id.drawer_notification_count);
        greetings = (TextView) view.findViewById(R.id.drawer_greetings);

        final ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), listDataHeader, data);

        mDrawerExpandExpandableListView = (ExpandableListView) view.findViewById(R.id.drawer_expandable_list_view);
        mDrawerExpandExpandableListView.setAdapter(adapter);
        // The child is cast to String[] and its second element is sent as the id. groupPosition +
        // 1 maps categories to 1 and stores to 2, keeping them apart from the other codes posted
        // below: 0 see all, 3 configurations, 4 notifications, 5 wishlist and 6 feed. Returning
        // true marks the click as handled.
        mDrawerExpandExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // groupPosition: 0 = categories; 1 = stores;

                EventBusUtil.getInstance().post(new DrawerItemClickedEvent(
                        ((String[]) adapter.getChild(groupPosition, childPosition))[1],
                        groupPosition + 1
                ));

                return true;
            }
        });

        notificationArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("notifications", 4));
            }
        });

        TextView allOffers = (TextView) view.findViewById(R.id.drawer_see_all);
        allOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("see all", 0));
            }
        });

        TextView configurations = (TextView) view.findViewById(R.id.drawer_configurations);
        configurations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("configurations", 3));
            }
        });

        TextView wishlist = (TextView) view.findViewById(R.id.drawer_wishlist);
        wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("wishlist", 5));
                // Saves that the wishlist tab has been seen by the user
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the next onResume already sees the flag.
                editor.putBoolean(WISHLIST_SEEN, true);
                editor.apply();
            }
        });

        TextView feed = (TextView) view.findViewById(R.id.drawer_feed);
        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("feed", 6));
            }
        });

        return view;
    }

    /**
     * Called by the host activity after onCreateView; onConfigurationChanged and
     * onOptionsItemSelected both dereference the mDrawerToggle set here. The activity must be an
     * AppCompatActivity with a support action bar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view with this id is the drawer panel that selectItem closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Opening or closing the drawer rebuilds the options menu; the isAdded checks skip this
        // once the fragment is no longer attached to an activity.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) return;
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) return;
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted so it runs after the current layout pass, when the drawer's open or
        // closed state is known and the indicator can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // The toggle is also the drawer listener, so slides and open or close events reach it and
        // the overridden callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Closes the drawer only if setUp has already stored the layout; position is not used.
     */
    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items fall
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Starts both requests at once; they complete independently and in no fixed order.
     */
    public void loadUserDetail() {
        loadProfile();
        loadNotification();
    }

    public void loadProfile(){
        userApiInterface.getProfile(new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                // A response that arrives after detach is dropped, since getActivity and the
                // resources are then unusable.
                if (!isAdded()) return;
                if (userResponse.isSuccess()) {
                    Transformation transformation = new RoundedTransformationBuilder()
                            .cornerRadiusDp(33)
                            .oval(false)
                            .build();

                    Picasso.get()
                            .load(Formatter.formatPhotoUrl(userResponse.getData().getUserPhoto()))
                            .fit()
                            .transform(transformation)
                            .into(mUserPhoto);

                    // Greets by the first space-separated word of the full name, e.g. "A B" gives
                    // "A"; Html.fromHtml renders that word in bold.
                    String firstName = userResponse.getData().getUserName().split(" ")[0];
                    greetings.setText(Html.fromHtml(res.getString(R.string.drawer_hello) + " <b>" + firstName + "</b>"));

                    // The Facebook id is saved under fbid in a separate private preferences file;
                    // commit writes it synchronously.
                    SharedPreferences loginPreferences = getActivity().getSharedPreferences(
                            "velvilorLoginPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putString("fbid", userResponse.getData().getUserFacebookId());
                    editor.commit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //error stub
            }
        });
    }

    public void loadNotification(){
        notificationApiInterface.getNotificationCount(new Callback<NotificationResponse>() {
            @Override
            public void success(NotificationResponse notificationResponse, Response response) {
                if (notificationResponse.isSuccess()) {
                    // Concatenating with an empty string turns the number into text, since setText
                    // with an int would be read as a resource id.
                    notificationCount.setText("" + notificationResponse.getCount());
                    // Any positive count switches to the lit icon; zero keeps the plain icon.
                    int resource = notificationResponse.getCount() > 0 ? R.drawable.ic_notification_on
                                                                       : R.drawable.ic_notification;
                    notifications.setImageResource(resource);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                //error stub
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the new badge once the wishlist has been opened; nothing in this class clears
        // the flag or shows the badge again.
        if(sharedPreferences.getBoolean(WISHLIST_SEEN, false)) {
            wishlistNewFlag.setVisibility(View.GONE);
        }
    }
}
