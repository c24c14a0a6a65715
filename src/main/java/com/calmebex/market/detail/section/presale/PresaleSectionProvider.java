/*
 * Factory for presale sections: createSection returns a plain DetailSection, and
 * createPresaleSection returns the typed PresaleSection.
 */
package com.calmebex.market.detail.section.presale;

import com.calmebex.market.detail.section.DetailSection;
import com.calmebex.market.detail.section.SectionProvider;

public class PresaleSectionProvider extends SectionProvider {


    @Override
    public DetailSection createSection() {
        return createPresaleSection();

    }


    public PresaleSection createPresaleSection() {
        return new PresaleSection();
    }
}
