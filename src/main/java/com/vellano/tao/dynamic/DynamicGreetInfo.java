/*
 * Holds the greeting entries of a post as strings; the constructor creates the list empty, so it
 * is never null for a new instance.
 */
package com.vellano.tao.dynamic;

import java.util.ArrayList;

/**
 * 动态详情之“有好”列表
 */
public class DynamicGreetInfo {
	public DynamicGreetInfo(){
		greetList=new ArrayList<String>();
	}
	public ArrayList<String> greetList;
}
