// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A highlighted value (the project only clears highlights, with null).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
