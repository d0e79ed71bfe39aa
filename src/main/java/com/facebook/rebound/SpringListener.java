package com.facebook.rebound;

/**
 * Base class for implementing callbacks for springs.
 * <p>
 * 管理Spring状态变化的接口 <br>
 * 1.onSpringUpdate()  弹簧更新监听 <br>
 * 2.onSpringAtRest()   弹簧停止 <br>
 * 3.onSpringActivate()   弹簧激活 <br>
 * 4.onSpringEndStateChange()   弹簧终点状态改变 <br>
 */
public interface SpringListener {

  /**
   * This method is called has each integration step is run to evaluate the animation.
   *
   * @param spring - the Spring. See {@link Spring#getCurrentValue()}.
   */
  void onSpringUpdate(Spring spring);

  /**
   * This method is called each time a Spring is activated and starts animating. This happens when
   * the spring's current value or velocity is set with a change in the method or when the spring's
   * energy is added to at a previously resting spring.
   *
   * @param spring - the Spring. See {@link Spring#getCurrentValue()}.
   */
  void onSpringActivate(Spring spring);

  /**
   * This method is called every time a Spring's end value or initial value is changed and the
   * new end state is not resting.
   *
   * @param spring - the Spring. See {@link Spring#getCurrentValue()}.
   */
  void onSpringEndStateChange(Spring spring);

  /**
   * This method is called when the animation has completed. After this method is called, the next
   * integration loop will no longer run. If another integration step is needed, the Spring will
   * notify it's registered listeners. See {@link #onSpringActivate(Spring)}.
   * @param spring - the Spring. See {@link Spring#getCurrentValue()}.
   */
  void onSpringAtRest(Spring spring);
}
