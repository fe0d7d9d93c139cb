// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// The easing curves an animation can be given.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
