/*
 * Holds a code, label, keys, description, tags and count, bound to one IydpayService.
 */
package cn.velvinor.paymgr.core;

class ServiceRequest {
    String code;
    String label;
    String[] keys;
    String description;
    String[] tags;
    int count;
    
    final IydpayService service;
    ServiceRequest(IydpayService s) { service = s; }
}
