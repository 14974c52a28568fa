/*
 * Runs the app's main screen: a navigation drawer, one content container whose fragment is swapped
 * by fragment transactions, a search box, favorites storage and the in-app purchase and download
 * flow. onCreate sets up the action bar, the favorites helper, the drawer and billing, shows the
 * first section on a fresh start, reads the purchased content type from the launch Intent, and
 * only then starts the background update and version check, which both read that type. Fragments
 * navigate through onContentChanged and the breadcrumb callbacks, which replace the container. A
 * purchase runs drawer item, PurchaseDialog, onPurchaseClicked, buyVersion, onActivityResult,
 * startDownload, then a restart through SplashScreen.
 */
package com.mimelor.rub.caps_tape;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimelor.rub.caps_tape.adapters.NavigationDrawerAdapter;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.billing.BillingHelper;
import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.billing.IabResult;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.data.AutoUpdater;
import com.mimelor.rub.caps_tape.data.JSONLoader;
import com.mimelor.rub.caps_tape.data.OutputType;
import com.mimelor.rub.caps_tape.favorites.FavoritesDBHelper;
import com.mimelor.rub.caps_tape.search.SearchHelper;
import com.mimelor.rub.caps_tape.ui.AbbrFragment;
import com.mimelor.rub.caps_tape.ui.BodyPartSelectionFragment;
import com.mimelor.rub.caps_tape.ui.BreadCrumbs;
import com.mimelor.rub.caps_tape.ui.ContentListFragment;
import com.mimelor.rub.caps_tape.ui.FavoritesFragment;
import com.mimelor.rub.caps_tape.ui.FavoritesFragmentLegacy;
import com.mimelor.rub.caps_tape.ui.GlossaryFragment;
import com.mimelor.rub.caps_tape.ui.HandlingDetailsFragmentCDN;
import com.mimelor.rub.caps_tape.ui.HandlingFragment;
import com.mimelor.rub.caps_tape.ui.InfoFragment;
import com.mimelor.rub.caps_tape.ui.MethodDetailsFragmentCDN;
import com.mimelor.rub.caps_tape.ui.PurchaseDialog;
import com.mimelor.rub.caps_tape.ui.ScienceDetailsFragment;
import com.mimelor.rub.caps_tape.ui.SettingsActivity;
import com.mimelor.rub.caps_tape.util.Log;
import com.mimelor.rub.caps_tape.widgets.BreadCrumbsView;
import com.mimelor.rub.caps_tape.widgets.LegalDialog;
import com.mimelor.rub.caps_tape.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The single callback target for content navigation, action bar titles, favorites, orientation,
 * purchase clicks and breadcrumb clicks, so each of these paths ends in this activity's shared
 * state.
 */
