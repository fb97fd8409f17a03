/*
 * Displays one quote read from the quotes content provider, styled with the text size and colours
 * kept in default shared preferences. onCreate binds the two text views before calling showQuote,
 * because showQuote writes into those fields. onNewIntent calls showQuote again, so a screen that
 * is reused redraws with the new extras.
 */
package com.dorrolor.motivationalquotes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dorrolor.motivationalquotes.R;
import com.dorrolor.motivationalquotes.providers.SMSContentProvider;

import unnamed.LogTags;

/**
 * Shows one quote of category 0: row catPosition + position, where the list passes the page offset
 * as catPosition and the notification and the widget pass the row alone as position.
 */
public class showQuoteActivity extends AppCompatActivity {

    private TextView quoteView;
    private TextView authorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_quote);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        quoteView = (TextView) findViewById(R.id.quoteText);
        authorView = (TextView) findViewById(R.id.quoteAuthor);
        showQuote(getIntent());
    }

    /**
     * The screen is opened with CLEAR_TOP | SINGLE_TOP, so an open screen gets the next quote here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showQuote(intent);
    }

    private void showQuote(Intent intent) {
        String title = intent.getStringExtra("cat_name");
        getSupportActionBar().setTitle(title != null ? title : "Quote");

        // Preferences are read on each call, so a size or colour change made elsewhere shows the
        // next time a quote opens. The defaults apply until a key is first written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        quoteView.setTextSize(prefs.getInt("textSize", 20));
        quoteView.setTextColor(prefs.getInt("textColor", Color.DKGRAY));
        authorView.setTextColor(prefs.getInt("textColor", Color.DKGRAY));
        findViewById(R.id.quoteLayout).setBackgroundColor(prefs.getInt("backgroundColor", Color.rgb(214, 228, 225)));

        // Both extras default to 0, so an intent with neither extra shows the first row. For
        // example, catPosition 10 and position 3 read row 13.
        int row = intent.getIntExtra("catPosition", 0) + intent.getIntExtra("position", 0);
        Cursor c = getContentResolver().query(
                Uri.parse("content://com.dorrolor.motivationalquotes.providers.smscontentprovider/smscategory/0"),
                SMSContentProvider.quoteProjection, null, null, null);
        if (c == null) {
            return;
        }
        // moveToPosition returns false for a row past the end or below zero, and then both views
        // keep whatever text they held before.
        if (c.moveToPosition(row)) {
            quoteView.setText(LogTags.htmlToPlainText(c.getString(c.getColumnIndex("quote"))));
            String author = c.getString(c.getColumnIndex("author"));
            // A null author gives an empty line rather than a lone dash.
            authorView.setText(author != null ? "- " + author : "");
        }
        c.close();
    }
}
