/*
 * Holds the server endpoint addresses as string constants, each formed by appending a path to
 * HOST.
 */
package com.vellano.tao.net;

public class URLS {

		/**
		 * Every URL below is a compile-time constant built from HOST, so other classes inline the
		 * values, and changing HOST means recompiling each class that uses them.
		 */
		public final static String HOST="https://www.store.example:8080/app";
	   
	   	/**用户操作模块*/
	    public static final String LOGIN_URL=HOST+"/login.htm";//登录
	    /**
	     * HOST has no trailing slash, so every path begins with one and ends in .htm.
	     */
	    public static final String VALIDATETEL_URL=HOST+"/validateTel.htm";//电话验证
	    public static final String REGEST_URL=HOST+"/regest.htm";//注册
	    public static final String FINDPWD_URL=HOST+"/findPwd.htm";//忘记密码
	    public static final String UPLOADARTPIC_URL=HOST+"/uploadArtPic.htm";//上传分享图片
	    public static final String UPLOADPRODPIC_URL=HOST+"/uploadProdPic.htm";//上传商品图片
	    public static final String FINDPWDSTEP1_URL=HOST+"/findPwdStep1.htm";//忘记密码 step1
	    public static final String FINDPWDSTEP2_URL=HOST+"/findPwdStep2.htm";//忘记密码 step2
	    public static final String NEWPWD_URL=HOST+"/newPwd.htm";//新密码
	    public static final String SAVEUSERINFO_URL=HOST+"/saveUserInfo.htm";//保存用户资料
	    public static final String USERINFO_URL=HOST+"/userInfo.htm";//该用户信息
	    
	    /**订单操作模块*/
	    public static final String UPLOADFACE_URL=HOST+"/uploadFace.htm";//上传用户头像
	    public static final String SAVEORDER_URL=HOST+"/saveOrder.htm";//保存订单
	    public static final String EATLIST_URL=HOST+"/eatList.htm";//获取吃货列表
	    public static final String SAVEADDRESS_URL=HOST+"/saveAddress.htm";//保存地址
	    public static final String DELADDRESS_URL=HOST+"/delAddress.htm";//删除地址
	    public static final String FINDADDRELIST_URL=HOST+"/findAddrList.htm";//地址列表
	    public static final String MODIFYORDER_URL=HOST+"/modifyOrder.htm";//修改订单
	    
	    
	   	/**圈子操作模块*/
	    public static final String FINDART_URL=HOST+"/findArt.htm";//文章查找
	    public static final String SAVEARTICLE_URL=HOST+"/saveArticle.htm";//文章保存|修改
	    public static final String ARTICLEDETAIL_URL=HOST+"/articleDetail.htm";//文章详情
	    public static final String PRAISELIST_URL=HOST+"/praiseList.htm";//赞列表
	    public static final String SAVEPRAISE_URL=HOST+"/savePraise.htm";//赞保存
	    public static final String COMMENTLIST_URL=HOST+"/commentList.htm";//评论列表
	    public static final String SAVECOMMENT_URL=HOST+"/saveComment.htm";//评论保存
	    
	    
	    /**
	     * The product, user search and advertisement endpoints follow without a module heading.
	     */
	    public static final String FINDPRODUCT_URL=HOST+"/findProduct.htm";//商品列表
	    public static final String PRODUCTDETAIL_URL=HOST+"/productDetail.htm";//该商品信息
	    public static final String SAVEPRODUCT_URL=HOST+"/saveProduct.htm";//保存商品
	    public static final String FINDUSER_URL=HOST+"/findUser.htm";//用户查找
	    public static final String FINDAD_URL=HOST+"/findAd.htm";//找广告    
	    
	    public static final String FINDMYCOMMENT_URL=HOST+"/findMyComment.htm";//我的评论
	    /**
	     * The note after this constant lists connection type codes 0 to 3: plain, compressed,
	     * 3DES, and compressed plus 3DES. These match the ENCODE_ constants in ServiceUtils.
	     */
	    public static final String INITINFO_URL=HOST+"/initInfo.htm";//初始化信息
	    
	    
//连接类型	
//0 默认，未加密未压缩数据
//1 未加密，压缩数据
//2 3des加密
//3 加密压缩数据

}
