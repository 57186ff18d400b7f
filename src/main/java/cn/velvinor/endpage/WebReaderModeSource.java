/*
 * Returns the TocFragment's readerFlag on every call, the same as ReaderActivityModeSource.
 */
package cn.velvinor.endpage;

class WebReaderModeSource
  implements ReaderModeSource
{
  final TocFragment fragment;

  WebReaderModeSource(TocFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public int getReaderFlag()
  {
    return this.fragment.readerFlag;
  }
}
