// Stand-in for the XG push SDK's notification-shown result; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
