/*
 * Shows one category of quotes fifty rows at a time, with arrow buttons, an action-bar page
 * spinner and scrolling all steering which page a content-provider query returns. The activity
 * sets up ads, places the page arrows and arms a repeating reminder alarm, then hosts
 * ThrottledLoaderListFragment, which owns the list. State is shared through static fields.
 * categoryUri and pagedUri choose the query, offset and pageIndex track the page, totalCount holds
 * the category size, and appContext is the running activity. Loader 1 counts the whole category to
 * build the spinner labels and then restarts loader 0, which loads the current page into the
 * cursor adapter. Every page change rebuilds pagedUri before restarting loader 0, and rows can be
 * bookmarked in place or opened in showQuoteActivity.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.common.WakeUserReceiver;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;
import com.dorrolor.motivationalquotes.wallpaper.QuotesListActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.AppCategory;
import unnamed.AppLinkHelper;
import unnamed.BaseAdActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import unnamed.LogTags;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

/**
 * Hosts the quote list fragment and owns the activity-level pieces: the loading dialog, the native
 * ad shown in the exit dialog, the placement of the page arrows and the reminder alarm. Its static
 * fields are read and written by the nested fragment, so there is a single paging state per
 * process.
 */
public class SMSListInsideCategoryActivity extends BaseAdActivity {
    /**
     * Query for every quote in the category. Loader 1 uses it to count rows, and each paged URI is
     * built by appending "/limit/<offset>" to it.
     */
    public static Uri categoryUri;
    /**
     * Query for the current page, for example ".../smscategory/0/limit/100" for the third page.
     * Loader 0 reads it when the loader is created, so it must be updated before loader 0 is
     * restarted.
     */
    public static Uri pagedUri;
    public static ImageView nextPageButton;
    public static ImageView previousPageButton;
    public static String categoryName = "";
    /**
     * Zero-based page being shown, matching the spinner position. offset is normally pageIndex *
     * 50.
     */
    public static int pageIndex = 0;
    /**
     * Row count of the whole category, set when loader 1 finishes. Used to decide whether a next
     * page exists.
     */
    public static int totalCount = 0;
    /**
     * Index of the first row of the current page, a multiple of 50.
     */
    public static int offset = 0;

    /**
     * The running activity, set in onCreate before anything that reads preferences through it. The
     * fragment casts it back to AppCompatActivity to reach the loader manager.
     */
    private static Context appContext;
    /**
     * Static so that onDestroy can dismiss a loading dialog that is still up when the activity
     * goes away.
     */
    private static Dialog progressDialog;

