/*
 * Counts current uses, starting at zero. isInUse means the count is positive, and decrementing
 * below zero throws.
 */
package tornenex.sil.be.data.impl;

final class cUseCounter {
  private int fCount = 0;
  
  int getCount() {
    return fCount;
  }

  boolean isInUse() {
    return fCount > 0;
  }

  void resetCount() {
    fCount = 0;
  }
  
  void incrementCount() {
    fCount++;
  }
  
  void decrementCount() {
    fCount--;
    if (fCount < 0)
      throw new RuntimeException("negative use counter");
  }
}