public class MainActivity extends AppCompatActivity implements ContentChangeCallback, ChangeActionBarCallback,
        FavoritesDBHelperProvider, OrientationCallback, PurchaseDialog.OnPurchaseClickedListener,
        BreadCrumbsView.OnBreadCrumbClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Extra key under which buildIntent stores the purchased ContentType and handleIntent reads it
     * back.
     */
    private static final String KEY_PURCHASED_VERSION = "purchasedContentType";

    // nav drawer title
    private CharSequence mTitle;

    // slide menu items
    private String[] mSectionTitles;
    /**
     * mDrawerList is both the menu list and the drawer view passed to closeDrawer and
     * isDrawerOpen.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    /**
     * Receives drawer slide events, is synced in onPostCreate, gets configuration changes, and
     * gets first claim on menu taps in onOptionsItemSelected.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Obtained in onCreate and closed in onDestroy; all four favorites methods below delegate to
     * it.
     */
    private FavoritesDBHelper mFavoritesDBHelper;

    /**
     * Footer buttons below the drawer list; each opens the URL held in its own string resource.
     */
    private ImageView mSocialButtonFacebook;
    private ImageView mSocialButtonYoutube;
    private ImageView mSocialButtonTwitter;
    private ImageView mSocialButtonGplus;

    /**
     * Both lists are null until the first add call, which is why the toggle callbacks check for
     * null before iterating.
     */
    private List<OnDrawerOpenListener> mDrawerOpenListeners;
    private List<OnDrawerCloseListener> mDrawerCloseListeners;

    /**
     * False until the first changeContentFragment call, so the first screen is never put on the
     * back stack and pressing back on it leaves the activity.
     */
    private boolean mFirstFragmentAdded;

    /**
     * Limits the legal dialog to one showing per activity instance; the field is not saved in
     * onSaveInstanceState, so a recreated instance starts at false again.
     */
    private boolean mLegalDialogShown;

    /**
     * Set only by handleIntent from the Intent extra; read by the update task,
     * updateVersionIfNeeded and the purchase dialog.
     */
    private ContentType purchasedContentType;
    /**
     * Created in initBilling; starts purchases in buyVersion and gets first claim on activity
     * results.
     */
    private BillingHelper billingHelper;
    /**
     * Resolved when the billing helper has handled an activity result, then replaced by a fresh
     * one, so each purchase waits only for the closing of its own billing dialog.
     */
    private Deferred<Boolean,Void,Void> billingDialogClosedDeferred;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActionBar();

        initFavoritesDBHelper();
        initNavigationDrawer();
        initBilling();

        // Reset before selectItem(0) so that first fragment replaces the container without a back
        // stack entry.
        mFirstFragmentAdded = false;
        mTitle = getTitle();

        // on first time display view for first nav item
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the
            // container's fragment itself.
            selectItem(0);
        }
        // Must come before the update task and updateVersionIfNeeded, because both use
        // purchasedContentType, which handleIntent sets from the launch Intent.
        handleIntent(getIntent());
        // Run task for updating/downloading new data in background

        new AutoUpdater(this, purchasedContentType).updateIfAvailable();

        // Compares the purchased type with the type of the data on disk and may open a loading
        // dialog and download at once.
        updateVersionIfNeeded();
    }

    private void initSocialButtons(View parentView) {
        // The footer layout must hold all four ids, since each looked-up view is used without a
        // null check.
        mSocialButtonFacebook = (ImageView) parentView.findViewById(R.id.social_facebook);
        mSocialButtonYoutube = (ImageView) parentView.findViewById(R.id.social_youtube);
        mSocialButtonTwitter = (ImageView) parentView.findViewById(R.id.social_twitter);
        mSocialButtonGplus = (ImageView) parentView.findViewById(R.id.social_gplus);

        mSocialButtonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openSocialNetwork(R.string.social_url_facebook);
            }
        });
        mSocialButtonYoutube.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openSocialNetwork(R.string.social_url_youtube);
            }
        });
        mSocialButtonGplus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openSocialNetwork(R.string.social_url_gplus);
            }
        });
        mSocialButtonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openSocialNetwork(R.string.social_url_twitter);
            }
        });
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void initFavoritesDBHelper() {
        mFavoritesDBHelper = FavoritesDBHelper.getInstance(this);
    }

    private void initNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navigation_drawer);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // set up the drawer's list view with items and click listener
        mSectionTitles = getResources().getStringArray(R.array.section_titles);
        // One icon id per section title; only a title exactly equal to "Website" gets an icon,
        // every other entry keeps 0. With eight titles and "Website" last, the array is seven
        // zeros and then the web icon id.
        int[] sectionIconIds = new int[mSectionTitles.length];
        for (int i = 0; i < sectionIconIds.length; i++) {
            if (mSectionTitles[i].equals("Website")) {
                sectionIconIds[i] = R.drawable.ic_action_web_site;
            }
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the footer is attached only through addFooterView below.
        View footerView = inflater.inflate(R.layout.list_row_social_buttons, null, false);
        mDrawerList.setFooterDividersEnabled(false);
        // Not selectable: only its buttons take taps, so the footer row never reaches selectItem.
        mDrawerList.addFooterView(footerView, null, false);

        // The footer is added before setAdapter because ListView on older Android versions accepts
        // footers only before an adapter is set.
        mDrawerList.setAdapter(new NavigationDrawerAdapter(mSectionTitles, sectionIconIds, this));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Needs the inflated footer, so it runs after inflation; the buttons stay clickable even
        // though the footer row is not.
        initSocialButtons(footerView);

        // enable ActionBar app icon to behave as action to toggle nav drawer
        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Forwards the close event to every registered close listener in the order they were
            // added.
            @Override public void onDrawerClosed(View drawerView) {
                if (mDrawerCloseListeners != null) {
                    for (OnDrawerCloseListener listener : mDrawerCloseListeners) {
                        listener.onDrawerClosed();
                    }
                }
            }

            // Forwards the open event to every registered open listener in the order they were
            // added.
            @Override public void onDrawerOpened(View drawerView) {
                if (mDrawerOpenListeners != null) {
                    for (OnDrawerOpenListener listener : mDrawerOpenListeners) {
                        listener.onDrawerOpened();
                    }
                }
            }
        };
        // Without this registration the toggle would get no slide events and the listener lists
        // would never be notified.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void initBilling() {
        billingHelper = new BillingHelper(this);
        // The first deferred that a purchase's billing result will resolve.
        billingDialogClosedDeferred = new DeferredObject<>();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Search queries and new launches that reach the running activity take the same path as
        // the launch Intent in onCreate.
        handleIntent(intent);
    }

    /**
     * Handles the search Intent and reads the purchased content type from the Intent's extras.
     * @param intent    Intent to handle.
     */
    private void handleIntent(Intent intent) {
        // Get the intent, verify the action and get the query
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Search results are always filtered by METHOD
            SearchHelper searchHelper = new SearchHelper(this);
            // The results fragment replaces the container like any other screen, so back returns
            // to the screen shown before the search.
            Fragment resultsFragment = searchHelper.getResultsFragment(
                    intent.getStringExtra(SearchManager.QUERY), SearchHelper.SEARCH_TYPE.METHOD);
            changeContentFragment(resultsFragment);
        }
        // Only an Intent that carries the extra (built by buildIntent) replaces
        // purchasedContentType. Search intents delivered through onNewIntent keep it.
        if (intent.hasExtra(KEY_PURCHASED_VERSION)) {
            // The cast matches what buildIntent stored with putSerializable.
            purchasedContentType = (ContentType)intent.getExtras().getSerializable(KEY_PURCHASED_VERSION);
        }
    }

    /**
     * Display fragment view for selected nav drawer list item
     */
    private void selectItem(int position) {
        // update selected item and title, then close the drawer

        mDrawerList.setItemChecked(position, true);

        // Position follows the order of the section_titles array. Each case either swaps the
        // content fragment or runs an action, and the section title becomes the action bar title
        // unless the case turns that off.
        boolean shouldTitleChange = true;
        switch (position) {
            case 0:
                changeContentFragment(new BodyPartSelectionFragment());
                break;
            case 1:
                changeContentFragment(new HandlingFragment());
                break;
            case 2:
                changeContentFragment(new GlossaryFragment());
                break;
            case 3:
                changeContentFragment(new AbbrFragment());
                break;
            case 4:
                // API levels below 14 get the legacy favorites screen; for example, position 4 on
                // API 13 shows FavoritesFragmentLegacy.
                if (Build.VERSION.SDK_INT < 14) {
                    changeContentFragment(new FavoritesFragmentLegacy());
                } else {
                    changeContentFragment(new FavoritesFragment());
                }
                break;
            case 5:
                // The purchase dialog opens over the current screen, so the title stays as it was.
                showPurchaseDialog();
                shouldTitleChange = false;
                break;
            case 6:
                changeContentFragment(new InfoFragment());
                break;
            case 7:
                // The website opens in another app, yet the title still changes to this section's
                // name.
                openWebsite();
                break;
            // Positions without a case fall back to the first section's screen, while the title is
            // still looked up at that position.
            default:
                changeContentFragment(new BodyPartSelectionFragment());
                break;
        }

        if (shouldTitleChange) {
            setTitle(mSectionTitles[position]);
        }

        // Closes the drawer after every choice, including the purchase dialog and the website.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    private void showPurchaseDialog() {
        // The dialog gets the current purchased type; when it is dismissed it calls onBackPressed,
        // which pops the last content fragment or, with an empty back stack, leaves the activity.
        PurchaseDialog purchaseDialog = PurchaseDialog.create(getPurchasedContentType(), new PurchaseDialog.OnDialogCreatedListener() {
            @Override
            public void onDialogCreated(Dialog dialog) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainActivity.this.onBackPressed();
                    }
                });
            }
        });
        purchaseDialog.show(getSupportFragmentManager(), PurchaseDialog.TAG);
        // Set after show; the dialog's own transaction from show runs later, so the listener is in
        // place before any tap can reach it.
        purchaseDialog.setPurchaseClickedListener(this);
    }


    @Override
    protected void onResume() {
        // The terms preference defaults to true, so the legal dialog appears until the setting is
        // turned off.
        boolean showTos = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsActivity.KEY_PREF_SHOW_TOS, true);
        if (!mLegalDialogShown && showTos) {
            FragmentManager fm = getSupportFragmentManager();
            LegalDialog legalDialog = new LegalDialog();
            legalDialog.show(fm, LegalDialog.TAG);
            mLegalDialogShown = true;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mFavoritesDBHelper.close();
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Also switches the action bar from a breadcrumb view back to plain text, undoing
        // setBreadCrumbs.
        mTitle = title;
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(mTitle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_drawer_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.nav_drawer_search);
        // The SearchView gets this activity's searchable configuration, so submitted queries come
        // back as ACTION_SEARCH Intents handled in handleIntent.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the drawer toggle consumed the tap; otherwise an open drawer is closed
        // first and the item is dispatched below.
        boolean result = true;
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            }

            // Handle action buttons
            switch (item.getItemId()) {
                case R.id.action_settings:
                    openSettings();
                    result = false;
                    break;
                case R.id.action_version:
                    // Shows the text built by getVersionName, such as "Version: " followed by the
                    // package version name.
                    Toast.makeText(this, getVersionName(), Toast.LENGTH_LONG).show();
                    result = false;
                    break;
                case R.id.action_downgrade:
                    // Deletes the stored content and restarts the app.
                    startDowngrading();
                    result = false;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void changeContentFragment(Fragment contentFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.container, contentFragment);
        // Every replacement after the first is put on the back stack. For example, the first
        // section then the glossary leaves one entry: back shows the first section again, and a
        // second back leaves the activity.
        if (mFirstFragmentAdded) {
            transaction.addToBackStack(null);
        } else {
            mFirstFragmentAdded = true;
        }
        transaction.commit();
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        this.startActivity(settingsIntent);
    }

    private void openWebsite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.caps_url)));
        startActivity(browserIntent);
    }

    /**
     * Opens any URL stored in a string resource in an external viewer.
     */
    private void openSocialNetwork(int stringId) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(stringId)));
        startActivity(browserIntent);
    }

    /*
     * FavoritesDBHelperProvider methods
     */

    @Override
    public void addFavorite(ContentListDisplayable favorit) {
        // Favorites calls from fragments are all served by the one helper owned by this activity.
        mFavoritesDBHelper.addFavorite(favorit);

    }

    @Override
    public void removeFavorite(ContentListDisplayable favorit) {
        mFavoritesDBHelper.removeFavorite(favorit);
    }

    @Override
    public boolean isFavorite(ContentListDisplayable favorit) {
        return mFavoritesDBHelper.isFavorite(favorit);
    }

    @Override
    public ArrayList<ContentListDisplayable> getFavorites() {
        return mFavoritesDBHelper.getFavorites();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Portrait is forced again each time the activity starts, so a rotation unlocked through
        // setSensorOrientation lasts only until the next onStart.
        setPortraitOrientation();
    }

    @Override
    public void setPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setSensorOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Listener for breadcrumb item clicks. Notifies the activity on each breadcrumb item click.
     */
    @Override
    public void onBreadCrumbClick(View view, ContentListDisplayable item, BreadCrumbs breadCrumbs) {
        // A breadcrumb tap goes through the same fragment switch as any other navigation, carrying
        // the clicked item's id and type and the current crumbs.
        onContentChanged(item.getId(), item.getContentType(), breadCrumbs);
    }

    @Override
    public void setActionBarTitles(String title) {
        // Only stores the title for a later setTitle-style display; the action bar itself is not
        // changed here, and a null or empty title keeps the old one.
        if (title != null && !title.isEmpty()) {
            mTitle = title;
        }
    }

    @Override
    public void setBreadCrumbs(BreadCrumbs breadCrumbs) {
        // A new view is built on each call and replaces the text title in the action bar until
        // setTitle switches it back.
        BreadCrumbsView breadCrumbsView = new BreadCrumbsView(this);
        breadCrumbsView.setBreadCrumbs(breadCrumbs);
        breadCrumbsView.setBreadCrumbClickListener(this);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(breadCrumbsView);
        }
    }

    @Override
    public void onContentChanged(int id, int contentType, BreadCrumbs breadCrumbs) {
        // Picks a fragment from the content type and gives it the id and breadcrumbs as arguments.
        // For example, SCIENCE_LIST with id 12 yields a ContentListFragment whose arguments hold
        // the science flag true and the id 12.
        Fragment contentFragment = null;
        Bundle fragmentArgs = new Bundle();

        // SCIENCE_LIST marks a science list and then falls through to the list fragment of
        // CONTENT_LIST. An unknown type is only logged, and the arguments built below are dropped.
        switch (contentType) {
            case BODYPARTS: // Top level category of list structure
                contentFragment = new BodyPartSelectionFragment();
                break;
            case SCIENCE_LIST: // list of related science articles
                fragmentArgs.putBoolean(ContentListFragment.CONTENTLIST_ARG_IS_SCIENCE_LIST, true);
                // fall through
            case CONTENT_LIST: // intermediate category of list structure
                contentFragment = new ContentListFragment();
                fragmentArgs.putInt(ContentListFragment.CONTENTLIST_ARG_ID, id);
                break;
            case DETAILS_METHOD:
                contentFragment = new MethodDetailsFragmentCDN();
                fragmentArgs.putInt(MethodDetailsFragmentCDN.DETAILS_METHOD_ARG_ID, id);
                break;
            case DETAILS_HANDLING:
                contentFragment = new HandlingDetailsFragmentCDN();
                fragmentArgs.putInt(HandlingDetailsFragmentCDN.DETAILS_HANDLING_ARG_ID, id);
                break;
            case DETAILS_SCIENCE:
                contentFragment = new ScienceDetailsFragment();
                fragmentArgs.putInt(ScienceDetailsFragment.DETAILS_SCIENCE_ARG_ID, id);
                break;
            default:
                Log.e(TAG, "MainActivity.onContentChanged: Content type invalid, contentFragment could not be created.");
                break;
        }

        if (breadCrumbs != null) {
            // Ids and types go in as two arrays of matching order under separate keys, so the
            // receiving fragment can rebuild the crumbs pair by pair.
            fragmentArgs.putIntArray(BreadCrumbs.KEY_IDS, breadCrumbs.getIdsAsArray());
            fragmentArgs.putIntArray(BreadCrumbs.KEY_CONTENTTYPES, breadCrumbs.getTypesAsArray());
        }

        // A null fragment means an unknown type, and the current screen stays as it is.
        if (contentFragment != null) {
            contentFragment.setArguments(fragmentArgs);
            changeContentFragment(contentFragment);
        }
    }

    /**
     * Add a listener that gets called when the drawer is closed.
     * @param listener    Drawer Listener to be notified when the drawer is closed.
     */
    public void addOnDrawerCloseListener(OnDrawerCloseListener listener) {
        // The list is created on first use; adding the same listener twice leads to two calls per
        // close event.
        if (mDrawerCloseListeners == null) {
            mDrawerCloseListeners = new ArrayList<>();
        }
        mDrawerCloseListeners.add(listener);
    }

    /**
     * Remove a listener that gets called when the drawer is closed.
     * @param listener    Drawer Listener to be notified when the drawer is closed.
     */
    public void removeOnDrawerCloseListener(OnDrawerCloseListener listener) {
        // List.remove drops one entry per call, so a listener added twice needs two removals.
        if (mDrawerCloseListeners != null) {
            mDrawerCloseListeners.remove(listener);
        }
    }

    /**
     * Add a listener that gets called when the drawer is opened.
     * @param listener    Drawer Listener to be notified when the drawer is opened.
     */
    public void addOnDrawerOpenListener(OnDrawerOpenListener listener) {
        // The list is created on first use; adding the same listener twice leads to two calls per
        // open event.
        if (mDrawerOpenListeners == null) {
            mDrawerOpenListeners = new ArrayList<>();
        }
        mDrawerOpenListeners.add(listener);
    }

    /**
     * Remove a listener that gets called when the drawer is opened.
     * @param listener    Drawer Listener to be notified when the drawer is opened.
     */
    public void removeOnDrawerOpenListener(OnDrawerOpenListener listener) {
        // List.remove drops one entry per call, so a listener added twice needs two removals.
        if (mDrawerOpenListeners != null) {
            mDrawerOpenListeners.remove(listener);
        }
    }

    /**
     * Null if the activity was started by an Intent without the purchased-type extra.
     */
    public ContentType getPurchasedContentType() {
        return purchasedContentType;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Each handled billing result replaces this deferred, so a caller has to take its promise
     * before the purchase starts, as buyVersion does.
     */
    public Deferred getBillingDialogClosedDeferred() {
        return billingDialogClosedDeferred;
    }

    private void startDowngrading() {
        Log.d(TAG, "Starting downgrade...");
        // Deletes the downloaded content file, then restarts once the returned promise is done.
        JSONLoader.deleteInternalStorageFile(this);
        consumeTestPurchase().done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                restartApplication();
            }
        });
    }

    private Promise consumeTestPurchase() {
        // The promise is already resolved with null, so a done callback attached to it runs at
        // once and no billing call is made.
        return new DeferredObject().resolve(null).promise();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult was called in MainActivity");
        // Results the billing helper handles resolve the current dialog-closed deferred; the
        // others go to the default handling.
        if (billingHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.e(TAG, "Cannot call handleActivityResult if mIabHelper==null");
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil");
                // Resolving before replacing matters: buyVersion is waiting on the old deferred's
                // promise, and a swap done first would leave it waiting forever.
                billingDialogClosedDeferred.resolve(null);
                billingDialogClosedDeferred = new DeferredObject<>();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "activity onSaveInstanceState called");
        super.onSaveInstanceState(outState);
    }

    public void restartApplication() {
        Log.d(TAG, "restarting application...");
        // The restart is posted to the Handler of the calling thread's looper, so it runs after
        // the current callback has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                // The restart goes through SplashScreen as the start of a cleared task; the zero
                // transitions around finish suppress both animations.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Slide menu item click listener
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    private String getVersionName() {
        String strVersion = "Version: ";
        try {
            // A missing package name only yields "Unknown" in the version text.
            final PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            strVersion = strVersion + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            strVersion = strVersion + "Unknown";
        }
        return strVersion;
    }

    private void buyVersion(final ContentType type) {
        // The current dialog-closed promise is taken before the purchase starts, so this purchase
        // waits on the deferred that its own billing result will resolve.
        final Promise billingDialogClosedPromise = getBillingDialogClosedDeferred().promise();
        Promise<IabResult, IabResult, Void> promise = billingHelper.buyVersion(MainActivity.this, type);
        promise.done(new DoneCallback<IabResult>() {
            @Override
            public void onDone(IabResult result) {
                Log.d(TAG, "Purchase response code: " + result.getResponse());
                Log.d(TAG, "Purchase response message: " + result.getMessage());
                // The download starts only after both the purchase succeeded and the billing
                // dialog closed; a failed result is only logged, and a rejected promise triggers
                // nothing here.
                if (result.isSuccess()) {
                    billingDialogClosedPromise.done(new DoneCallback<Boolean>() {
                        @Override
                        public void onDone(Boolean aBoolean) {
                            startDownload(type);
                        }
                    });
                }
            }
        });
    }

    private void updateVersionIfNeeded() {
        ContentType purchasedContentType = getPurchasedContentType();
        // The local variable hides the field of the same name but holds the same value through the
        // getter.
        ContentType savedContentType = getContentTypeForOutputType(AppData.getExistingInstance(this).getOutputType());
        // Downloads only when the purchased type and the type of the saved data differ. For
        // example, purchased FULL with saved TRIAL data starts a FULL download, then the app
        // restarts.
        if (!purchasedContentType.equals(savedContentType)) {
            startDownload(purchasedContentType);
        }
    }

    private ContentType getContentTypeForOutputType(OutputType outputType) {
        ContentType type;
        // Maps each output type to the content type of the same name, and any other value to
        // TRIAL.
        switch (outputType) {
            case TRIAL:
                type = ContentType.TRIAL;
                break;
            case VIDEO:
                type = ContentType.VIDEO;
                break;
            case SCIENCE:
                type = ContentType.SCIENCE;
                break;
            case FULL:
                type = ContentType.FULL;
                break;
            default:
                type = ContentType.TRIAL;
        }
        return type;
    }

    private void startDownload(ContentType type) {
        Log.d(TAG, "Starting update to full version");
        final LoadingDialog dialog = new LoadingDialog();
        // The loading dialog stays up until the download promise settles either way.
        dialog.show(getSupportFragmentManager(), LoadingDialog.TAG);
        AutoUpdater autoupdater = new AutoUpdater(MainActivity.this, type);
        Promise<Integer, Exception, Void> downloadPromise = autoupdater.retrieveUpdate();
        downloadPromise.always(new AlwaysCallback<Integer, Exception>() {
            @Override
            public void onAlways(Promise.State state, Integer resolved, Exception rejected) {
                dialog.dismiss();
                // Only a successful download restarts the app; a rejected one just closes the
                // dialog.
                if (state.equals(Promise.State.RESOLVED)) {
                    Log.d(TAG, "Data download finished");
                    restartApplication();
                }
            }
        });
    }

    @Override
    public void onPurchaseClicked(DialogInterface dialog, ContentType purchaseType) {
        // The dialog that was clicked is not used; only the chosen type goes on to buyVersion.
        buyVersion(purchaseType);
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    /**
     * The launch Intent this activity expects: handleIntent reads the stored type back, and
     * updateVersionIfNeeded relies on it. For example, a VIDEO purchase makes the screen compare
     * the saved data against VIDEO.
     */
    public static Intent buildIntent(Activity activity, ContentType version) {
        Intent openMainScreen = new Intent(activity, MainActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_PURCHASED_VERSION, version);
        openMainScreen.putExtras(extras);
        return openMainScreen;
    }
}
