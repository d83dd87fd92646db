package com.vellano.tao.net;

import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.logger.L;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GoodsNetInf {

	static final String GOODSNETINF_TAG = "GoodsNetInf";

	/**
	 * Overwrites the goods' Uid with the user's uid as text before sending. user must be non-null.
	 */
	public static void saveGoods(final GoodBean goods, UserBean user,
			ServicerHelper.NetResult callback) {

		L.d(GOODSNETINF_TAG, "saveGoods");

		goods.setUid("" + user.getUid());
		ServicerHelper.getInstance().modifyGood(goods, callback);
	}

	/**
	 * Returns true as soon as the first upload starts, not when all finish; the final outcome
	 * arrives through lister.result. An empty images list throws on get(0), which is caught here
	 * and gives false, as does an image that can't be read; both also report result(false).
	 */
	public static boolean saveGoodsImages(final GoodBean goods,
			final ArrayList<String> images, final String coverPath,
			final SaveGoodImagesLister lister) {

		L.d(GOODSNETINF_TAG, "saveGoodsImages");

		try {
			saveImage(goods, images, coverPath, lister, 0, images.size());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			lister.result(false, null);
		}
		return false;
	}

	// Uploads the images one after another, starting the next upload when the previous one succeeded
	private static void saveImage(final GoodBean goods,
			final ArrayList<String> images, final String coverPath,
			final SaveGoodImagesLister lister, final int index,
			final int all) throws IOException {
		// A path that does not exist yields null data, which is still sent.
		byte[] data = getImageData(images.get(index));
		boolean isCover = false;
		// The cover is picked by exact string equality between the path and coverPath.
		if (images.get(index).equals(coverPath)) {
			isCover = true;
		}
		ServicerHelper.getInstance().saveGoodsImages(goods, isCover, data,
				new ServicerHelper.NetResult() {
					@Override
					public void Result(ResponseEntity entity, BaseBean model,
							String resultStr, int errorCode) {
						// A non-zero error code, a non-zero entity status or a result code other
						// than "0" ends the chain with result(false), and later images are never
						// sent. entity and model are dereferenced here.
						if (errorCode != 0
								|| !(entity.getStatus() == 0 && model
										.getResultCode().equals("0"))) {
							lister.result(false, null);
							return;
						}
						// The last image is detected with images.size(), not all.
						if (index == images.size() - 1) {
							lister.result(true, null);
						} else {
							try {
								saveImage(goods, images, coverPath, lister,
										index + 1, all);
							} catch (IOException e) {
								e.printStackTrace();
								lister.result(false, null);
								return;
							}
							// Runs after the next upload has been started. It reports the
							// zero-based index of the image that just succeeded.
							lister.progress(true, index, all);
						}
					}
				});
	}

	/**
	 * Returns null rather than throwing when the file is missing.
	 */
	private static byte[] getImageData(String imgfile) throws IOException {
		File f = new File(imgfile);
		return f.exists() ? BitmapUtils.bitmapToBytes(imgfile) : null;
	}

	public interface SaveGoodImagesLister {
		public void result(boolean isSuccess, ArrayList<String> urls);

		public void progress(boolean isSuccess, int index, int all);
	}

	/**
	 * Always returns false.
	 */
	public static boolean findGoods() {
		return false;
	}

	/**
	 * Always returns false.
	 */
	public static boolean searchGoods() {
		return false;
	}

	/**
	 * 获取商品详情
	 */
	public static boolean getGoodsDetail(int pid, UserBean user,
			Object observer, int id) {
		// telephone and uid are sent only when user is non-null. id becomes the request key.
		// Returns true once the request is handed off.
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (user != null) {
				params.put("telephone", user.getTelephone());
				params.put("uid", user.getUid() + "");
			}
			params.put("pid", pid + "");
			InternetConfig config = new InternetConfig();
			config.setKey(id);
			FastHttpHander.ajax(
					"https://www.shop.example:8080/app/saveProduct.htm", params,
					config, observer);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
