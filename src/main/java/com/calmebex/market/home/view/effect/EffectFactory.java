/*
 * Creates an effect by reflection, looking up a public constructor that takes a context, width,
 * height, callback and mask parameters. If the class has no such constructor, or construction
 * throws, null is returned.
 */
package com.calmebex.market.home.view.effect;

import android.content.Context;

import com.calmebex.market.home.view.HomeEffectMaskView;

import java.lang.reflect.Constructor;

public class EffectFactory<T extends IEffect> implements IEffectFactory<T> {
    @Override
    public T create(Class<T> cls, Context context, int w, int h,
                    BaseEffect.ICallback callback,
                    HomeEffectMaskView.EffectParams maskConfig) {
        T effect = null;
        try {
            Constructor<T> ctor = cls.getConstructor(Context.class, int.class, int.class,
                    BaseEffect.ICallback.class, HomeEffectMaskView.EffectParams.class);
            effect = ctor.newInstance(context, w, h, callback, maskConfig);
        } catch (Exception e) {
        }
        return effect;
    }
}
