/* Stand-in for the CIM push SDK (not served): a request sent to the server. */
package com.farsunset.cim.sdk.android.model;

public class SentBody {
}
