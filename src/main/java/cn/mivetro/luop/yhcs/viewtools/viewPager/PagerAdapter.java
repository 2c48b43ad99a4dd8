package cn.mivetro.luop.yhcs.viewtools.viewPager;

/**
 * 首页轮播用的 PagerAdapter：即 support-v4 的 PagerAdapter（实现 ViewGroup 参数的方法）。
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
