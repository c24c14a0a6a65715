// Stand-in for the wallet SDK's push callback status: the one status the push client reports.
package com.melnerio.android.pushclient;

public enum Status {
    ERROR
}
