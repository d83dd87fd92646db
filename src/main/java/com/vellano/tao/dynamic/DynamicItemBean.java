/*
 * Plain data holder for one feed post: author name, text, publish time, image ids, greetings and
 * replies. The constructor and the field initializers create every list empty, so none of them is
 * null for a new instance.
 */
package com.vellano.tao.dynamic;

import java.util.ArrayList;

/**
 * 萌主朋友圈实体类
 */
public class DynamicItemBean {

   public DynamicItemBean(){
       this.dynamicList=new ArrayList<Integer>();
   }

    //动态所属的用户名称
    public String dynamicUserName;
    //动态内容
    public String dynamicContent;
    //---发布时间
    public long publishTime;
    //动态图片列表(因为不一定每条动态都有图片所以这里需要添加吧，有的话就填上动态id，没有对应图片就不填)

    public ArrayList<Integer> dynamicList;
    //动态赞的列表
    public DynamicGreetInfo greetInfo=new DynamicGreetInfo();
    //动态回复列表详情
    public DynamicReviewInfo reviewInfo=new DynamicReviewInfo();

}