    private NativeAd facebookAd;
    /**
     * Rendered native ad, null until the ad loads. It is placed into the exit dialog.
     */
    private View nativeAdView;
    /**
     * Cached exit dialog, shown again on later back presses until its Dismiss or neutral button
     * sets it back to null.
     */
    private AlertDialog exitDialog;

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The dialog is dismissed before the reference is dropped so its window does not stay
        // attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Records the visit time and re-arms a repeating broadcast to WakeUserReceiver every
     * notification_time milliseconds, with a default of one hour (3,600,000 ms). The first alarm
     * fires one interval from now, so a 15-minute setting (900,000 ms) first fires 15 minutes
     * later. A stored value of 0 only cancels. Reads appContext, so onCreate must set appContext
     * first.
     */
    private static void scheduleNotification() {

        Calendar now = Calendar.getInstance();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // "lastvisit" is set to the moment of this call.
        sp.edit().putLong("lastvisit", now.getTimeInMillis()).apply();

        now.setTimeInMillis(System.currentTimeMillis());
        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(appContext, WakeUserReceiver.class);
        int notification_time = sp.getInt("notification_time", 1000 * 60 * 60);
        i.putExtra("update_time", 1);
        now.add(Calendar.MILLISECOND, notification_time);

        // Every call uses the same receiver intent and request code 0, so FLAG_UPDATE_CURRENT
        // yields a matching PendingIntent and the cancel below clears the alarm an earlier call
        // set.
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // Cancelling first makes a changed interval replace the old schedule rather than add a
        // second alarm.
        mgr.cancel(pi);
        // The "OFF" menu choice stores 0, which leaves the alarm cancelled.
        if (notification_time != 0)
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), notification_time, pi);


    }

    /**
     * Loads a fresh interstitial into the shared interstitialAd at most once per two minutes, and
     * shows a non-cancelable loading dialog for two seconds. The interstitial is only loaded here.
     * Row taps show it once it reports loaded.
     */
    private void showLoadingAd() {

        Calendar calendar = Calendar.getInstance();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = settings.edit();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long previousDate = settings.getLong("lastadmobvisit", 0);
        // 1000 * 60 * 2 = 120,000 ms. "lastadmobvisit" is rewritten on every call below, not only
        // when an ad is requested, so the window counts from the last opening of this screen.
        // Opens at 0 s and 90 s load only one ad, and the next load needs an open at 210 s or
        // later. A stored 0 means no earlier visit, so the first open always loads.
        if ((calendar.getTimeInMillis() - previousDate) >= 1000 * 60 * 2 || previousDate == 0l) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                }
            });
        }

        editor.putLong("lastadmobvisit", calendar.getTimeInMillis()).apply();

        final ProgressDialog dialog = new ProgressDialog(this);
        // Kept in the static field so that onDestroy can dismiss it if the activity ends within
        // the two seconds.
        progressDialog = dialog;
        dialog.setCancelable(false);
        dialog.setMessage("Loading Quotes....");
        dialog.show();

        // The Handler is created on the main thread, so the dismiss runs there after 2000 ms
        // whether or not the quotes have arrived.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {

                dialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Sets up the screen in a fixed order: content view and toolbar, ad SDK settings, appContext,
     * loading dialog, list fragment, ads, paging state and arrow placement, then the reminder
     * alarm.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_list_fragment);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Automatic interstitials need at least 60 seconds and three activity transitions between
        // them.
        AutoInterstitialPreferences autoInterstitialPreferences = new AutoInterstitialPreferences()
                .setSecondsBetweenAds(60)
                .setActivitiesBetweenAds(3);

        // Set auto-interstitial preferences
        StartAppAd.setAutoInterstitialPreferences(autoInterstitialPreferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        // Must come before showLoadingAd and scheduleNotification, because both read preferences
        // through appContext.
        appContext = this;
        //Show a progress dialog while the quotes are loaded
        showLoadingAd();

        //Add the fragment to the set view
        if (savedInstanceState == null) {

            // On a recreate the fragment manager restores the existing fragment, so a new one is
            // added only on a first start. The tag lets onBackPressed find it.
            ThrottledLoaderListFragment fr = new ThrottledLoaderListFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.selection_fragment, fr, "ThrottledLoaderListFragment");
            ft.commit();
        }


        loadFacebookAd();
        loadBannerAd((LinearLayout) findViewById(R.id.adLayoutParent));


        // Paging starts at the first page on every create. A restored fragment reads its saved
        // page back in onActivityCreated.
        offset = 0;
        totalCount = 0;
        pageIndex = 0;

        //Set the URI to load data from SMSContentProvider
        categoryUri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smscategory/" + 0);
        // With offset 0 this gives ".../smscategory/0/limit/0", the first page.
        pagedUri = Uri.parse(categoryUri.toString() + "/limit/" + offset);
        categoryName = "Success Quotes";
        getSupportActionBar().setTitle("" + categoryName);
        //Set the navigation buttons
        nextPageButton = (ImageView) findViewById(R.id.nextPage);
        previousPageButton = (ImageView) findViewById(R.id.previousPage);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sms_list_parent_layout);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The arrows are aligned to the right and left edges and pushed down by half the screen
        // height. On a 1920-pixel-tall display each one sits 960 px from the top.
        params1.topMargin = displayMetrics.heightPixels / 2;
        layout.updateViewLayout(nextPageButton, params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.topMargin = displayMetrics.heightPixels / 2;
        layout.updateViewLayout(previousPageButton, params2);
        //Start service scheduler
        scheduleNotification();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key goes through onBackPressed, which resets the page or shows the exit dialog,
        // before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests a native ad. When it loads, it is rendered at the 100 height type with a
     * transparent background and stored in nativeAdView for the exit dialog. Errors are ignored,
     * which leaves nativeAdView null, and the dialog then hides the ad container.
     */
    private void loadFacebookAd() {
        facebookAd = new NativeAd(appContext, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                NativeAdViewAttributes config = new NativeAdViewAttributes()
                        .setBackgroundColor(0)
                        .setTitleTextColor(getResources().getColor(R.color.text_color_black))
                        .setButtonColor(getResources().getColor(R.color.myAccentColor));

                nativeAdView = NativeAdView.render(appContext, facebookAd, NativeAdView.Type.HEIGHT_100, config);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        facebookAd.loadAd();
    }

    /**
     * Back first returns to page one. When a later page is showing and the list fragment is
     * visible, selecting spinner item 0 makes the navigation listener set pageIndex and offset to
     * 0 and reload. On page one with the fragment visible, it shows the exit dialog. In every
     * other case it falls through to normal back handling.
     */
    @Override
    public void onBackPressed() {

        if (pageIndex != 0) {
            android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentByTag("ThrottledLoaderListFragment");
            if (f != null && f.isVisible()) {
                this.getSupportActionBar().setSelectedNavigationItem(0);
            } else super.onBackPressed();


        } else {
            android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentByTag("ThrottledLoaderListFragment");
            if (f != null && f.isVisible()) {
                // A cached dialog is reused as it is, keeping its earlier neutral button and ad.
                if (exitDialog != null) {
                    exitDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.back_press_dialog, null);
                    LinearLayout nativeContainer = (LinearLayout) view.findViewById(R.id.nativeContainer);
                    // The native ad goes into the dialog only once loaded, and is hidden unless
                    // facebookAd reports that it is loaded.
                    if (nativeAdView != null) {
                        // A view can have only one parent, and addView throws if the child already
                        // has one. The ad is therefore detached from the container of a previously
                        // built dialog first.
                        if (nativeAdView.getParent() != null)
                            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                        nativeContainer.addView(nativeAdView);
                        // The container stays hidden when the ad view exists but facebookAd does
                        // not report the ad as loaded.
                        if (facebookAd == null || !facebookAd.isAdLoaded()) {
                            nativeContainer.setVisibility(View.GONE);
                        }
                    } else {
                        nativeContainer.setVisibility(View.GONE);
                    }

                    builder.setView(view);
                    builder.setTitle("Confirm Exit");
                    builder.setMessage(getString(R.string.exit_msg));
                    // Setting exitDialog to null makes the next back press build a fresh dialog,
                    // with a new random neutral button and the current ad.
                    builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }
                    });

                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the Activity back handling directly, bypassing this override
                            // so the dialog is not shown again, and then passes the back press to
                            // StartApp.
                            SMSListInsideCategoryActivity.super.onBackPressed();
                            StartAppAd.onBackPressed(SMSListInsideCategoryActivity.this);
                        }
                    });
                    // nextInt may return a negative number, but num % 2 is 0 for every even value.
                    // About half of freshly built dialogs therefore offer rating and half link to
                    // the other app.
                    Random random = new Random();
                    int num = random.nextInt();
                    if (num % 2 == 0) {
                        builder.setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitDialog.dismiss();
                                exitDialog = null;
                                AppLinkHelper.rateApp(SMSListInsideCategoryActivity.this, AppCategory.Category.MOTIVATIONAL);
                            }
                        });
                    } else {
                        builder.setNeutralButton("Love Messages", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitDialog.dismiss();
                                exitDialog = null;
                                AppLinkHelper.openAppPage(SMSListInsideCategoryActivity.this, AppCategory.Category.LOVEMESSAGE);
                            }
                        });
                    }
                    exitDialog = builder.create();
                    exitDialog.show();
                }
            } else {
                // With no visible list fragment, back skips the dialog entirely.
                StartAppAd.onBackPressed(SMSListInsideCategoryActivity.this);
                super.onBackPressed();
            }
        }
    }

    /**
     * A {@link ListFragment} that implements LoaderCallbacks and asynchronously
     * loads pages of quotes from a cursor into a cursor adapter.
     */
    public static class ThrottledLoaderListFragment extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener, AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Binds the rows of the current page. Its cursor comes from loader 0 through swapCursor.
         */
        private SmsCursorAdapter cursorAdapter;
        private SharedPreferences prefs;
        List<String> themeNames;
        ArrayAdapter<String> themeAdapter;
        ArrayAdapter<String> navigationAdapter;
        /**
         * Spinner labels such as "1 - 50". This list backs navigationAdapter, so buildPageLabels
         * refills it in place rather than replacing it.
         */
        List<String> pageLabels = new ArrayList<String>();
        private ListView listView;
        private String loaderTag = "LoaderCursor";

        public ThrottledLoaderListFragment() {
            themeNames = new ArrayList<String>();
        }

        /**
         * Handles both arrows. Each accepted step moves pageIndex and offset together by one page
         * of 50, rebuilds pagedUri from categoryUri and restarts loader 0. A step past either end
         * is undone and that arrow is removed.
         */
        private View.OnClickListener pageClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.nextPage:
                        Log.w(LogTags.TAG, "navigation = " + pageIndex + " total = " + pageLabels.size());
                        // The index is incremented first and undone below if it runs past the last
                        // label. With 3 labels, pageIndex 2 becomes 3, fails the check and goes
                        // back to 2.
                        pageIndex += 1;
                        if (pageIndex < pageLabels.size()) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(pageIndex);
                            // The next arrow is hidden here, and onScroll later decides its
                            // visibility again from offset and totalCount.
                            if (offset + 50 <= totalCount) {
                                nextPageButton.setVisibility(View.INVISIBLE);
                            }
                            // For example, offset 50 becomes 100 and pagedUri ends in
                            // "/limit/100".
                            offset += 50;
                            // Rebuilt before reloadCursor because loader 0 reads pagedUri when it
                            // is created.
                            pagedUri = Uri.parse(categoryUri.toString() + "/limit/" + offset);
                            reloadCursor();
                            previousPageButton.setVisibility(View.VISIBLE);
                        } else {
                            pageIndex -= 1;
                            nextPageButton.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.previousPage:

                        // The index is decremented first. At page 0 this gives -1, so the else
                        // branch restores 0 and removes the previous arrow.
                        pageIndex -= 1;
                        // pageIndex already holds the target page when the spinner is moved, so
                        // the navigation listener sees no change and does not start a second
                        // reload. The next case relies on the same order.
                        if (pageIndex >= 0) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(pageIndex);
                            nextPageButton.setVisibility(View.INVISIBLE);
                            if (offset < 50) //disabling previous arrow for page 1
                                previousPageButton.setVisibility(View.INVISIBLE);
                            // The guard keeps offset at 0 or above. From offset 50 it becomes 0,
                            // and from 0 it stays 0.
                            if (offset >= 50) {

                                offset = offset - 50;
                            }
                            pagedUri = Uri.parse(categoryUri.toString() + "/limit/" + offset);
                            reloadCursor();
                        } else {
                            pageIndex += 1;
                            previousPageButton.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        };

        @Override
        public void onSaveInstanceState(Bundle outState) {

            // Only the page index is saved. onActivityCreated recomputes offset and pagedUri from
            // it.
            outState.putInt("msg", pageIndex);
            super.onSaveInstanceState(outState);
        }

        /**
         * Restarts loader 0 on the activity's loader manager, reached through appContext. The old
         * page query is discarded and a new one is built from the current pagedUri.
         */
        private void reloadCursor() {

            final AppCompatActivity appCompatActivity = (AppCompatActivity) appContext;
            appCompatActivity.getSupportLoaderManager().restartLoader(0, null, this);
        }

        @Override
        public void onAttach(Context context) {

            super.onAttach(context);
            // Registers for preference changes. The handler checks only the "whichtheme" key.
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }


        @Override
        public void onViewCreated(android.view.View view, Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * Binds rows from its own reference to the current cursor rather than through the default
         * column mapping. getView inflates or reuses a row, fills in the quote, author and
         * bookmark state, and wires the heart and text clicks.
         */
        class SmsCursorAdapter extends SimpleCursorAdapter {
            private final String logTag = "SMSCatListViewAdapter";
            /**
             * Read once when the adapter is built, so a changed text size applies only when the
             * fragment creates a new adapter.
             */
            private final int textSize;
            String quote;
            SharedPreferences prefs;
            private Context context;
            /**
             * Kept in step with the adapter's cursor by swapCursor, because getView and the click
             * handlers move this cursor directly.
             */
            private Cursor cursor;
            LayoutInflater inflater;

            public SmsCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {

                super(context, layout, c, from, to, flags);
                prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                this.context = context;
                this.cursor = c;
                inflater = LayoutInflater.from(context);
                textSize = prefs.getInt("textSize", 20);

            }

            @Override
            public Cursor swapCursor(Cursor c) {

                this.cursor = c;
                return super.swapCursor(c);
            }

            /**
             * The ViewHolder stored as the row's tag caches the child views, so recycled rows skip
             * findViewById. Any exception while binding is logged, and the row view is returned as
             * it stands.
             */
            @Override
            public View getView(int position, View v, ViewGroup parent) {

                prefs.getInt("whichtheme", 0);
                ViewHolder myholder;

                try {
                    if (v == null) {


                        v = inflater.inflate(R.layout.sms_list_inside_category, parent, false);

                        myholder = new ViewHolder();
                        myholder.contentView = (TextView) v.findViewById(R.id.content);
                        myholder.authorView = (TextView) v.findViewById(R.id.author);
                        myholder.itemLayout = (RelativeLayout) v.findViewById(R.id.sms_list_parent_layout);
                        myholder.favView = (ImageView) v.findViewById(R.id.favSms);
                        myholder.newView = (ImageView) v.findViewById(R.id.newSms);
                        myholder.favView.setClickable(true);
                        v.setTag(myholder);

                    } else {

                        myholder = (ViewHolder) v.getTag();
                    }

                    cursor.moveToPosition(position);

                    // A value of 1 means bookmarked and shows the filled heart. Any other value
                    // shows the outline.
                    int bmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
                    if (bmark == 1) {

                        myholder.favView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.ic_favorite_brown_600_36dp));
                    } else
                        myholder.favView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));

                    // The new-item marker is always hidden.
                    myholder.newView.setVisibility(View.INVISIBLE);
                    // Stored on every bind because a recycled row is reused for other positions,
                    // and the click handlers read the position from the holder.
                    myholder.position = position;

                    quote = cursor.getString(cursor.getColumnIndex("quote"));

                    myholder.contentView.setText(LogTags.htmlToPlainText(quote));
                    myholder.contentView.setTextSize(textSize);
                    // Long-pressing the quote text opens the activity's context menu.
                    myholder.contentView.setOnCreateContextMenuListener(getActivity());

                    String author = cursor.getString(cursor.getColumnIndex("author"));

                    // A null author clears the text a reused row last had.
                    if (author != null) {
                        myholder.authorView.setText("- " + author);
                    } else myholder.authorView.setText("");

                    // Toggles the bookmark of the tapped row. The holder is read from the heart's
                    // grandparent, so the heart must stay two levels below the row view that
                    // carries the tag. The icon and toast change only when the provider reports at
                    // least one updated row.
                    View.OnClickListener favClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (v.getId() == R.id.favSms) {
                                ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent()).getTag();
                                int position = holder.position;
                                cursor.moveToPosition(position);
                                int bookmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
                                if (bookmark == 0) {

                                    bookmark = 1;
                                    if (updateBookmark(position, bookmark) > 0) {

                                        v.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.ic_favorite_brown_600_36dp));
                                        Toast.makeText(appContext, "Bookmark Set!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    bookmark = 0;
                                    if (updateBookmark(position, bookmark) > 0) {
                                        v.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));
                                        Toast.makeText(appContext, "Bookmark Removed!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The page is reloaded so the next tap reads the new value.
                                reloadCursor();
                            }
                        }
                    };

                    myholder.favView.setOnClickListener(favClickListener);

                    // Opens the tapped quote in showQuoteActivity, first showing the shared
                    // interstitial if one has loaded. The holder comes from the text view's direct
                    // parent. The row position is passed with offset as catPosition, so the fourth
                    // row on page three sends position 3 and catPosition 100.
                    View.OnClickListener rowclickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (BaseAdActivity.interstitialAd != null && BaseAdActivity.interstitialAd.isLoaded())
                                BaseAdActivity.interstitialAd.show();

                            ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
                            // The forwarded click and pressed state give the whole row touch
                            // feedback.
                            holder.itemLayout.performClick();
                            holder.itemLayout.setPressed(true);

                            int position = holder.position;
                            try {

                                // If showQuoteActivity is already in the task, CLEAR_TOP with
                                // SINGLE_TOP clears the activities above it and hands it this
                                // intent instead of creating another copy.
                                appContext.startActivity(new Intent(appContext,
                                        showQuoteActivity.class)
                                        .putExtra("position", position)
                                        .putExtra("catid", 0)
                                        .putExtra("catPosition", offset)
                                        .putExtra("cat_name", categoryName)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            } catch (CursorIndexOutOfBoundsException e) {

                                Toast.makeText(context, "Something Odd happened! Plz try again!", Toast.LENGTH_SHORT).show();
                            }


                        }
                    };

                    // Both text views open the quote. The heart has its own listener.
                    myholder.contentView.setOnClickListener(rowclickListener);
                    myholder.authorView.setOnClickListener(rowclickListener);
                } catch (Exception ex) {

                    ex.printStackTrace();
                    if (LogTags.DEBUG)
                        Log.w(logTag, ex.toString());
                }
                return v;
            }

            /**
             * Writes the new bookmark value for the row at position. It reads the row's _id from
             * the cursor, then updates through ".../smsfav/<id>" with a matching _ID selection. It
             * returns the provider's updated-row count, or 0 when any step throws, and callers
             * treat 0 as failure.
             */
            private int updateBookmark(int position, int bookmark) {

                int result = 0;
                try {
                    ContentValues values = new ContentValues();
                    cursor.moveToPosition(position);
                    int index = cursor.getColumnIndex("_id");
                    int id = cursor.getInt(index);


                    values.put("bookmark", bookmark);
                    Uri smsQuoteUri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smsfav/" + id);
                    result = appContext.getContentResolver().update(smsQuoteUri, values,
                            BaseColumns._ID + "=" + id, null);
                } catch (Exception ex) {
                    Log.w(logTag, "sendSmsHandler handler " + ex.getMessage());
                }
                return result;
            }


            /**
             * One instance per inflated row. position is refreshed on every bind.
             */
            public class ViewHolder {

                public TextView contentView;
                public TextView authorView;
                public ImageView favView;
                public ImageView newView;
                public int position;
                RelativeLayout itemLayout;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if (key.equals("whichtheme")) {
                if (isAdded()) {

                }
            }
        }

        /**
         * Wires the list (adapter, scroll listener and header), the arrows and the action-bar
         * spinner, then starts loader 1. Paging begins only when loader 1 finishes, because that
         * callback restarts loader 0.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
            listView = getListView();
            // Starts with no cursor. The first page arrives through onLoadFinished.
            cursorAdapter = new SmsCursorAdapter(getActivity(), R.layout.sms_list_inside_category, null,
                    SMSContentProvider.quoteProjection, new int[]{R.id.content}, 0);
            listView.setDivider(getResources().getDrawable(android.R.color.transparent));
            // Puts 5 dp of transparent gap between rows, converted to pixels for the screen
            // density.
            listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            if (listView != null) {
                listView.setAdapter(cursorAdapter);
                listView.setOnScrollListener(this);
            }

            // Header row linking to the picture-quote screen. As a header it sits above the quotes
            // and counts toward the item total that onScroll receives.
            View v = LayoutInflater.from(appContext).inflate(R.layout.listview_header_image_quote, null, false);

            LinearLayout wallpaperLayout = (LinearLayout) v.findViewById(R.id.wllpaperLayout);
            wallpaperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {


                    startActivity(new Intent(appContext, QuotesListActivity.class));
                }
            });
            getListView().addHeaderView(v);
            //Set the nav button onClick Listeners from declared above
            nextPageButton.setOnClickListener(pageClickListener);
            previousPageButton.setOnClickListener(pageClickListener);

            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            themeNames.add("Dark Theme");
            themeNames.add("Light Theme");

            final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            final ActionBar actionBar = appCompatActivity.getSupportActionBar();

            themeAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
                    android.R.layout.simple_spinner_dropdown_item, themeNames);

            //Fill the spinner for navigation from the page labels
            navigationAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(), android.R.layout.simple_spinner_item, pageLabels);

            // Loader 1 counts the whole category. Its onLoadFinished builds the spinner labels and
            // restarts loader 0 for the current page.
            appCompatActivity.getSupportLoaderManager().initLoader(1, null, this);


            // Choosing a different page in the spinner sets offset to pageIndex * 50 (item 2 gives
            // offset 100), rebuilds pagedUri and reloads. Reselecting the current page returns
            // false and changes nothing.
            final ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {


                    boolean found = false;
                    if (pageIndex != itemPosition) {

                        pageIndex = itemPosition;
                        actionBar.setSelectedNavigationItem(pageIndex);
                        actionBar.setSelectedNavigationItem(pageIndex);
                        offset = pageIndex * 50;
                        pagedUri = Uri.parse(categoryUri.toString() + "/limit/" + offset);
                        reloadCursor();
                        found = true;
                    }

                    return found;

                }
            };

            //Set hasoptions true to notify that the activity will have its options menu
            setHasOptionsMenu(true);
            actionBar.setTitle("Success Quotes");
            actionBar.setSubtitle(null);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            navigationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // List navigation replaces the title area with the page spinner backed by pageLabels.
            actionBar.setListNavigationCallbacks(navigationAdapter, mOnNavigationListener);

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            //To handle change in orientation, restore the last viewed page


            if (savedInstanceState != null) {

                // The restored page is loaded from its own offset; the spinner shows it once
                // loader 1 has built the page labels.
                pageIndex = savedInstanceState.getInt("msg", 0);
                // For example, a saved page 3 gives offset 150 and a pagedUri ending in
                // "/limit/150".
                offset = pageIndex * 50;
                pagedUri = Uri.parse(categoryUri.toString() + "/limit/" + offset);

                actionBar.setSelectedNavigationItem(pageIndex);
            } else actionBar.setSelectedNavigationItem(pageIndex);

        }

        /**
         * The search box hands a submitted query to SearchSmsActivity. Typing alone does nothing.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            //Inflate the menu xml
            inflater.inflate(R.menu.sms_list_menu, menu);
            ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    startActivity(new Intent(appContext, SearchSmsActivity.class).putExtra("query_string", query));
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            super.onCreateOptionsMenu(menu, inflater);


        }

        /**
         * Every case ends by calling the superclass handler.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {


                case R.id.help:

                    startActivity(new Intent(appContext, FavoriteQuoteList.class));
                    break;

                case R.id.textSettings:
                    // Passes the package name plus "_preferences", which is the file
                    // getDefaultSharedPreferences uses. The text size set there is therefore the
                    // one the adapter reads.
                    startActivity(new Intent(appContext, SmsTextSizePreference.class)
                            .putExtra("PREF_FILE_KEY", appContext.getPackageName() + "_preferences"));
                    break;

                case R.id.notification:
                    // delayArray and delays are parallel arrays. The label at index which is
                    // stored as delays[which] milliseconds, so "2 hours" stores 7,200,000. The
                    // largest value, 86,400,000, fits in an int.
                    final CharSequence[] delayArray = {"OFF", "15 mins", "30 mins", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours", "24 hours"};
                    final Integer[] delays = {0, 1000 * 60 * 15, 1000 * 60 * 30, 1000 * 60 * 60, 1000 * 60 * 60 * 2, 1000 * 60 * 60 * 3, 1000 * 60 * 60 * 6, 1000 * 60 * 60 * 12, 1000 * 60 * 60 * 24};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(appContext);
                    builder.setTitle("Make your selection");
                    builder.setItems(delayArray, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                            prefs.edit().putInt("notification_time", delays[which]).apply();
                            dialog.dismiss();
                            if (which == 0) //No notofications
                                Toast.makeText(appContext, "Notifications are turned OFF!", Toast.LENGTH_SHORT).show();
                            // Rescheduled at once, so the new interval, or OFF, takes effect
                            // immediately.
                            scheduleNotification();
                        }
                    });
                    builder.create().show();
                    break;
                //From here all the intents are for inter app communication
                case R.id.omg:

                    // When the package is installed, its component is launched directly. A
                    // SecurityException from that launch falls back to an upgrade prompt, and a
                    // missing package gets an install prompt.
                    if (isPackageInstalled(getString(R.string.component_scheduler_omg))) {

                        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
                        launchIntent.setComponent(new ComponentName(getString(R.string.component_scheduler_omg),
                                getString(R.string.component_class_scheduler_omg)));
                        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(launchIntent);
                        } catch (SecurityException e) {

                            e.printStackTrace();
                            showInstallPrompt("OMG Facts!", "Upgrade OMG Facts!", getString(R.string.market_omg), R.drawable.omg);
                        }

                    } else {

                        showInstallPrompt("OMG Facts!", "Install OMG Facts!", getString(R.string.market_omg), R.drawable.omg);
                    }
                    break;

                // Always prompts, with no installed check.
                case R.id.pickup:
                    showInstallPrompt("Flirt Quotes!", "Install Quotes! Flirt Quotes ", getString(R.string.market_pickuplines),
                            R.drawable.pickuplines);
                    break;

                case R.id.bible:

                    // Follows the same launch-or-prompt pattern as the OMG item, but both
                    // fallbacks show the upgrade message.
                    if (isPackageInstalled(getString(R.string.component_scheduler_bible))) {

                        Intent launchTamilBible = new Intent(Intent.ACTION_MAIN, null);
                        launchTamilBible.setComponent(new ComponentName(getString(R.string.component_scheduler_bible),
                                getString(R.string.component_class_scheduler_bible)));
                        launchTamilBible.setAction(Intent.ACTION_MAIN);
                        launchTamilBible.addCategory(Intent.CATEGORY_DEFAULT);
                        launchTamilBible.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(launchTamilBible);
                        } catch (SecurityException e) {

                            e.printStackTrace();
                            showInstallPrompt("Holy Bible Quotes!", "Upgrade Holy Bible Quotes!", getString(R.string.market_bible), R.drawable.bible);

                        }

                    } else {

                        showInstallPrompt("Holy Bible Quotes!", "Upgrade Holy Bible Quotes!", getString(R.string.market_bible),
                                R.drawable.bible);
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Shows a yes/no dialog. Yes opens the market URI with ACTION_VIEW, and a toast appears if
         * no activity can handle it. No just closes the dialog.
         */
        private void showInstallPrompt(String title, String message, final String market, int icon) {

            new android.app.AlertDialog.Builder(appContext)
                    .setTitle(title)
                    .setIcon(this.getResources().getDrawable(icon))
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent marketIntent = null;
                            try {
                                marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(market));
                                startActivity(marketIntent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(appContext, "Is Android Play Store Installed?", Toast.LENGTH_SHORT).show();

                            }
                        }

                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            }).show();
        }

        /**
         * Returns true unless the package manager throws NameNotFoundException for the name.
         */
        public boolean isPackageInstalled(String packagename) {

            boolean installed = true;
            PackageManager pm = appContext.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        /**
         * Loader 1 queries the whole category, and loader 0 queries the current page at pagedUri
         * as it stands when the loader is created. Any other id gets null.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            if (LogTags.DEBUG)
                Log.w(loaderTag, "in on create loader - " + id);
            if (id == 1)
                return new CursorLoader(appContext, categoryUri,
                        SMSContentProvider.quoteProjection, null, null, null);
            else if (id == 0) {
                return new CursorLoader(appContext, pagedUri,
                        SMSContentProvider.quoteProjection, null, null, null);
            } else return null;
        }

        /**
         * For loader 1 the cursor is used only for its count. For example, 120 rows give the
         * labels "1 - 50", "51 - 100" and "101 - 120", after which the spinner is moved to
         * pageIndex and loader 1 is reset. Any other loader's cursor becomes the adapter's page.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            if (LogTags.DEBUG)
                Log.w(loaderTag, "in onLoadFinished - " + loader.getId());
            if (loader.getId() == 1) {
                final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                // Restarted here so the visible page is loaded once the count is known.
                appCompatActivity.getSupportLoaderManager().restartLoader(0, null, this);
                totalCount = cursor.getCount();
                buildPageLabels(totalCount);
                navigationAdapter.notifyDataSetChanged();
                // Reapplies the saved or current page now that the spinner has labels.
                appCompatActivity.getSupportActionBar().setSelectedNavigationItem(pageIndex);
                loader.reset();
            } else {
                cursorAdapter.swapCursor(cursor);
                // The list appears with animation only when the fragment is resumed.
                if (isResumed()) {
                    setListShown(true);
                } else {
                    setListShownNoAnimation(true);
                }
            }
        }


        /**
         * Keeps the arrows out of the way while the user reads. Past the sixth item both arrows
         * hide, and they return within 5 items of the list's end. Near the top they are shown.
         * Each arrow reappears only if a page exists in its direction: next needs offset + 50 <=
         * totalCount, and previous needs offset >= 50.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem > 5) {
                if (nextPageButton.getVisibility() != View.INVISIBLE)
                    nextPageButton.setVisibility(View.INVISIBLE);
                if (previousPageButton.getVisibility() != View.INVISIBLE)
                    previousPageButton.setVisibility(View.INVISIBLE);

                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    if (offset + 50 <= totalCount && nextPageButton.getVisibility() != View.VISIBLE)
                        nextPageButton.setVisibility(View.VISIBLE);
                    if (offset >= 50 && previousPageButton.getVisibility() != View.VISIBLE)
                        previousPageButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (nextPageButton.getVisibility() != View.VISIBLE && offset + 50 <= totalCount)
                    nextPageButton.setVisibility(View.VISIBLE);
                if (previousPageButton.getVisibility() != View.VISIBLE && offset >= 50)
                    previousPageButton.setVisibility(View.VISIBLE);
            }
            // This check runs last and overrides the ones above. With totalCount 120 and offset
            // 100, 150 >= 120 hides next. It also hides next on an exact last full page, such as
            // offset 50 with totalCount 100.
            if (offset + 50 >= totalCount)
                nextPageButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

            // Drops the cursor reference so the adapter stops reading a cursor that the loader is
            // releasing.
            cursorAdapter.swapCursor(null);
        }

        /**
         * This method builds the labels for Spinner based on the total cursor size
         */
        private void buildPageLabels(int size) {

            // endIndex starts at 1, so a size under 50 is labelled from 1. A size of 30 gives "1 -
            // 30".
            int endIndex = 1;
            pageLabels.clear();
            // Pages hold 50 rows. A size of 120 gives 2 full pages, "1 - 50" and "51 - 100",
            // leaving endIndex at 101, and the remainder of 20 then adds "101 - 120". A size of
            // 100 gives exactly two labels, and a size of 0 gives none.
            int pages = size / 50;
            if (pages > 0) {
                for (int i = 1; i <= pages; i++) {
                    endIndex = i * 50 + 1;
                    int startIndex = endIndex - 50;
                    pageLabels.add(startIndex + " - " + (endIndex - 1));
                }
            }
            int remainder = size % 50;
            if (remainder != 0) {
                pageLabels.add(endIndex + " - " + (endIndex + remainder - 1));
            }
        }
    }
}
