package com.facebook.rebound;

/**
 * 手动推进时间的循环器, 每次调用 step() 前进指定的时间
 */
public class SteppingLooper extends SpringLooper {

  /**
   * Time counts up from zero after start(), so start(), step(16), step(16) passes 16 and then 32
   * to loop().
   */
  private long mLastTime;
  private boolean mStarted;

  /**
   * 清空时间并修改开始标志
   */
  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * 累加时间, 然后让 SpringSystem 循环一次
   *
   * @param elapsedMillis 时间叠加跨度
   * @return SpringSystem 空闲时返回真; 未开始或没有 SpringSystem 时返回假
   */
  public boolean step(long elapsedMillis) {
    // Stays false while stopped or with no system attached, even if nothing is moving.
    boolean idle = false;
    // 判断是否初始化 SpringSystem 和 已开始
    if (mSpringSystem != null && mStarted) {
      long time = mLastTime + elapsedMillis;  // 本次循环的时间
      mSpringSystem.loop(time);
      mLastTime = time;
      idle = mSpringSystem.getIsIdle();
    }
    return idle;
  }

  /**
   * 设置停止运动
   */
  @Override
  public void stop() {
    mStarted = false;
  }
}
