/*
 * Generic success callback whose onNext is passed one value of type D.
 */
package com.didi.nb_camera.base.callback;

/**
 * 成功时的带参数的callback
 */
public interface OnSuccessWithData<D> {
  void onNext(D d);
}
