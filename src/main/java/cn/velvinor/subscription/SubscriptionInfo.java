/*
 * Plain holder for one user's subscription state. toString joins all five fields with spaces.
 */
package cn.velvinor.subscription;

public class SubscriptionInfo
{
  public long endDate;
  public long serverTimestamp;
  public long startDate;
  public boolean subscribed;
  public String userKey;

  public String toString()
  {
    return subscribed + "  " + startDate + "  " + endDate + " " + serverTimestamp + " " + userKey;
  }
}
