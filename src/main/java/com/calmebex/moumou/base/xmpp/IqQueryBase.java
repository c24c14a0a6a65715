/*
 * Base for IQ payloads whose child element name defaults to query; equals first requires matching
 * child element names, then defers to Object.equals, so only the same instance compares equal.
 */
package com.calmebex.moumou.base.xmpp;

public abstract class IqQueryBase {

    public final String childElementName;

    public IqQueryBase() {
        this.childElementName = "query";
    }

    /**
     * Name of the child element carried inside the IQ.
     */
    public String getChildElementName() {
        return "query";
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj instanceof IqQueryBase) {
            IqQueryBase base = (IqQueryBase) obj;

            return base.getChildElementName() == this.getChildElementName() ? super.equals(obj) : false;
        }

        return false;

    }

}
