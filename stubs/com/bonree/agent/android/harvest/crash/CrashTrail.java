// Stand-in for the Bonree monitoring agent's user-action trail: records nothing.
package com.bonree.agent.android.harvest.crash;

import android.view.MenuItem;
import android.view.View;

public class CrashTrail {

    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Object where) {
    }

    public void onPageSelectedEnter(int position, Object where) {
    }

    public void onMenuItemClickEnter(MenuItem item, Class<?> where) {
    }
}
