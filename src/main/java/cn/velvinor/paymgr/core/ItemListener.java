/*
 * Removes its ServiceItem from the service's mmsRules and asks the service to stop if idle when
 * status 10 arrives; it ignores other statuses.
 */
package cn.velvinor.paymgr.core;

class ItemListener implements StatusListener{
    final IydpayService service;
    
    private final ServiceItem item;
    ItemListener(IydpayService s, ServiceItem i) { service = s; item = i; }

    @Override
    public void onStatus(int status, String message) { if (10 == status) { service.mmsRules.remove(item); service.stopIfIdle(); } }
}
