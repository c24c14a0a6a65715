/*
 * Factory for booking sections. It extends the raw SectionProvider, so createSection returns a
 * plain DetailSection, while createBookingSection gives callers the BookingSection type.
 */
package com.calmebex.market.detail.section.booking;

import com.calmebex.market.detail.section.DetailSection;
import com.calmebex.market.detail.section.SectionProvider;

/**
 *
 * ===========================================
 * <p/>
 * 本类主要用于： BookingSectionProvider
 * ============================================
 */
public class BookingSectionProvider extends SectionProvider{

    @Override
    public DetailSection createSection() {
        return createBookingSection();
    }

    public BookingSection createBookingSection() {
        return new BookingSection();
    }

}
