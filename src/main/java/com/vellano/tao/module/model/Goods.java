package com.vellano.tao.module.model;

// A goods item of the unused TestData.
public class Goods {
}
