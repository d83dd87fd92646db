/*
 * Order status codes, each a distinct single bit, so OR-ing them never collides: DOING | CANCEL is
 * 10.
 */
package com.vellano.tao.util;

public class GoodsStatues {
    public static final int ORDER = 1;   //报名
    public static final int DOING = 2;   //买手进行中
    public static final int NOSUPPORT = 4; //未买到
    public static final int CANCEL = 8;    //取消
    public static final int FINISH = 16;   //完结
    public static final int SUCCESS = 32;   //用户确认收货
}
