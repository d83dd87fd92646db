package com.vellano.tao.module.model.evenbus;

// Event: the category list changed and must be reloaded.
public class CategoryChange {
}
