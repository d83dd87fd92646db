package com.vellano.tao.dynamic;

// A comment on a dynamic post (the dynamic package is unused).
public class DynamicCommentBean {
}
