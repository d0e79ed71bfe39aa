package com.facebook.rebound;

/**
 * Base class for implementing callbacks for Spring systems.
 * <p>
 * 管理SpringSytem状态变化的接口 <br>
 * 1.onBeforeIntegrate()  开始循环之前 <br>
 * 2.onAfterIntegrate()   结束循环之后 <br>
 */
public interface SpringSystemListener {

  /**
   * This method is called before the Spring System starts an integration loop.
   *
   * @param springSystem - the Spring System.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * This method is called after the Spring System completes an integration loop. It is possible
   * for each callback to Spring listeners to de-register themselves. Checking for the idle state
   * after each has run before returning to the SpringSystem from which it was called is advisable.
   *
   * @param springSystem - the Spring System.
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
