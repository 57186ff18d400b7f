/*
 * Returns the TocFragment's readerFlag on every call, so changes made after construction are seen.
 */
package cn.velvinor.endpage;

class ReaderActivityModeSource
  implements ReaderModeSource
{
  final TocFragment fragment;

  ReaderActivityModeSource(TocFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public int getReaderFlag()
  {
    return this.fragment.readerFlag;
  }
}
