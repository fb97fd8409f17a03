/*
 * Lists the quotes whose text contains the string passed in the query_string extra, with a heart
 * that toggles each bookmark and a character and message count per row. The activity keeps the
 * extra in a static field. SmsSearchListFragment's CursorLoader reads that field to build a LIKE
 * selection, sorted by sms_update_time with the newest first. Each loaded cursor goes to
 * SmsSearchAdapter, which stores it in the static cursor field read by the long-press menu that
 * shares or copies a quote. A heart click writes the new bookmark through the content resolver and
 * restarts the loader.
 */
package com.dorrolor.motivationalquotes.activity;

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
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;

import unnamed.BaseAdActivity;
import unnamed.LogTags;
import android.support.v4.content.CursorLoader;
import android.support.v4.app.ListFragment;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

public class SearchSmsActivity extends BaseAdActivity {

	/**
	 * Shared with the adapter, which repositions it during binding and clicks. The context menu
	 * moves it back to the pressed row.
	 */
	static Cursor cursor;
	/**
	 * The position of the row whose quote was long-pressed, kept as the quote view's tag.
	 */
	private int menuPosition;
	private static ProgressDialog progressDialog;

	/**
	 * The field is static because the nested static fragment cannot read the activity's instance
	 * fields; it must be set before the loader is created.
	 */
	private static String query;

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

		// The tag is the row position set in getView.
		menuPosition = (Integer) view.getTag();
		menu.setHeaderTitle("Message Options");
		menu.add(0, 0, 0, "Share");
		menu.add(0, 1, 1, "Copy message text");
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Binding rows moves the shared cursor, so it must return to the pressed row before
		// reading.
		cursor.moveToPosition(menuPosition);
		switch (item.getItemId()) {

		case 0:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// Only the quote text is shared, without the author, together with a fixed subject
			// line.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing with you...");
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							LogTags.htmlToPlainText(cursor.getString(cursor
									.getColumnIndex("quote"))));
			startActivity(Intent.createChooser(sendIntent, "Share..."));

			break;

		case 1:

			// The quote is copied as plain text, and no confirmation is shown.
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(LogTags.htmlToPlainText(cursor.getString(cursor
					.getColumnIndex("quote"))));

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
		setContentView(R.layout.sms_search_list);

		query = getIntent().getStringExtra("query_string");

