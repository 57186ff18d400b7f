/*
 * Connection categories that NetState assigns when it classifies the active network.
 */
package com.obletec.sdk.httpservice.netstate;

public enum CM_ProxyType {
    WIFI, MOBILE_WAP, MOBILE_NET, OTHER_NETWORKS, UNKNOWN
}
