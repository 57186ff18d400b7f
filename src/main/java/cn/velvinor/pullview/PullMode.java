package cn.velvinor.pullview;

/**
 * Which ends of a pull view may be pulled.
 */
public enum PullMode
{
  DISABLED,  PULL_FROM_START,  PULL_FROM_END,  BOTH;
  
  private PullMode() {}
  
  /**
   * BOTH allows either end; DISABLED allows neither.
   */
  boolean canPullStart() {
    return this == PULL_FROM_START || this == BOTH;
  }
  
  boolean canPullEnd() {
    return this == PULL_FROM_END || this == BOTH;
  }
}
