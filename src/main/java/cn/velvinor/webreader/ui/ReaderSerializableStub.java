/*
 * Empty class with no fields or methods that only marks itself Serializable.
 */
package cn.velvinor.webreader.ui;

import java.io.Serializable;

public class ReaderSerializableStub
  implements Serializable
{
}
