package com.pelvolio.mobile.utils;

/**
 * <b> 一些配置 </b>
 */
public class Config {

    public final static int TYPE_END_NOT_REACHED = 1;
    // 到底部了
    public final static int TYPE_END_REACHED = 2;
    // 异常情况
    public final static int TYPE_EXCEPTION = 3;
}
