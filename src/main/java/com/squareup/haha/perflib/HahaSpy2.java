package com.squareup.haha.perflib;

public final class HahaSpy2 {
  /**
   * Looks up, in the instance's snapshot, the object its record points to and returns the
   * instance that has that object's id.
   */
  public static Instance f(Instance instance) {
    Snapshot snapshot = instance.cYJ.cXQ;
    return snapshot.bO(snapshot.lk(instance instanceof RootObj ? ((RootObj) instance).cYX : instance.cYH.cZr).mId);
  }

  private HahaSpy2() {
    throw new AssertionError();
  }
}
