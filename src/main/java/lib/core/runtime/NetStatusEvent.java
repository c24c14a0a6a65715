/*
 * Bean for network status events with empty connect and disconnect hooks; isReady is false, so
 * EventBus2 keeps delivering the later beans of the same tag.
 */
package lib.core.runtime;

import lib.core.bean.BaseBean;

public class NetStatusEvent extends BaseBean {

    public static final String SYSTEM_NET_STATUS = "SYSTEM_NET_STATUS";

    public NetStatusEvent(String tag) {
        super(tag);
    }

    public void onConnected(){

    }

    public void onDisconnected(){

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void dispatch(Object sender) {

    }
}
