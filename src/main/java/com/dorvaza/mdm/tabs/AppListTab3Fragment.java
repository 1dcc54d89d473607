/*
 * Shows a pull-to-refresh list of apps copied from the static MainActivity.tab3Apps and lets the
 * user open one. onCreate caches the host activity and creates a FavoritesStore, and onCreateView
 * binds a private copy of the list to a PackageListAdapter along with a message handler.
 * reloadApps later swaps in a fresh copy. A row click opens the matching row for tab 3; a swipe
 * refreshes the activity's data, reloads the copy and reselects tab 3.
 */
package com.dorvaza.mdm.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.adapter.PackageListAdapter;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.FavoritesStore;
import com.dorvaza.mdm.data.PackageListRow;

import java.util.ArrayList;
import java.util.List;

public class AppListTab3Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MainActivity activity;
    private PackageListAdapter adapter;
    private ListView listView = null;
    /**
     * Private snapshot of MainActivity.tab3Apps; list view positions index into it.
     */
    private List< AppListItem > apps;
    private FavoritesStore favorites;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Skipped while no adapter exists, which is the case before onCreateView. Once it runs, the
     * adapter shows a new copy of tab3Apps; edits to the static list made in between stay unseen.
     */
    public void reloadApps() {
        if ( adapter != null ) {
            if ( apps != null ) {
                apps.clear();
            }

            apps = new ArrayList< >( MainActivity.tab3Apps );

            adapter.setPackages( apps );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Requires a MainActivity host, or the cast throws. A new FavoritesStore is built each
        // time onCreate runs.
        activity = ( MainActivity ) getActivity();
        favorites = new FavoritesStore();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.fragment_listapp_refresh, container, false );
        listView = ( ListView ) rootView.findViewById( R.id.listview );
        if ( apps != null ) {
            apps.clear();
        }

        apps = new ArrayList< >( MainActivity.tab3Apps );

        adapter = new PackageListAdapter( getActivity(), R.layout.row_detail_package_widget, apps, handler );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, final View view, int position, long id ) {
                try {
                    if ( apps != null ) {
                        // A position outside apps throws on get; the catch below only prints the
                        // stack trace.
                        final AppListItem i = apps.get( position );
                        if ( i != null ) {
                            // The row is found by package name; if none matches, the click is
                            // dropped.
                            PackageListRow pr = activity.findRow( i.getPackageName() );
                            if ( pr != null ) {
                                activity.openRow( pr, 3 );
                            }
                        }
                    }
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
            }
        } );

        // add pull to refresh
        swipeRefreshLayout = ( SwipeRefreshLayout ) rootView.findViewById( R.id.activity_main_swipe_refresh_layout );
        swipeRefreshLayout.setOnRefreshListener( this );

        return rootView;
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing( true );
        // Sets the reload flag when preferences exist, before refreshData. The spinner started
        // above is stopped before the method returns.
        if ( activity.preferences != null ) {
            activity.preferences.putBoolean( "reload_all_app_info_flag", true );
        }
        activity.refreshData();
        reloadApps();
        activity.tabLayout.getTabAt( 3 ).select();
        swipeRefreshLayout.setRefreshing( false );
    }

    /**
     * Without a Looper argument it binds to the Looper of the thread that constructs the fragment.
     * what 1 calls refreshAppLists on the activity; any other value calls showStatus(9).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {

            int status = msg.what;

            switch ( status ) {
                case 1:
                    activity.refreshAppLists();
                    break;
                default:
                    activity.showStatus( 9 );
            }
        }
    };

}
