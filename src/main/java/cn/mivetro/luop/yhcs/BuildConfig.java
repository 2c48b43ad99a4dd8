package cn.mivetro.luop.yhcs;

/**
 * 解决调试与发布配置
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
