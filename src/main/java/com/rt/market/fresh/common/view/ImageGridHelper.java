package com.rt.market.fresh.common.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.rt.market.fresh.common.fragment.BigDataFragment;

import java.util.List;

/**
 * Puts the goods recommended to the given ones (a BigDataFragment grid, as on the success pages)
 * into a container of a screen and tells whether there is anything to show.
 */
public class ImageGridHelper {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private Context context;
    /** The number the caller gives (3 on the comment success page): no BigDataFragment scene (MODE_ 0-2), so the success pages' grid is asked for. */
    private int scene;
    private ViewGroup container;

    public ImageGridHelper(Context context, int scene) {
        this.context = context;
        this.scene = scene;
    }

    /** The container the goods go into; it needs an id. */
    public void attach(ViewGroup container) {
        this.container = container;
    }

    /** Asks for the goods recommended to the given ones; the listener hears whether they came. */
    public void bind(List<String> goodIds, final VisibilityListener listener) {
        if (container == null || !(context instanceof FragmentActivity)) {
            return;
        }
        BigDataFragment fragment = BigDataFragment.newInstance(BigDataFragment.MODE_RECOMMEND, goodIds, new BigDataFragment.OnLoadResultListener() {
            @Override
            public void onLoadResult(boolean ok) {
                if (listener != null) {
                    listener.onVisibilityChanged(ok);
                }
            }
        });
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment).commitAllowingStateLoss();
    }
}
