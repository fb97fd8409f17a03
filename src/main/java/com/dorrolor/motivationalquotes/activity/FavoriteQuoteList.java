/*
 * Shows the quotes whose bookmark column is 1 in a list. Each row has a heart that toggles the
 * bookmark, and a long press on the quote text opens a menu that shares or copies it. The activity
 * places FavoriteListFragment, whose CursorLoader queries the content provider. Each finished
 * cursor goes to FavoriteListAdapter, which stores it in the static cursor field that the
 * activity's menu code also reads. A heart click writes the new bookmark value through the content
 * resolver and restarts the loader, so an un-bookmarked quote drops out on the next load.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;

import unnamed.BaseAdActivity;
import unnamed.LogTags;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

/**
 * The fragment casts its host to AppCompatActivity to reach the support LoaderManager, so this
 * activity must remain one.
 */
public class FavoriteQuoteList extends BaseAdActivity {

	/**
	 * Shared by the activity and its list adapter. The adapter sets it on every cursor swap and
	 * moves it in getView and on heart clicks, so the context menu moves it back to the pressed row.
	 */
	static Cursor cursor;
	/**
	 * The position of the row whose quote was long-pressed, kept as the quote view's tag.
	 */
	private int menuPosition;
	private static ProgressDialog progressDialog;
	
	private String tag = "FavoriteList"; 
	
