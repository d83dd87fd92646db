/*
 * Groups three Drawables and a mark string as one plain holder with getters and setters. The
 * drawables start null and mark starts as "", so readers must handle unset images. Nothing here
 * loads or draws them.
 */
package com.vellano.tao.module.model;

import android.graphics.drawable.Drawable;

public class circle {
	 private Drawable bmp1 = null;
	 private Drawable bmp2 = null;
	 private Drawable bmp3 = null;
	        private String mark = "";

		public Drawable getBmp1() {
			return bmp1;
		}

		public void setBmp1(Drawable bmp1) {
			this.bmp1 = bmp1;
		}

		public Drawable getBmp2() {
			return bmp2;
		}

		public void setBmp2(Drawable bmp2) {
			this.bmp2 = bmp2;
		}

		public Drawable getBmp3() {
			return bmp3;
		}

		public void setBmp3(Drawable bmp3) {
			this.bmp3 = bmp3;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}
	        
	 
	       
}
