package com.calmebex.market.unused.sample;

import android.support.v4.app.Fragment;

/**
 * The sample screen's page: a plain fragment put into the screen's container.
 */
public class SampleFragment extends Fragment {
}
