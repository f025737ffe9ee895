package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Banner view of the Dorlebex SDK, placed by the app in its activity's layout.
 */
public class DorlebexBannerView extends FrameLayout {

    public DorlebexBannerView(Activity activity) {
        super(activity);
    }
}
