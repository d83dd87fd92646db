/*
 * Wraps the reply list of a post; the constructor creates it empty, so callers can add
 * DynamicCommentBean entries without a null check.
 */
package com.vellano.tao.dynamic;

import java.util.ArrayList;

/**
 * 动态详情之 "回复详情"列表
 */
public class DynamicReviewInfo {

  public DynamicReviewInfo(){
      this.reviewList=new ArrayList<DynamicCommentBean>();
  }
  public ArrayList<DynamicCommentBean> reviewList;
}
