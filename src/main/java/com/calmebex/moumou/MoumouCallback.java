/*
 * Declares one callback carrying a check's success flag and its accompanying content string.
 */
package com.calmebex.moumou;

public interface MoumouCallback {
    void onCheckResult(boolean success, String content);
}
