/*
 * Loads product recommendations from the server and keeps the most recent response for reading.
 * Each getRec* method builds a JSON body from a map and posts it to a fixed URL through
 * RequestLoader. On success it stores the parsed RecResponse through setRecResponse before calling
 * the caller's RecCallBack, so the getters already return the new data when onSuccess runs.
 * Storing a response also prefixes every item's small picture path with the response's picture
 * base. getRecReportToServer only sends an item id and ignores the reply.
 */
package com.calmebex.market.model;

import android.content.Context;

import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;

import java.util.HashMap;
import java.util.List;

public class MerchRecModel extends BaseModel implements IMerchRecModel {
	/**
	 * Latest response from any successful request. Each success replaces it, so when requests
	 * overlap, the one that finishes last wins. It is null until then, and the getters return null
	 * or 0.
	 */
	private RecResponse recResponse;

	/**
	 * 搜索关键字矫正类型
	 */
	public static final String SEARCH_RECTIFY_TYPE_PINYIN = "1";
	public static final String SEARCH_RECTIFY_TYPE_WORDS = "2";
	public static final String SEARCH_RECTIFY_TYPE_HOT_SALE = "3";

	/**
	 * When this is null, every request method returns at once, without sending anything or calling
	 * its callback.
	 */
	private Context cxt;

	private Context getContext() {
		return cxt;
	}

	public MerchRecModel(Context cxt) {
		this.cxt = cxt;
	}

	/**
	 * Stores the response, then rewrites its picture paths in place, so readers see full paths.
	 */
	final void setRecResponse(RecResponse recResponse) {
		this.recResponse = recResponse;
		assembleSm_pic();
	}

	// 给每个推荐商品的小图地址加上图片基地址
	private void assembleSm_pic() {
		if (getRecommendList() != null) {
			for (RecommendInfo recommend : getRecommendList()) {
				for (Merchandise merchandise : recommend.getMerchandiseList()) {
					// Example: base "pics/" and sm_pic "a.jpg" become "pics/a.jpg"; the item is
					// changed inside the stored response itself.
					merchandise.setSm_pic(String.format("%s%s",
							recResponse.getPicUrlBase(),
							merchandise.getSm_pic()));
				}
			}
		}
	}

	private RecResponse getRecResponse() {
		return recResponse;
	}

	private List<RecommendInfo> getRecommendList() {
		// Null when no response is stored, which the guard in assembleSm_pic and the getters rely
		// on.
		return (getRecResponse() != null) ? getRecResponse()
				.getRecommendList() : null;
	}

	@Override
	public String getPicUrlBase() {
		return (getRecResponse() != null) ? getRecResponse().getPicUrlBase()
				: null;
	}

	@Override
	public String getType() {
		// The type comes straight from the response; it is null when none is stored.
		return (getRecResponse() != null) ? getRecResponse().getType() : null;
	}

	@Override
	public int getRecommendCount() {
		// Counts recommendation groups, not items; 0 when no response is stored.
		return (getRecommendList() != null) ? getRecommendList().size() : 0;
	}

	@Override
	public String getKeyword(int idx) throws IndexOutOfBoundsException {
		if (getRecommendList() != null) {
			// Only an index at or past the count is checked here. With no response stored, the
			// method returns null instead of throwing.
			if (idx >= getRecommendCount()) {
				throw new IndexOutOfBoundsException();
			}
			return getRecommendList().get(idx).getKeyword();
		}
		return null;
	}

	@Override
	public List<Merchandise> getMerchandiseList(int idx)
			throws IndexOutOfBoundsException {
		// An index at or past the count returns null here rather than throwing, as does having no
		// response.
		if (getRecommendList() != null && idx < getRecommendCount()) {
			if (idx >= getRecommendCount()) {
				throw new IndexOutOfBoundsException();
			}
			return getRecommendList().get(idx).getMerchandiseList();
		}
		return null;
	}

	@Override
	public void getRecShopCart(String[] ids, final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;
		String itemIds = "";
		// Example: ids {"a","b"} become "a,b" once the loop's trailing comma is deleted. Null or
		// empty ids send an empty string.
		if (ids != null && ids.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (String id : ids) {
				sb.append(id);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			itemIds = sb.toString();
		}
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("items_id", itemIds);

		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_SHOP_CART,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {

			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				// The parser was built for RecResponse, so the body is cast to that type.
				RecResponse res = (RecResponse) response.getBody();

				// The response is stored before notifying, so the callback can read the new data
				// through the getters.
				setRecResponse(res);
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {
				// A failure leaves the previously stored response in place.
				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecGuessYouLike(final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		HashMap<String, Object> paramsMap = new HashMap<>();
		// The body holds only the value of Utils.getUUID under the key "uuid".
		paramsMap.put("uuid", Utils.getUUID());

		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_GUESS_YOU_LIKE,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				RecResponse res = (RecResponse) response.getBody();

				setRecResponse(res);
				// Same order as the other requests: store the response first, then notify the
				// callback.
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecHotSale(final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		// There are no parameters, but the empty map is still serialized and sent as the body.
		HashMap<String, Object> paramsMap = new HashMap<>();
		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_HOT_SALE,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));

		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				RecResponse res = (RecResponse) response.getBody();

				setRecResponse(res);
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecBuyAgain(String id, final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		HashMap<String, Object> paramsMap = new HashMap<>();
		// The id goes into the map as given, without any check.
		paramsMap.put("item_id", id);

		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_BUY_AGAIN,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				RecResponse res = (RecResponse) response.getBody();

				setRecResponse(res);
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecLookAgain(String id, final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		HashMap<String, Object> paramsMap = new HashMap<>();
		// Same body shape as getRecBuyAgain; only the URL differs.
		paramsMap.put("item_id", id);

		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_LOOK_AGAIN,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				RecResponse res = (RecResponse) response.getBody();

				setRecResponse(res);
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecKeywordSearch(HashMap<String, Object> paramsMap,
									final RecCallBack cb) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		// The caller's map is sent as it is, so the caller supplies every search parameter.
		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_KEYWORD_SEARCH,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				RecResponse.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
				cb.onBegin();
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
				RecResponse res = (RecResponse) response.getBody();

				setRecResponse(res);
				cb.onSuccess();
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

				cb.onFail(context, failureReason);
			}
		});
	}

	@Override
	public void getRecReportToServer(String item_id) {
		if (getContext() == null) {
			return;
		}
		final Context cxt = this.cxt;

		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("item_id", item_id);

		// Parsed as EmptyEntity and handled by empty callbacks, so the reply is dropped and the
		// stored response stays untouched.
		ApiRequest apiRequest = new ApiRequest(cxt, ApiUrls.REC_REPORT,
				ApiRequestManager.getInstance().toJsonString(paramsMap), new ResponseParser(
				EmptyEntity.class));
		new RequestLoader().load(cxt, false, apiRequest, new DataCallback2() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onSuccess(ResponseData response, boolean streamProvided) {
			}

			@Override
			public void onFail(Context context,
							   RequestFailureReason failureReason) {

			}
		});
	}

}
