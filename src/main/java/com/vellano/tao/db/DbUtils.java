/*
 * Lazily created singleton that keeps the saved login account as DbUserBean rows in the "user"
 * database; App.autoLogin reads it at startup.
 */
package com.vellano.tao.db;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.vellano.tao.module.model.UserBean;

public class DbUtils {
	private static DbUtils instance = null;

	public static DbUtils getInstance() {
		if (instance == null) {
			instance = new DbUtils();
		}
		return instance;
	}
	
	public   DbUserBean getCurUser(){
		Selector selector=Selector.from(DbUserBean.class);
		selector.select(" * ");
		// Sorted on id so findFirst picks one row consistently when several accounts are stored; a
		// null result means there is no saved user.
		selector.orderBy("id",true);
		return Ioc.getIoc().getDb(null, "user").findFirst(selector);
	}
	
	public void saveCurUser(final UserBean user){
		DbUserBean dbUserBean=new DbUserBean();
		dbUserBean.setTelephone(user.getTelephone());
		dbUserBean.setAutoLoginSign(user.getAutoLoginSign());
		dbUserBean.setPassword(user.getPassword());
		// Copies only the telephone, auto-login sign and password from the UserBean.
		Ioc.getIoc().getDb(null, "user").save(dbUserBean);
	}
	public void delCurUser(final UserBean user){
		// Removes every row whose telephone matches the given user's telephone.
		Ioc.getIoc().getDb(null, "user").delete(DbUserBean.class,WhereBuilder.b("telephone","=",user.getTelephone()));
	}

}
