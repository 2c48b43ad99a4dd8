package cn.mivetro.luop.yhcs.pojo;

/**
 * 同道快讯列表bean：字段与新闻列表相同
 */
public class TdCenterBean extends NewsCenterBean {
}
