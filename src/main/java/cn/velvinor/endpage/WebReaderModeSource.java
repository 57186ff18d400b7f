package cn.velvinor.endpage;

/**
 * Gives pages the reader flag from a WebReaderActivity-hosted TocFragment.
 */
class WebReaderModeSource
  implements ReaderModeSource
{
  final TocFragment fragment;

  WebReaderModeSource(TocFragment paramTocFragment)
  {
    this.fragment = paramTocFragment;
  }

  @Override
  public int getReaderFlag()
  {
    return this.fragment.readerFlag;
  }
}
