/*
 * Builds the picture-quote list from a string array resource and sends a tapped item's name to
 * another app. The tap listener stores the tapped item and opens a share sheet. The sheet reports
 * the chosen option through onShareOptionClick, which relies on selectedItem and shareSheet having
 * been set by that earlier tap. Options for a single app go through shareTo, which first checks
 * that the target package can take the intent. The last option goes through the system chooser
 * instead.
 */
package com.dorrolor.motivationalquotes.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.dorrolor.motivationalquotes.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemAdapter;
import unnamed.QuoteConfig;
import unnamed.QuoteItem;
import unnamed.RecyclerTapListener;
import unnamed.ShareListener;
import unnamed.ShareSheetFragment;

/**
 * Lists the picture quotes; a tap opens the share sheet for the tapped one.
 */
public class QuotesListActivity extends AppCompatActivity implements ShareListener {

    private ItemAdapter adapter;
    private QuoteItem selectedItem;
    private ShareSheetFragment shareSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Picture Quotes");

        // Picture n of the list is stored as quote_n_thumb.jpg, counting from 1.
        List<QuoteItem> items = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.picture_quotes);
        // Name n - 1 pairs with file number n. With three names, the third name gets the path
        // built from 3, and an empty array leaves the list empty.
        for (int n = 1; n <= names.length; n++) {
            QuoteItem item = new QuoteItem();
            item.name = names[n - 1];
            item.path = QuoteConfig.quotePrefix + n + QuoteConfig.thumbSuffix;
            items.add(item);
        }
        adapter = new ItemAdapter(this, items);

        RecyclerView list = (RecyclerView) findViewById(R.id.quotesList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is kept in a field because the share choice arrives later, in a
                // separate callback from the sheet.
                selectedItem = adapter.getItem(position);
                shareSheet = new ShareSheetFragment();
                shareSheet.show(getSupportFragmentManager(), "share");
            }
        }));
    }

    @Override
    public void onShareOptionClick(int viewId) {
        shareSheet.dismiss();
        // Subject and text both carry only the item's name as plain text; no picture is put into
        // the intent.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, selectedItem.name);
        send.putExtra(Intent.EXTRA_TEXT, selectedItem.name);
        // A view id that matches no case sends nothing, even though the sheet has already been
        // dismissed.
        switch (viewId) {
            case R.id.shareFacebook:
                shareTo(send, "com.facebook.katana");
                break;
            case R.id.shareMessenger:
                shareTo(send, "com.facebook.orca");
                break;
            case R.id.shareGoogle:
                shareTo(send, "com.google.android.apps.plus");
                break;
            case R.id.shareWhatsapp:
                shareTo(send, "com.whatsapp");
                break;
            case R.id.shareOther:
                startActivity(Intent.createChooser(send, "Share picture quote"));
                break;
        }
    }

    private void shareTo(Intent send, String packageName) {
        send.setPackage(packageName);
        // resolveActivity returns null when no installed activity in that package handles
        // ACTION_SEND for text/plain. A toast then replaces a startActivity call that would throw
        // ActivityNotFoundException.
        if (send.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(send);
        }
    }
}
