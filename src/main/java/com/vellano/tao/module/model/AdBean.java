package com.vellano.tao.module.model;

// Home banner ad (business 81): same fields as RecommendAdBean.
public class AdBean extends RecommendAdBean {
}