	public FavoriteQuoteList() {
		super();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The tag is the row position set in getView; the cast assumes only the adapter's quote
		// views register for this menu.
		menuPosition = (Integer) view.getTag();
		menu.setHeaderTitle("Message Options");
		// Item ids 0 and 1 are the cases matched in onContextItemSelected, so both sides must be
		// renumbered together.
		menu.add(0, 0, 0, "Share");
		menu.add(0, 1, 1, "Copy Quote");
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Binding rows moves the shared cursor, so it must be put back on the pressed row before
		// any column is read.
		cursor.moveToPosition(menuPosition);
		StringBuilder content = new StringBuilder();
		content.append(LogTags.htmlToPlainText(cursor.getString(cursor
				.getColumnIndex("quote"))));

		String author = cursor.getString(cursor.getColumnIndex("author"));
		// A null author adds nothing; otherwise the text reads, for example, "Q - A".
		if (author != null) {
			content.append(" - " + author);
		}

		switch (item.getItemId()) {
		case 0:

			// The system chooser lets the user pick which app receives the plain text.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					LogTags.htmlToPlainText(content.toString()));
			startActivity(Intent.createChooser(sendIntent, "Share..."));

			break;
		case 1:

			// The older android.text.ClipboardManager is what the deprecation suppression on this
			// method covers.
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(LogTags.htmlToPlainText(content.toString()));
			Toast.makeText(this, "Copied!", Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		// On recreation the fragment manager restores the fragment itself, so adding it again here
		// would stack a second list.
		if (savedInstanceState == null) {
			// During initial setup, plug in the list fragment.
			FavoriteListFragment smsFavListFragment = new FavoriteListFragment();

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.selection_fragment, smsFavListFragment,
					"FavListFragment");
			ft.commit();

		}

		// The banner goes into adLayoutParent through the inherited loadBannerAd.
		loadBannerAd((LinearLayout) findViewById(R.id.adLayoutParent));

		ActionBar bar = getSupportActionBar();
		bar.setTitle("Favorite Quotes");
		bar.setSubtitle(null);
		bar.setDisplayShowTitleEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate just finishes this activity, returning to whichever
		// screen started it.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * This is a framework ListFragment, yet it drives its loaders through the host's support
	 * LoaderManager, because the loader types it uses are the support ones.
	 */
	public static class FavoriteListFragment extends ListFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<Cursor> {

		/**
		 * The query URI for favorites; onCreateLoader narrows it to bookmarked rows.
		 */
		final Uri uri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smsfav");
		FavoriteListAdapter adapter;

		public FavoriteListFragment() {

		}

		/**
		 * This uses the same support LoaderManager and id 2 as initLoader, so the existing loader
		 * is replaced and re-queried instead of a second one being started.
		 */
		private void reloadCursor() {
			((AppCompatActivity) getActivity())
					.getSupportLoaderManager().restartLoader(2, null, this);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter starts with no cursor, so rows appear only once onLoadFinished swaps one
			// in.
			adapter = new FavoriteListAdapter(getActivity(),
					R.layout.category_row, null,
					SMSContentProvider.quoteProjection, new int[] { R.id.content }, 0);
			setListAdapter(adapter);

			setEmptyText("No data.");

			// We have a menu item to show in action bar.
			setHasOptionsMenu(true);

			// Start out with a progress indicator.
			setListShown(false);
			final ListView listView = getListView();
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setDivider(getResources().getDrawable(
					android.R.color.transparent));
			// Five dp are converted to pixels for the current screen; for example, a density of
			// 2.0 gives 10 px.
			listView.setDividerHeight((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics()));

			// Prepare the loader. Either re-connect with an existing one,
			// or start a new one.
			((AppCompatActivity) getActivity()).getSupportLoaderManager().initLoader(2, null, this);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			// Only rows with bookmark=1 are selected, with no sort order, so rows arrive in
			// whatever order the provider returns.
			CursorLoader cursorLoader = new CursorLoader(getActivity(),
					uri, SMSContentProvider.quoteProjection, "bookmark=1",
					null, null);

			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// swapCursor, unlike changeCursor, leaves closing the old cursor to the loader that
			// owns it.
			adapter.swapCursor(data);

			// The reveal is animated only when the fragment is resumed; during creation the list
			// appears at once.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The cursor is dropped before the loader closes it, which also sets the static cursor
			// field to null.
			adapter.swapCursor(null);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {

		}

		/**
		 * Rows are bound in getView rather than through the base class's column-to-view mapping,
		 * and every cursor the adapter receives is copied into the static cursor field.
		 */
		class FavoriteListAdapter extends SimpleCursorAdapter {

			SharedPreferences preferences;
			LayoutInflater inflater;
			private Context context;

			Resources resources;
			private final int textSize;

			private final String logTag = "SMSCatListViewAdapter";
			View.OnClickListener clickListener;

			public FavoriteListAdapter(Context context, int layout, Cursor c,
					String[] from, int[] to, int flags) {
				super(context, layout, c, from, to, flags);

				preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				cursor = c;
				this.context = context;

				resources = getActivity().getResources();
				inflater = LayoutInflater.from(context);
				// The text size is read once here, defaulting to 20, so a changed preference shows
				// only after a new adapter is built.
				textSize = preferences.getInt("textSize", 20);

			}

			@Override
			public Cursor swapCursor(Cursor c) {

				// This keeps the static cursor on the adapter's current data, so the context menu
				// reads the same rows the list shows.
				cursor = c;
				
				return super.swapCursor(c);

			}

			// Create a new view. (the initial view for first n number of rows)
			// Bind that view to the data. (for each row requested)

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				try {

					FavoriteViewHolder holder;

					// A recycled row already carries its holder as the tag, so the findViewById
					// lookups run only for newly inflated rows.
					if (convertView == null) {

						convertView = inflater.inflate(
								R.layout.sms_list_inside_category, parent,
								false);
						holder = new FavoriteViewHolder();

						holder.quoteText = (TextView) convertView
								.findViewById(R.id.content);
						holder.authorText = (TextView) convertView
								.findViewById(R.id.author);
						holder.layout = (RelativeLayout) convertView
								.findViewById(R.id.sms_list_parent_layout);
						holder.favIcon = (ImageView) convertView
								.findViewById(R.id.favSms);
						holder.newIcon = (ImageView) convertView
								.findViewById(R.id.newSms);

						holder.favIcon.setClickable(true);
						convertView.setTag(holder);
					} else {
						holder = (FavoriteViewHolder) convertView.getTag();
					}

					holder.position = position;
					// Every column read below depends on this position of the shared cursor.
					cursor.moveToPosition(position);
					
					int bookmark = cursor.getInt(cursor
							.getColumnIndex("bookmark"));
					
					
					// Any bookmark value other than 1 shows the outline heart.
					if (bookmark == 1) {
						holder.favIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_brown_600_36dp));
					} else {
						holder.favIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));
					}
					
					holder.newIcon.setVisibility(View.INVISIBLE);

					holder.position = position;

					String quote = cursor.getString(cursor
							.getColumnIndex("quote"));
					holder.quoteText.setText(LogTags.htmlToPlainText(quote));
					holder.quoteText.setTextSize(textSize);
					// The long press opens the activity's context menu, and the position tag tells
					// that menu which row to read.
					holder.quoteText.setOnCreateContextMenuListener(getActivity());
					holder.quoteText.setTag(position);

					String author = cursor.getString(cursor
							.getColumnIndex("author"));
					// A null author clears the text, so a recycled row does not keep the previous
					// row's author.
					if (author != null) {
						holder.authorText.setText("- " + author);
					} else {
						holder.authorText.setText("");
					}

					// A new listener is built for each bind, but it reads the position from the
					// row's holder at click time, so a recycled row is not tied to an old
					// position.
					clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (v.getId() == R.id.favSms) {
								// The heart's grandparent is the row view that holds the holder
								// tag, so this depends on the heart sitting exactly two levels
								// down in the row layout.
								FavoriteViewHolder containerHolder = (FavoriteViewHolder) ((View) v
										.getParent().getParent()).getTag();
								int pos = containerHolder.position;

								cursor.moveToPosition(pos);

								int bookmark = cursor
										.getInt(cursor
												.getColumnIndex("bookmark"));
								// The flag flips: 0 becomes 1, and any other value becomes 0.
								int isbook = 0;
								if (bookmark == 0) {
									isbook = 1;
								}

								boolean success = updateBookmark(pos,
										isbook) > 0;

								// The icon changes only when the provider reports at least one
								// updated row; a count of 0 leaves the heart as it was.
								if (success) {
									// data has changed so reload the cursor
									if (isbook == 1) {

										v.setBackgroundDrawable(resources
												.getDrawable(R.drawable.ic_favorite_brown_600_36dp));
									} else {
										v.setBackgroundDrawable(resources
												.getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));
									}

									// Reloading re-runs the bookmark=1 query, so a quote that was
									// just un-bookmarked disappears from the list.
									FavoriteListFragment.this.reloadCursor();

								}
							}

						}
					};

					holder.favIcon.setOnClickListener(clickListener);

				} catch (Exception e) {

					// Any binding failure is only logged, and the row is still returned, possibly
					// only partly bound.
					if (LogTags.hasExtendedLevel)
						Log.w(logTag, e.toString());
					e.printStackTrace();
				}
				return convertView;
			}

			/**
			 * This reads the _id at the given position, writes the new bookmark value for that id
			 * and returns the provider's count of changed rows; an exception also yields 0.
			 */
			public int updateBookmark(Integer position, Integer isbook) {
				int success = 0;

				try {
					ContentValues values = new ContentValues();

					cursor.moveToPosition(position);
					int columnIndex = 0;
					columnIndex = cursor.getColumnIndex("_id");
					int smsId = cursor.getInt(columnIndex);
					values.put("bookmark", isbook);

					// The id appears in both the URI path and the selection; for example, id 42
					// gives the path smsfav/42 and the selection _id=42.
					Uri smsUpdateUri = Uri
							.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smsfav/"
									+ smsId);
					success = getActivity().getContentResolver().update(
							smsUpdateUri, values, "_id=" + smsId, null);

				} catch (Exception e) {
					Log.d(logTag,
							"sendSmsHandler handler " + e.getMessage());
				}

				return success;

			}

			/**
			 * Caches one row's views and the position it currently shows, which the heart's click
			 * listener reads.
			 */
			public class FavoriteViewHolder {

				public TextView quoteText;
				public TextView authorText;
				public ImageView favIcon;
				RelativeLayout layout;
				public int position;
				public ImageView newIcon;

			}

		}
	}
}
