/*
 * Pull states, each with an integer code that is distinct from the others; the codes don't follow
 * declaration order and skip 11 to 15, and fromValue maps a code back to its state.
 */
package cn.velvinor.pullview;

public enum PullState
{
  RESET(0),  RESET_TO_DISPLAY(10),  PULL_TO_DISPLAY(3),  PULL_TO_HIDE(4),  PUSH_TO_DISPLAY(5),  PUSH_TO_HIDE(6),  DISPLAYING(7),  PULL_TO_REFRESH(1),  RELEASE_TO_REFRESH(2),  REFRESHING(8),  MANUAL_REFRESHING(9),  OVERSCROLLING(16);
  
  private int value;
  
  private PullState(int code) { value = code; }
  
  /**
   * Scans every constant in turn and returns the first with a matching code; an unknown code falls
   * back to RESET, so fromValue(16) gives OVERSCROLLING but fromValue(11) gives RESET.
   */
  static PullState fromValue(int code) {
    PullState[] arrayOfPullState;
    int i = (arrayOfPullState = values()).length; for (int j = 0; j < i; j++) {int k;
      PullState pullState; if (code == (k = (pullState = arrayOfPullState[j]).getValue())) {
        return pullState;
      }
    }
    return RESET;
  }
  
  int getValue() {
    return value;
  }
}
