/* Stand-in for the CIM push SDK (not served): a reply from the server. */
package com.farsunset.cim.sdk.android.model;

public class ReplyBody {
}
