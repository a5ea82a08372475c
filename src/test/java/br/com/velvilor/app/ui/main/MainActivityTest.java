package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.remoteconfig.BaseDefaultTabModel;
import br.com.velvilor.app.repository.HawkUtil;

/** J1-2, J1-3: Main opens an anonymous session against the server and builds its four timeline tabs. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /** Splash starts Main with the remote config's default-tab model in a bundle. */
    static Intent fromSplash() {
        Bundle remoteConfig = new Bundle();
        remoteConfig.putParcelable("key.BUNDLE_BaseRemoteConfigModel", BaseDefaultTabModel.newInstance());
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", remoteConfig);
    }

    @Test
    public void opensAnonymousSessionAndShowsTheFourTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        Idle.until(() -> tabs.getTabCount() == 4);

        assertTrue(HawkUtil.getToken() != null && !HawkUtil.getToken().isEmpty());
        String[] titles = main.getResources().getStringArray(R.array.title_main_tabs);
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        ViewPager2 pager = main.findViewById(R.id.viewPager_main);
        Idle.until(() -> {
            RecyclerView list = pager.findViewById(R.id.mOffersList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void showsTheConnectionFailurePanelUntilRetryReachesTheServer() {
        AppTestRunner.stopServer();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
            View failure = main.findViewById(R.id.layout_connection_failure);
            Idle.until(() -> failure.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.tabLayout_main).getVisibility());
        } finally {
            AppTestRunner.restartServer();
        }
        main.findViewById(R.id.bt_reload_data).performClick();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        Idle.until(() -> tabs.getTabCount() == 4 && tabs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layout_connection_failure).getVisibility());
    }
}
