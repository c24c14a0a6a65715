/*
 * Contract for building an effect of a given class with a size, callback and mask settings.
 */
package com.calmebex.market.home.view.effect;

import android.content.Context;

import com.calmebex.market.home.view.HomeEffectMaskView;

public interface IEffectFactory<T extends IEffect> {
    T create(Class<T> cls, Context context, int w, int h, BaseEffect.ICallback callback,
             HomeEffectMaskView.EffectParams maskConfig);
}
