/*
 * Declares the settings every screen supplies and the single call that applies them in a fixed
 * order.
 */
package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Subclasses name their layout, title and ad settings; setupActivity
 * applies them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdsEnabled();

    /**
     * Screen class names relative to the app's package; MivorioRecyclerActivity turns each name
     * into a grid entry.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void inflateLayout();

    protected abstract boolean shouldShowAd();

    protected abstract String getScreenName();

    /**
     * Public, as ContextThemeWrapper declares it.
     */
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Applies the theme, inflates the layout and sets the title. Called from onCreate, after
     * super.onCreate.
     */
    protected void setupActivity() {
        // The theme comes first so that the views inflateLayout creates take its attributes; the
        // title is set once the content exists.
        setTheme(getThemeResId());
        inflateLayout();
        setTitle(getActivityTitle());
    }

    public void refreshAds() {
        AdHelper.refresh();
    }

    /**
     * Tells whether an ad setting allows ads; "none" means no ads.
     */
    public static class AdConfig {
        public boolean isEnabled(Context context, String setting) {
            // The constant is the receiver, so a null setting counts as enabled; the context is
            // never read.
            return !"none".equals(setting);
        }
    }
}
