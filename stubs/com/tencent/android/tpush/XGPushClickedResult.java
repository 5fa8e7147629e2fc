/*
 * Stand-in for the XG push SDK's notification-click result.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
