// Stand-in for the Umeng share SDK's per-platform handler base.
package com.umeng.socialize.handler;

public class UMSSOHandler {
}