		loadBannerAd((LinearLayout) findViewById(R.id.adLayoutParent));
	}

	/**
	 * This support ListFragment uses its own LoaderManager with loader id 3.
	 */
	public static class SmsSearchListFragment extends ListFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<Cursor> {

		SmsSearchAdapter adapter;

		final Uri uri = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/search");

		public SmsSearchListFragment() {

		}

		/**
		 * The same id as initLoader is used, so the running loader is replaced and the search
		 * re-runs.
		 */
		private void restartLoader() {

			getLoaderManager().restartLoader(3, null, this);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The adapter starts without a cursor, so rows appear after onLoadFinished.
			adapter = new SmsSearchAdapter(getActivity(),
					R.layout.category_row, null,
					SMSContentProvider.quoteProjection,
					new int[] { R.id.content }, 0);

			setListAdapter(adapter);

			setEmptyText("No data.");

			// We have a menu item to show in action bar.
			setHasOptionsMenu(true);

			setListShown(false);
			getListView().setCacheColorHint(getResources().getColor(R.color.transparent));

			getLoaderManager().initLoader(3, null, this);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			final Uri SEARCH_URI = Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/search");

			// Escape single quotes so the search text cannot break out of the LIKE pattern.
			String safeQuery = query == null ? null : query.replace("'", "''");

			// The selection matches the search text anywhere in the quote; for example, the query
			// it's becomes quote LIKE '%it''s%'.
			CursorLoader cursorLoader = new CursorLoader(
					getActivity(),
					SEARCH_URI, SMSContentProvider.quoteProjection,
					"quote LIKE '%" + safeQuery + "%'", null, "sms_update_time DESC");

			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

			adapter.swapCursor(data);
			// The reveal is animated only when the fragment is resumed; otherwise the list appears
			// at once.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

			// The cursor is dropped before the loader closes it, which also clears the static
			// cursor.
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
		 * Rows are bound in getView using their own layout, and every cursor the adapter receives
		 * is copied into the static cursor field.
		 */
		class SmsSearchAdapter extends SimpleCursorAdapter {

			SharedPreferences preferences;

			Resources resources;
			private final String logTag = "SMSCatListViewAdapter";

			View.OnClickListener clickListener;

			public SmsSearchAdapter(Context context, int layout, Cursor c,
					String[] from, int[] to, int flags) {
				super(context, layout, c, from, to, flags);

				preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());

				// The static cursor follows the adapter's data so the context menu reads the same
				// rows.
				cursor = c;

				resources = getActivity().getResources();
			}

			@Override
			public Cursor swapCursor(Cursor c) {

				cursor = c;
				return super.swapCursor(c);

			}

			// Create a new view. (the initial view for first n number of rows)
			// Bind that view to the data. (for each row requested)

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				try {

					SmsSearchViewHolder holder;

					// A recycled row already holds its holder as the tag, so the view lookups run
					// only once per inflated row.
					if (convertView == null) {

						LayoutInflater inflater = LayoutInflater
								.from(getActivity());
						convertView = inflater.inflate(R.layout.sms_list_item,
								parent, false);
						holder = new SmsSearchViewHolder();

						holder.quoteText = (TextView) convertView
								.findViewById(R.id.content);
						holder.charCountText = (TextView) convertView.findViewById(R.id.numOfChars);
						holder.favIcon = (ImageView) convertView
								.findViewById(R.id.favSms);

						holder.favIcon.setClickable(true);
						convertView.setTag(holder);
					} else {
						holder = (SmsSearchViewHolder) convertView.getTag();
					}

					holder.position = position;
					// Every column read below depends on this cursor position.
					cursor.moveToPosition(position);

					holder.quoteText.setOnCreateContextMenuListener(getActivity());
					holder.quoteText.setTag(position);

					int bookmark = cursor.getInt(cursor
							.getColumnIndex("bookmark"));
					// Any bookmark value other than 1 shows the outline heart.
					if (bookmark == 1) {
						holder.favIcon
								.setBackgroundDrawable(resources
										.getDrawable(R.drawable.ic_favorite_brown_600_36dp));
					} else {
						holder.favIcon
								.setBackgroundDrawable(resources
										.getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));
					}

					String quote = cursor.getString(cursor
							.getColumnIndex("quote"));

					holder.quoteText.setText(LogTags.htmlToPlainText(quote)
							.toString());
					
					// Characters are counted on the plain text, not on the HTML source.
					int textLength = LogTags.htmlToPlainText(quote).length();
					int msgNumber = 1;
					int bufferSize = LogTags.htmlToPlainText(quote).length();
					
					// one message holds 160 characters, each further part 152
					if (bufferSize > 160) {
						// For 400 characters, 240 remain after the first part, 88 after the second
						// and -64 after the third, so the label reads (400)/3; 160 characters or
						// fewer stay at 1.
						bufferSize = bufferSize - 160;
						
						while (bufferSize > 0) {
							msgNumber = msgNumber + 1;
							bufferSize = bufferSize - 152;
						}
					}
					holder.charCountText.setText("("+textLength+")/"+msgNumber);

					// The listener reads the row position from the holder at click time, so
					// recycling does not leave it on an old row.
					clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (v.getId() == R.id.favSms) {
								// The heart's grandparent must be the row view carrying the
								// holder, which ties this cast to the row layout's nesting.
								SmsSearchViewHolder containerHolder = (SmsSearchViewHolder) ((View) v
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
								// updated row.
								if (success) {
									// data has changed so reload the cursor
									if (isbook == 1) {

										v.setBackgroundDrawable(resources
												.getDrawable(R.drawable.ic_favorite_brown_600_36dp));
									} else {
										v.setBackgroundDrawable(resources
												.getDrawable(R.drawable.ic_favorite_outline_brown_600_36dp));
									}

									// Restarting re-runs the search, so later binds read the
									// stored bookmark value.
									SmsSearchListFragment.this
											.restartLoader();

								}

							}

						}
					};

					holder.favIcon.setOnClickListener(clickListener);
					holder.secondFavIcon.setOnClickListener(clickListener);

				} catch (Exception e) {

					// A binding failure is only logged, and the row is still returned.
					if (LogTags.hasExtendedLevel)
						Log.w(logTag, e.toString());
					e.printStackTrace();
				}
				return convertView;
			}

			/**
			 * This reads the _id at the given position, writes the new bookmark for that id and
			 * returns the provider's count of changed rows; an exception yields 0.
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

					// The update goes through the smsfav path, not the search path the loader
					// reads from.
					Uri smsUpdateUri = Uri
							.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smsfav/"
									+ smsId);
					success = getActivity().getContentResolver().update(
							smsUpdateUri, values, "_id=" + smsId, null);

				} catch (Exception e) {
					Log.d(logTag, "sendSmsHandler handler " + e.getMessage());
				}

				return success;

			}

			/**
			 * Caches one row's views and the position it shows, which the click listener reads.
			 */
			public class SmsSearchViewHolder {

				public TextView quoteText;
				public TextView charCountText;
				public ImageView favIcon;
				public int position;
				public ImageView secondFavIcon;
			}

		}
	}

}
