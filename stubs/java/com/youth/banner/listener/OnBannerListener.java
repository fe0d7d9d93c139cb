// Stand-in for Banner 1.4 (not served by any registry): written from this project's call sites.
// Called with the index of the image the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
