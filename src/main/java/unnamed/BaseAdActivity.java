package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the screens that carry ads: a banner at the bottom and one interstitial shared by all.
 */
public class BaseAdActivity extends AppCompatActivity {

    public static InterstitialAd interstitialAd;

    /**
     * Puts a banner into the given container and asks for an ad.
     */
    protected void loadBannerAd(LinearLayout container) {
        AdView adView = new AdView(this, "YOUR_ADMOB_BANNER_ID");
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
    }
}
