/*
 * Builds a JSON request for each server operation, encodes it with ServiceUtils and posts it to
 * one endpoint; the operations differ only in their JSON fields and in the integer code passed to
 * the encoder. Most public methods hand the encoded bytes to postAndGetdata or postAndGetdataList,
 * which post asynchronously through FastHttp.ajaxPost. When the reply arrives, they decode it,
 * read a result code from its first byte, map the JSON onto the requested BaseBean subclass and
 * report to a NetResult or NetResultList callback. getSessionId and autoLogin instead block on
 * FastHttp.postBytes. autoLogin writes its result into the shared ModelManager instead of a
 * callback. Any exception while building a request is caught, so the callback is never called in
 * that case.
 */
package com.vellano.tao.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AdBean;
import com.vellano.tao.module.model.AddressBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.ChannelBean;
import com.vellano.tao.module.model.CommentBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.ImageBean;
import com.vellano.tao.module.model.OrderBean;
import com.vellano.tao.module.model.PidBean;
import com.vellano.tao.module.model.PostOrderBean;
import com.vellano.tao.module.model.PraiseBean;
import com.vellano.tao.module.model.RecommendAdBean;
import com.vellano.tao.module.model.RecommendBean;
import com.vellano.tao.module.model.ThirdOAuthBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.module.model.UserIconBean;
import com.vellano.tao.util.TaoPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicerHelper {
	private final String TAG = "ServicerHelper";

	/**
	 * The endpoint can be overridden with the "taojia.server" system property; otherwise the
	 * built-in default is used. It is read each time a ServicerHelper is constructed.
	 */
	private final String URL = System.getProperty("taojia.server", "https://www.shop-service.example/app/enter.htm");

	private final static byte ENCODE_ORIGINAL = 0x00;
	private final static byte ENCODE_GZIP = 0x01;
	private final static byte ENCODE_3DES = 0x02;
	private final static byte ENCODE_GZIP_3DES = 0x03;

	/**
	 * Receives one parsed reply: the raw entity, the mapped bean or null, an item string and a
	 * result code. The helpers in this class always pass null as the item string. The code is the
	 * reply's first byte on success, or 400 when the transport status was not 0.
	 */
	public interface NetResult {
		void Result(ResponseEntity res, BaseBean ret, String item, int code);
	}

	/**
	 * Same as NetResult, but for replies holding an array of beans. The list is null only when the
	 * transport failed. If parsing fails part way, the list holds the items mapped so far and the
	 * code is 1.
	 */
	public interface NetResultList {
		void Result(ResponseEntity res, ArrayList<BaseBean> ret, String item, int code);
	}

	private static ServicerHelper sServicerHelper;

	/**
	 * Creates the shared instance lazily on the first call and then returns that same object. The
	 * constructor stays public, so callers can still make separate instances.
	 */
	public static ServicerHelper getInstance() {
		if (sServicerHelper == null) {
			sServicerHelper = new ServicerHelper();
		}
		return sServicerHelper;
	}

	public ServicerHelper() {

	}

	public static String getUid() {
		return "5";
	}

	/**
	 * Sends device and app details and blocks until the server answers, so it must not run on the
	 * UI thread. It returns the reply's "SessionId" field. It returns null when the transport
	 * status is non-zero, or when package lookup, encoding, the post or JSON parsing throws.
	 */
	public String getSessionId(Context c) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("DeviceId", "12346");

			jsonObject.put("DeviceModel", android.os.Build.MODEL);

			jsonObject.put("DeviceOS", "Android");

			jsonObject.put("OSVersion", android.os.Build.VERSION.RELEASE);

			// Version name and code come from this app's own PackageInfo, looked up through the
			// given Context.
			PackageManager packageManager = c.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);

			jsonObject.put("AppVersionName", packInfo.versionName);

			jsonObject.put("AppVersionCode", "" + packInfo.versionCode);

			// Code 1 marks this request as the session request; every other request passes its own
			// code to the same encoder.
			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 1);
			ResponseEntity entity = FastHttp.postBytes(URL, uploadBytes);
			int status = entity.getStatus();// htp状态

			// A status of 0 is treated as success. Any other value falls through to the null
			// return without reading the body.
			if (status == 0) {
				String retStr = ServiceUtils.decodeStr(entity.getContentBytes());
				JSONObject json = new JSONObject(retStr);
				return json.getString("SessionId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shared path for requests whose reply is a single object. It posts asynchronously and, on the
	 * FastHttp callback, decodes the body and maps it onto clazz with Handler_Json. The callback
	 * receives the bean, or null if the transport or the mapping failed.
	 */
	private void postAndGetdata(byte[] uploadBytes, final Class<?> clazz, final NetResult callBack) {
		try {
			FastHttp.ajaxPost(URL, uploadBytes, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					BaseBean model = null;
					// Stays 400 when the transport status is non-zero, or when decodeStr throws
					// before the first byte is read.
					int status_code = 400;
					String result = null;
					if (entity.getStatus() == 0) {
						try {
							String str = ServiceUtils.decodeStr(entity.getContentBytes());
							// The result code is the first byte of the raw content, read
							// separately from the decoded JSON. If mapping fails after this line,
							// the callback gets this code with a null model.
							status_code = ServiceUtils.byte2int(ServiceUtils.getSubArray(entity.getContentBytes(), 0, 1));
							Handler_Json handler_Json = new Handler_Json();
							// clazz must be BaseBean or a subclass, because the mapped object is
							// cast to BaseBean.
							model = (BaseBean) handler_Json.JsonToBean(clazz, str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callBack.Result(entity, model, result, status_code);
				}

				@Override
				public boolean stop() {
					return false;
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Same as postAndGetdata, but reads the array named by items from the reply object and maps
	 * each element onto clazz, in array order. For example, items "Items" with a reply holding
	 * three entries gives a list of three beans.
	 */
	private void postAndGetdataList(byte[] uploadBytes, final String items, final Class<?> clazz,
			final NetResultList callBack) {
		try {
			FastHttp.ajaxPost(URL, uploadBytes, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					ArrayList<BaseBean> list = null;
					int status_code = 400;
					String result = null;
					if (entity.getStatus() == 0) {
						try {
							// The list is created before parsing, so a parse failure still hands
							// the callback a non-null, possibly partial list.
							list = new ArrayList<BaseBean>();
							String str = ServiceUtils.decodeStr(entity.getContentBytes());
							status_code = ServiceUtils.byte2int(ServiceUtils.getSubArray(entity.getContentBytes(), 0, 1));
							JSONObject json = new JSONObject(str);
							// getJSONArray throws when the key is missing or is not an array. The
							// catch below then reports code 1 with an empty list.
							JSONArray jsonArr = json.getJSONArray(items);
							Handler_Json handler_Json = new Handler_Json();
							for (int i = 0; i < jsonArr.length(); i++) {
								BaseBean model = (BaseBean) handler_Json.JsonToBean(clazz, jsonArr.getString(i));
								list.add(model);
							}
						} catch (Exception e) {
							// A parse failure overrides whatever first-byte code was already read,
							// so callers see 1 for any decoding or mapping error.
							status_code = 1;
							e.printStackTrace();
						}
					}
					callBack.Result(entity, list, result, status_code);
				}

				@Override
				public boolean stop() {
					return false;
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Requests a code for the given phone number and action type; the reply is mapped onto the
	 * plain BaseBean.
	 */
	public void getValidateCode(String telephone, String actionType, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("ActionType", actionType);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 3);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private boolean checkSessionId(Context c) {
		String sessionId = TaoPreferences.getSessionId(c);
		if (sessionId == null || "".equals(sessionId)) {
			getSessionId(c);
		}
		return false;
	}

	/**
	 * Sends a phone number, the code the user entered and the action type under request code 4.
	 */
	public void validateTel(String telephone, String validCode, String actionType, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("ValidCode", validCode);
			jsonObject.put("ActionType", actionType);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 4);

			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registration replies are mapped onto UserBean, so the callback's bean can be cast to
	 * UserBean when mapping succeeded.
	 */
	public void register(String telephone, String validCode, String password, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("ValidCode", validCode);
			jsonObject.put("Password", password);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 5);
			postAndGetdata(uploadBytes, UserBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the phone number, code and new password under request code 6; the reply maps onto
	 * BaseBean.
	 */
	public void resetPwd(String telephone, String validCode, String newPassword, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("ValidCode", validCode);
			jsonObject.put("NewPassword", newPassword);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 6);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the phone number and password under code 7; the callback's bean is a UserBean when
	 * mapping succeeded.
	 */
	public void login(String telephone, String password, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("Password", password);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 7);
			postAndGetdata(uploadBytes, UserBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until the reply arrives and then updates the current user in ModelManager instead of
	 * calling back. The password is not sent. It is only attached to the stored user after a
	 * successful reply.
	 */
	public void autoLogin(String telephone, String autoLoginSign, String password) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("AutoLoginSign", autoLoginSign);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 8);
			ResponseEntity entity = FastHttp.postBytes(URL, uploadBytes);

			int status = entity.getStatus();// htp状态
			if (status == 0) {
				String retStr = ServiceUtils.decodeStr(entity.getContentBytes());
				Handler_Json handler_Json = new Handler_Json();
				UserBean baseBean = (UserBean) handler_Json.JsonToBean(UserBean.class, retStr);
				// A result code of "1" clears the current user. Any other value, including null,
				// stores the returned user. A body that fails to map throws here and leaves the
				// current user unchanged.
				if ("1".equals(baseBean.getResultCode())) {
					ModelManager.getInstance().SetCurUser(null);
				} else {
					baseBean.setPassword(password);
					ModelManager.getInstance().SetCurUser(baseBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts only the device id under code 9 and maps the reply onto BaseBean.
	 */
	public void visitorLogin(String deviceId, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("DeviceId", deviceId);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 9);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches a user's details by Uid under code 10; the reply maps onto the plain BaseBean.
	 */
	public void getUserInfo(String uid, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 10);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the editable profile fields taken from user, plus its Uid, under code 11.
	 */
	public void updateUserInfo(UserBean user, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", user.getUid());
			jsonObject.put("NickName", user.getNickName());
			jsonObject.put("Sex", user.getSex());
			jsonObject.put("ProvinceCode", user.getProvinceCode());
			jsonObject.put("CityCode", user.getCityCode());
			jsonObject.put("Email", user.getEmail());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 11);

			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ServiceUtils.getDataBytes combines the JSON header and the raw image bytes into one payload.
	 * The reply maps onto UserIconBean.
	 */
	public void uploadFace(String uid, byte[] imageData, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			byte[] uploadBytes = ServiceUtils.getDataBytes(jsonObject.toString(), imageData, 12);
			postAndGetdata(uploadBytes, UserIconBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses its reply inline rather than through postAndGetdataList, because it also marks
	 * default addresses. The two default ids at the reply's top level are compared with each
	 * item's AddressId.
	 */
	public void findAddrList(String uid, final NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 13);
			FastHttp.ajaxPost(URL, uploadBytes, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					ArrayList<BaseBean> list = null;
					int status_code = 400;
					String result = null;
					if (entity.getStatus() == 0) {
						try {
							list = new ArrayList<BaseBean>();
							String str = ServiceUtils.decodeStr(entity.getContentBytes());
							status_code = ServiceUtils.byte2int(ServiceUtils.getSubArray(entity.getContentBytes(), 0, 1));
							JSONObject json = new JSONObject(str);
							// Both default-id fields must be present; a missing one makes
							// getString throw, and the callback then gets code 1 with an empty
							// list.
							String AddressIdAsSender = json.getString("AddressIdAsSender");
							String AddressIdAsReceiver = json.getString("AddressIdAsReceiver");
							JSONArray jsonArr = json.getJSONArray("Items");
							Handler_Json handler_Json = new Handler_Json();
							for (int i = 0; i < jsonArr.length(); i++) {
								AddressBean model = (AddressBean) handler_Json.JsonToBean(AddressBean.class,
										jsonArr.getString(i));
								// Each flag is set explicitly to true or false. For example, with
								// sender id "7", receiver id "9" and items 7, 8 and 9, item 7 is
								// the default sender, item 9 the default receiver and item 8
								// neither.
								if (AddressIdAsSender.equals(model.getAddressId())) {
									model.setDefaultSender(true);
								} else {
									model.setDefaultSender(false);
								}
								if (AddressIdAsReceiver.equals(model.getAddressId())) {
									model.setDefaultReceiver(true);
								} else {
									model.setDefaultReceiver(false);
								}
								list.add(model);
							}
						} catch (Exception e) {
							status_code = 1;
							e.printStackTrace();
						}
					}
					callBack.Result(entity, list, result, status_code);
				}

				@Override
				public boolean stop() {
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the address's fields into the request, together with the owner's Uid, under code 14.
	 */
	public void updateAddress(String uid, AddressBean address, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);
			jsonObject.put("AddressId", address.getAddressId());
			jsonObject.put("AddressDetail", address.getAddressDetail());
			jsonObject.put("ProvinceCode", address.getProvinceCode());
			jsonObject.put("CityCode", address.getCityCode());
			jsonObject.put("Longitude", address.getLongitude());
			jsonObject.put("Latitude", address.getLatitude());
			jsonObject.put("Contacter", address.getContacter());
			jsonObject.put("Telephone", address.getTelephone());
			jsonObject.put("Telephone", address.getTelephone());
			jsonObject.put("Telephone", address.getTelephone());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 14);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets both defaults in one request; the ids are later returned as AddressIdAsSender and
	 * AddressIdAsReceiver by findAddrList.
	 */
	public void setDefaultAddress(String uid, String senderAdd, String receiverAdd, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);
			jsonObject.put("AddressIdAsSender", senderAdd);
			jsonObject.put("AddressIdAsReceiver", receiverAdd);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 15);

			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes one address, identified by the owner's Uid and the addressId, under code 16.
	 */
	public void deleteAddress(String uid, String addressId, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);
			jsonObject.put("AddressId", addressId);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 16);
			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This request is encoded with ServiceUtils.getBytesOriginal rather than getbytes, unlike the
	 * other requests. The reply maps onto ThirdOAuthBean.
	 */
	public void getThirdOAuth(String thirdPlatfromId, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("ThirdPlatformId", thirdPlatfromId);

			byte[] uploadBytes = ServiceUtils.getBytesOriginal(jsonObject.toString(), 17);
			postAndGetdata(uploadBytes, ThirdOAuthBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the platform id and the OAuth info string under code 18; the reply maps onto UserBean,
	 * like login.
	 */
	public void thirdLogin(String thirdPlatfromId, String oAuthInfo, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("ThirdPlatformId", thirdPlatfromId);
			jsonObject.put("OAuthInfo", oAuthInfo);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 18);
			postAndGetdata(uploadBytes, UserBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the phone number with the old and new passwords under code 19.
	 */
	public void modifyPassword(String telephone, String oldPwd, String newPwd, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Telephone", telephone);
			jsonObject.put("OldPassword", oldPwd);
			jsonObject.put("NewPassword", newPwd);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 19);

			postAndGetdata(uploadBytes, BaseBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always asks for the first page of 50 categories. Errors while building the request are
	 * swallowed without a trace or a callback.
	 */
	public void getCategorys(NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("PageNo", "1");

			jsonObject.put("PageSize", "50");

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 31);
			postAndGetdataList(uploadBytes, "Items", CategoryBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取频道列表
	 */
	public void getChannels(NetResultList callBack) {
		// Same fixed first page of 50 as getCategorys, but with code 32 and ChannelBean items.
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("PageNo", "1");

			jsonObject.put("PageSize", "50");

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 32);
			postAndGetdataList(uploadBytes, "Items", ChannelBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * The lock is held only while the request is built and queued; replies still arrive
	 * asynchronously and may complete in any order.
	 */
	public synchronized void getGoodList(String uid, String PidType, String SalerUid, String Keyword,
			String CategoryId, String ChannelId, String FromDate, String ToDate, String PageNo, String PageSize,
			NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("PidType", PidType);

			jsonObject.put("SalerUid", SalerUid);

			jsonObject.put("Keyword", Keyword);

			jsonObject.put("CategoryId", CategoryId);

			jsonObject.put("ChannelId", ChannelId);

			jsonObject.put("FromDate", FromDate);

			jsonObject.put("ToDate", ToDate);

			jsonObject.put("PageNo", PageNo);

			jsonObject.put("PageSize", PageSize);

			// Every filter is sent as given, and JSONObject.put drops a key whose value is null. A
			// null Keyword, for example, is left out of the request.
			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 33);
			postAndGetdataList(uploadBytes, "Items", GoodBean.class, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传保存商品
	 * 
	 * @param goods
	 * @param callback
	 */
	@SuppressLint("NewApi")
	public void modifyGood(GoodBean goods, NetResult callback) {
		try {
			JSONObject jsonObject = new JSONObject();

			// Sends an empty Pid with the goods fields; the reply is mapped onto PidBean.
			jsonObject.put("Pid", "");

			jsonObject.put("Uid", goods.getUid());

			jsonObject.put("PidType", goods.getPidType());

			jsonObject.put("Title", goods.getTitle());

			jsonObject.put("Content", goods.getContent());

			jsonObject.put("AddressId", goods.getAddressDetail());

			jsonObject.put("Feature", goods.getFeature());

			jsonObject.put("DeliverTypeMask", goods.getDeliverTypeMask());

			// The category ids are copied into a JSON array in order. A null array throws here,
			// and the request is then never sent.
			JSONArray array = new JSONArray();
			for (int i = 0; i < goods.getCategoryIds().length; i++) {
				array.put(goods.getCategoryIds()[i]);
			}
			jsonObject.put("CategoryIds", array);
			// ChannelIds is always sent as an empty array, whatever the goods hold.
			jsonObject.put("ChannelIds", new JSONArray());

			jsonObject.put("Price", goods.getPrice());

			jsonObject.put("Fee", goods.getFee());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 34);
			postAndGetdata(uploadBytes, PidBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image list is read from the reply's "ImageUrls" array rather than "Items".
	 */
	public void getGoodImages(GoodBean good, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", good.getPid());

			jsonObject.put("PidType", good.getPidType());

			jsonObject.put("Uid", good.getUid());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 35);
			postAndGetdataList(uploadBytes, "ImageUrls", ImageBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param goods
	 * @param isCover
	 * @param imageData
	 * @param callback
	 */
	public void saveGoodsImages(final GoodBean goods, boolean isCover, byte[] imageData, final NetResult callback) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", goods.getUid());
			jsonObject.put("PidType", goods.getPidType());
			jsonObject.put("Pid", goods.getPid());

			// MinWidth is always sent as "300", and AsCover carries "1" or "0" from the isCover
			// flag.
			jsonObject.put("MinWidth", "300");

			String asCover = "0";
			if (isCover) {
				asCover = "1";
			}

			jsonObject.put("AsCover", asCover);

			// As in uploadFace, the JSON header and the image bytes travel together in one
			// payload; the reply maps onto ImageBean.
			byte[] uploadBytes = ServiceUtils.getDataBytes(jsonObject.toString(), imageData, 36);
			postAndGetdata(uploadBytes, ImageBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overload sends only Uid, PidType and Pid, with no image data, under code 35, and maps
	 * the reply onto the plain BaseBean.
	 */
	public void saveGoodsImages(String Pid, String PidType, String Uid, final NetResult callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Uid", Uid);
			jsonObject.put("PidType", PidType);
			jsonObject.put("Pid", Pid);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 35);

			postAndGetdata(uploadBytes, BaseBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page numbers are sent as strings, so PageNo 2 and PageSize 20 go out as "2" and "20".
	 * Keyword and the date range are always empty.
	 */
	public void getHasEatList(GoodBean good, String uid, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", good.getPid());

			jsonObject.put("PidType", good.getPidType());

			jsonObject.put("Uid", uid);

			jsonObject.put("Keyword", "");

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 39);
			postAndGetdataList(uploadBytes, "Items", UserBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Lists users for the given Uid and Keyword under code 40, with an empty date range and string
	 * page numbers.
	 */
	public void getUserList(String uid, String Keyword, int PageNo, int PageSize, NetResultList callBack) {

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("Keyword", Keyword);

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 40);
			postAndGetdataList(uploadBytes, "Items", UserBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for one page of a product's comments, identified by its Pid and PidType, and maps each
	 * item onto CommentBean.
	 */
	public void getCommentList(String uid, GoodBean good, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", good.getPid());

			jsonObject.put("PidType", good.getPidType());

			jsonObject.put("Uid", uid);

			jsonObject.put("Keyword", "");

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 41);
			postAndGetdataList(uploadBytes, "Items", CommentBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * 评论商品
	 * 
	 * @param goods
	 * @param Content
	 * @param uid
	 * @param toUid
	 * @param callback
	 */
	public void commentGood(GoodBean goods, String Content, String uid, String toUid, NetResult callback) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", goods.getPid());

			jsonObject.put("Uid", uid);

			jsonObject.put("PidType", goods.getPidType());

			jsonObject.put("ToUid", toUid);

			jsonObject.put("Content", Content);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 42);
			postAndGetdata(uploadBytes, CommentBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The items of this user's comment list are mapped onto GoodBean, not CommentBean.
	 */
	public void getMyCommentList(String uid, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("Keyword", "");

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 43);
			postAndGetdataList(uploadBytes, "Items", GoodBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the comment and user lists, no Keyword is sent, only the date range and paging.
	 */
	public void getPraiseList(GoodBean good, String uid, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", good.getPid());

			jsonObject.put("PidType", good.getPidType());

			jsonObject.put("Uid", uid);

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);
			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 44);
			postAndGetdataList(uploadBytes, "Items", PraiseBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * 赞商品
	 * 
	 * @param goods
	 * @param uid
	 * @param callback
	 */
	public void praiseGood(GoodBean goods, String uid, NetResult callback) {
		// Praise and unpraise both map their reply onto PraiseBean. Unpraise also sends the
		// PraiseId that selects which praise to remove.
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", goods.getPid());

			jsonObject.put("Uid", uid);

			jsonObject.put("PidType", goods.getPidType());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 45);
			postAndGetdata(uploadBytes, PraiseBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消赞商品
	 * 
	 * @param goods
	 * @param uid
	 * @param PraiseId
	 * @param callback
	 */
	public void unPraiseGood(GoodBean goods, String uid, String PraiseId, NetResult callback) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Pid", goods.getPid());

			jsonObject.put("Uid", uid);

			jsonObject.put("PraiseId", PraiseId);

			jsonObject.put("PidType", goods.getPidType());

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 46);
			postAndGetdata(uploadBytes, PraiseBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page of recommendations for uid under code 47, mapping each item onto
	 * RecommendBean.
	 */
	public void getRecommendList(String uid, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 47);
			postAndGetdataList(uploadBytes, "Items", RecommendBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds an order from the goods: the seller is the goods owner's Uid, the price comes from
	 * the goods, and OrderId is sent empty. The buyer's count, fee, total and address come from
	 * the caller.
	 */
	public void postOrder(String uid, GoodBean good, String fee, String totalAmount, int buyCount, String DeliverType,
			String addressId, String mark, NetResult callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("Pid", good.getPid());

			jsonObject.put("SalerUid", good.getUid());

			jsonObject.put("OrderId", "");

			jsonObject.put("ProductName", good.getTitle());

			// The int buyCount goes out as a string, so 3 becomes "3".
			jsonObject.put("ProductCount", "" + buyCount);

			jsonObject.put("Fee", fee);

			jsonObject.put("Price", good.getPrice());

			jsonObject.put("TotalAmount", totalAmount);

			jsonObject.put("DeliverType", DeliverType);

			jsonObject.put("AddressId", addressId);

			jsonObject.put("Message", mark);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 61);
			postAndGetdata(uploadBytes, PostOrderBean.class, callBack);

		} catch (Exception e) {
		}
	}

	/**
	 * 操作购买订单
	 * 
	 * @param uid
	 * @param orderid
	 * @param newStatus
	 * @param Description
	 * @param callback
	 */
	public void doBuyOrder(String uid, String orderid, String newStatus, String Description, NetResult callback) {

		// Sends the new status and a description for one order under code 62; the reply maps onto
		// PraiseBean.
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Uid", uid);

			jsonObject.put("OrderId", orderid);

			jsonObject.put("NewStatus", newStatus);

			jsonObject.put("Description", Description);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 62);
			postAndGetdata(uploadBytes, PraiseBean.class, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到订单列表（isBuy 为 true 时是购买订单，否则是出售订单）
	 * 
	 * @param isBuy
	 * @param status
	 * @param uid
	 * @param PageNo
	 * @param PageSize
	 * @param callBack
	 */
	public void getBuyOrderList(boolean isBuy, String status, String uid, int PageNo, int PageSize,
			NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			// Code 63 with Uid lists orders the user bought. When isBuy is false, the code becomes
			// 64 and the same id is sent as SalerUid. For example, isBuy false and uid "12" send
			// SalerUid "12" under 64.
			int business = 63;
			jsonObject.put("Status", status);

			jsonObject.put("FromDate", "");

			jsonObject.put("ToDate", "");

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			if (isBuy) {
				jsonObject.put("Uid", uid);
			} else {
				business = 64;
				jsonObject.put("SalerUid", uid);
			}
			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), business);
			postAndGetdataList(uploadBytes, "Items", OrderBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * 得到广告列表
	 * 
	 * @param Ratio
	 * @param FromDate
	 * @param ToDate
	 * @param PageNo
	 * @param PageSize
	 * @param callBack
	 */
	public void getAdList(float Ratio, String FromDate, String ToDate, int PageNo, int PageSize, NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			// The ratio is sent as Java's float text, so 1.5f goes out as "1.5"; the date strings
			// are passed through unchanged.
			jsonObject.put("Ratio", "" + Ratio);

			jsonObject.put("FromDate", FromDate);

			jsonObject.put("ToDate", ToDate);

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 81);
			postAndGetdataList(uploadBytes, "Items", AdBean.class, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Same fields as getAdList, but with code 82, and each item is mapped onto RecommendAdBean.
	 */
	public void getRecommendAdList(float Ratio, String FromDate, String ToDate, int PageNo, int PageSize,
			NetResultList callBack) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Ratio", "" + Ratio);

			jsonObject.put("FromDate", FromDate);

			jsonObject.put("ToDate", ToDate);

			jsonObject.put("PageNo", "" + PageNo);

			jsonObject.put("PageSize", "" + PageSize);

			byte[] uploadBytes = ServiceUtils.getbytes(jsonObject.toString(), 82);
			postAndGetdataList(uploadBytes, "Items", RecommendAdBean.class, callBack);
		} catch (Exception e) {
		}
	}

}
