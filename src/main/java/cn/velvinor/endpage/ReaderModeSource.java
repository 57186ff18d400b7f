/*
 * Lets tab pages read the reader flag of the panel that created them.
 */
package cn.velvinor.endpage;

public abstract interface ReaderModeSource
{
  public abstract int getReaderFlag();
}
