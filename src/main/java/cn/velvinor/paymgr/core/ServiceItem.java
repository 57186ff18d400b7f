/*
 * Holds a channel name array and a count, bound to one IydpayService.
 */
package cn.velvinor.paymgr.core;

class ServiceItem {
    String[] channels;
    int count;
    
    final IydpayService service;
    ServiceItem(IydpayService s) { service = s; }
}
