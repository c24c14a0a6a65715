package com.rt.market.fresh.common.bean;

import java.io.Serializable;

/**
 * Notice of the server's maintenance, shown by the maintenance screen.
 */
public class SystemMaintenance implements Serializable {
    public String systemMaintenanceMsg;
    public String time;
}
