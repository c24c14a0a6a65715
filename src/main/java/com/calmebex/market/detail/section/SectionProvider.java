/*
 * Abstract factory whose createSection supplies a detail section of type T.
 */
package com.calmebex.market.detail.section;

/**
 *
 * ===========================================
 * <p/>
 * 本类主要用于： DetailSectionProvider
 * ============================================
 */
public abstract class SectionProvider<T extends DetailSection> {

    public abstract T createSection();
}
