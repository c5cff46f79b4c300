/*
 * Builds RequestInfo objects, each a URL plus an XML body, for server commands; nothing here sends
 * them. Every builder encodes a base URL from Apis with UrlUtil, then concatenates a body naming
 * the command and carrying the user id, Apis.deviceId as communityid and the IMEI, IMSI and
 * version fields, followed by call-specific values. The identity block is built once in the static
 * initializer and shared through config, though four builders write the same fields inline.
 * getLoacalBitmap loads and shrinks image files so getFriendStraceAddInfo can embed them in its
 * body.
 */
package com.norvavel.pkgame.network;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.net.UrlUtil;
import com.norvavel.pkgame.util.Tools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class RequestManage {
	static {
		// The initializer runs once, when the class is first used, so IMEI, IMSI and version are
		// read at that moment and config keeps those values for the life of the process.
		String IMEI = Apis.getInstance().getIMEI();
		String IMSI = Apis.getInstance().getIMSI();
		config = "<imei>"+IMEI+"</imei><imsi>"+IMSI
				+"</imsi><sdkvsn>"+Apis.getInstance().PKGAME_VERSION+"</sdkvsn>";
	}

	/**
	 * The declaration has no initializer, so the value set by the static block above survives;
	 * adding "= null" here would run after that block and wipe config.
	 */
	public static String config;


	/**
	 * Most builders pass an empty command, so the URL is the bare base URL; getTopBoard is the
	 * only caller with an action.
	 */
	private static String getRequestHttp(String cmd){
		return Apis.getInstance().getRequestUrl(cmd);
	}
	private static String getRequestHttpV06(String cmd){
		return Apis.getInstance().getpkquanRequestUrlV06(cmd);
	}

	/**
	 * TextUtils.htmlEncode turns <, >, & and quotes into entities so free text cannot break the
	 * XML; null comes back as null, which concatenation then writes as the text "null". Ids and
	 * other parameters are inserted without this.
	 */
	private static String escapeXml(String text){
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * 擂台详情
	 * @param battleID
	 * @param pn
	 * @param ps
	 */
	public static RequestInfo getLeiTaiDetail(String battleID,int pn,int ps) {
		// Unlike most builders this one fixes size to h rather than Apis.size, and pn and ps go in
		// unchanged.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		// The command name goes in both <a> and <cmd>; the two topboard builders send only <cmd>.
		params.append("<xml><a>getbattledetailv07</a><cmd>getbattledetailv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<pn>"+pn+"</pn>");
		params.append("<ps>"+ps+"</ps>");
		params.append("<from></from>");
		params.append("<size>h</size>");
		params.append("<battleid>"+battleID+"</battleid>");
		params.append("</xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	/**
	 * 动态
	 * @param pn
	 * @param ps
	 */
	public static RequestInfo getDongtaiListInfo(int pn,int ps){
		// Writes the identity fields inline instead of appending config, so IMEI and IMSI are read
		// at call time; it adds <pt>1</pt> after the paging fields.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>friendstracev07</a><cmd>friendstracev07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid><communityid>"+Apis.deviceId+"</communityid><imei>"+Apis.getInstance().getIMEI()+"</imei><imsi>"+
				Apis.getInstance().getIMSI()+"</imsi><sdkvsn>"+Apis.getInstance().PKGAME_VERSION+"</sdkvsn><from></from>"
				+"<size>"+Apis.size+"</size><pn>"+pn+"</pn><ps>"+ps+"</ps><pt>1</pt></xml>");

		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	/**
	 * 添加动态
	 * @param content
	 * @param imageList
	 */
	@SuppressLint("NewApi")
	public static RequestInfo getFriendStraceAddInfo(String content,List<String> imageList){
		// Requires a non-null imageList, since its size is read without a check; content is
		// escaped, so "a<b" is sent as a&lt;b.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>friendstraceaddv07</a><cmd>friendstraceaddv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid><communityid>"+Apis.deviceId
				+"</communityid><imei>"+Apis.getInstance().getIMEI()
				+"</imei><imsi>"+
				Apis.getInstance().getIMSI()+"</imsi><sdkvsn>"
				+Apis.getInstance().PKGAME_VERSION+"</sdkvsn><from></from>");

		params.append("<content>"+escapeXml(content)+"</content>");
		params.append("<type>jpg</type>");
		
		// Pictures become pic1, pic2 and so on, in list order, and an empty list sends none. A
		// path that does not decode to a bitmap is left out and takes no number. Each image is
		// embedded in the body, so the body grows with the image count.
		int k = 0;
		for(int i = 0;i<imageList.size();i++){
			String ImgPath = imageList.get(i);
			// getLoacalBitmap downsamples as it decodes, so the embedded string comes from the
			// reduced bitmap, not the file bytes.
			Bitmap protraitBitmap = getLoacalBitmap(ImgPath);
			if(protraitBitmap == null)
				continue;
			k++;
			System.out.println("xianpic size:"+ protraitBitmap.getByteCount()/1000);
		
			String pic=Tools.bitmapToString(protraitBitmap);
			params.append("<pic"+k+">"+pic+"</pic"+k+">");
		}
		
		params.append("</xml>");

		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * 加载本地图片
	 * @param url
	 */
	@SuppressLint("NewApi")
	public static Bitmap getLoacalBitmap(String url) {
		// Picks a starting sample factor from the file size, then decodes at rising factors until
		// getByteCount/1000 is at most 150, and returns null when the file is missing, unreadable
		// or not an image. Apis.imagesize must be nonzero, since a zero divisor throws
		// ArithmeticException, which is not caught here.
		try {
			FileInputStream fis = new FileInputStream(url);
			int size = fis.available();
			// Example: a 2,400,000-byte file gives yuansize 2400; with Apis.imagesize at 100,
			// beishu is 24 and its square root truncates to 4.
			int yuansize = size/1000;
			int beishu = yuansize/Apis.imagesize;
			// The stream is only used for its size, and decodeFile reopens the file by path, so it
			// is closed before decoding.
			fis.close();
			BitmapFactory.Options optins = new BitmapFactory.Options();
			System.out.println("yuansize："+yuansize+"beishu:"+beishu);
			System.out.println("size::::::"+(int)Math.sqrt(beishu));
			// The square root is used because inSampleSize divides width and height alike, so a
			// factor of 4 cuts the pixel count to about a sixteenth; max keeps it at 1 when beishu
			// is 0 for small files.
			int inSampleSize = Math.max(1, (int) Math.sqrt(beishu));
			optins.inSampleSize =inSampleSize ;
			// decodeFile returns null for data it cannot decode; the loop then does nothing and
			// null goes back to the caller.
			Bitmap  bitmap = BitmapFactory.decodeFile(url, optins);
			// keep halving the resolution until the decoded bitmap is at most ~150 KB
			while(bitmap != null && bitmap.getByteCount()/1000>150){
				// Each pass decodes the file again from disk, so a large photo may be read several
				// times, for example at 4, 8 and 16.
				inSampleSize = inSampleSize *2;
				optins.inSampleSize=inSampleSize;
				bitmap = BitmapFactory.decodeFile(url, optins);
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加评论
	 * @param comment
	 * @param commentId
	 */
	public static RequestInfo getAddComment(String comment,String commentId){
		// The comment text is escaped but commentId goes into <id> as given.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>friendstracecommentv07</a><cmd>friendstracecommentv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid><communityid>"+Apis.deviceId+"</communityid><imei>"+Apis.getInstance().getIMEI()+"</imei><imsi>"+
				Apis.getInstance().getIMSI()+"</imsi><sdkvsn>"+Apis.getInstance().PKGAME_VERSION+"</sdkvsn><from></from>"
				+"<size>"+Apis.size+"</size>");
		params.append("<comment>"+escapeXml(comment)+"</comment>");
		params.append("<id>"+commentId+"</id>");
		params.append("</xml>");

		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	/**
	 * 好友
	 * @param pn
	 * @param ps
	 */
	public static RequestInfo getFriendsListInfo(int pn,int ps){
		// Same inline identity fields and paging layout as getDongtaiListInfo, differing only in
		// the command.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>getbattlefriendlistv07</a><cmd>getbattlefriendlistv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid><communityid>"+Apis.deviceId+"</communityid><imei>"+Apis.getInstance().getIMEI()+"</imei><imsi>"+
				Apis.getInstance().getIMSI()+"</imsi><sdkvsn>"+Apis.getInstance().PKGAME_VERSION+"</sdkvsn><from></from>"
				+"<size>"+Apis.size+"</size><pn>"+pn+"</pn><ps>"+ps+"</ps><pt>1</pt></xml>");

		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}

	/**
	 * 点赞
	 * @param commentId
	 */
	public static RequestInfo getZan(String commentId){
		// Uses config for the identity fields and sends the target as <id>; it is not escaped, so
		// the id must hold no markup characters.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>friendstracetopv07</a><cmd>friendstracetopv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<id>"+commentId+"</id>");
		params.append("<from></from>");
		params.append("</xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}



	/**
	 * Sends size h and an empty <type> element alongside the paging fields.
	 */
	public static RequestInfo getPkQuanInfo(int pn,int ps) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>getbattlelistv07</a><cmd>getbattlelistv07</cmd>");
		params.append("<uid>"+Apis.Uid+"</uid>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append(config);
		params.append("<size>h</size><pn>"+pn+"</pn><ps>"+ps+"</ps><type></type></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}

	
	/**
	 * Unlike the list builders that fix size to h, this passes pn and ps to getuserinfov07 with
	 * Apis.size.
	 */
	public static RequestInfo getQueryMe(int pn,int ps) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>getuserinfov07</a><cmd>getuserinfov07</cmd>");
		params.append("<uid>"+Apis.Uid+"</uid>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append(config);
		params.append("<from></from>");
		params.append("<pn>"+pn+"</pn><ps>"+ps+"</ps>");
		params.append("<size>"+Apis.size+"</size></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	/**
	 * 排行榜
	 */
	public static RequestInfo getTopBoard() {
		// The only builder that passes an action to getRequestUrl, so its URL differs from the
		// rest; it also omits <a>.
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(Apis.TOPBOARD_ACTION));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><cmd>topboardv07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<size>"+Apis.size+"</size>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		// Prints the URL and the full body to standard output on every call.
		System.out.println("requestInfo:"+requestInfo.getRequestUrl()+"::::"+requestInfo.getRequestBody());
		return requestInfo;
	}
	
	/**
	 * Same body shape as getTopBoard but with an empty action in the URL and the topboardlevelv07
	 * command.
	 */
	public static RequestInfo getGuanKaTopBoard() {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><cmd>topboardlevelv07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * The four flash-sale builders share one layout; they differ only in the command and in
	 * whether they add flashSaleId and flashSaleMoreId, both inserted unescaped.
	 */
	public static RequestInfo getSeckill() {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>flashsalev07_1</a><cmd>flashsalev07_1</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * Adds flashSaleId between config and communityid, keeping the camel-case element name that
	 * differs from the other tags.
	 */
	public static RequestInfo getSeckillReg(String flashSaleId) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>flashsaleregv07</a><cmd>flashsaleregv07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<flashSaleId>"+flashSaleId+"</flashSaleId>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	public static RequestInfo getSeckillResult(String flashSaleId) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>flashsaledov07</a><cmd>flashsaledov07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<flashSaleId>"+flashSaleId+"</flashSaleId>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * The only flash-sale builder with a second id, placed right after flashSaleId.
	 */
	public static RequestInfo getSeckillMoreResult(String flashSaleId,String flashSaleMoreId) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>flashsalemorev07</a><cmd>flashsalemorev07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<flashSaleId>"+flashSaleId+"</flashSaleId>");
		params.append("<flashSaleMoreId>"+flashSaleMoreId+"</flashSaleMoreId>");
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * Takes no arguments: the body holds only the command and the shared identity fields, as in
	 * getAdd1000Gold below.
	 */
	public static RequestInfo getCheckModifyUser() {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>checkuserinfov07</a><cmd>checkuserinfov07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	public static RequestInfo getAdd1000Gold() {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>addusergoldto1000v07</a><cmd>addusergoldto1000v07</cmd><uid>"+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
	/**
	 * Goes to the V06 URL with a v06 command, unlike every other builder here. Name and sex are
	 * escaped; the flag elements set nickname and sex to 1 and the others to 0, while mobile,
	 * email, age and constellation are sent empty.
	 */
	public static RequestInfo getModifyUserName(String name,String sex) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttpV06(""));
		requestInfo.setRequestUrl(requestUrl);
		
		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>updateuserinfov06</a><cmd>updateuserinfov06</cmd><uid>"+Apis.Uid+"</uid>");
				params.append("<userinfo><nickname>"+escapeXml(name)+"</nickname>"
						+"<mobile></mobile><sex>"+escapeXml(sex)+"</sex><email></email><age></age><constellation></constellation>" +
								"<isupdatenickname>1</isupdatenickname>" +
								"<isupdateconstellation>0</isupdateconstellation><isupdatesex>1</isupdatesex>" +
								"<isupdateage>0</isupdateage><isupdateemail>0" +
								"</isupdateemail><isupdatemobile>0</isupdatemobile></userinfo>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<from></from></xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}

	/**
	 * The id goes into <traceid>, whereas getZan and getAddComment send theirs as <id>.
	 */
	public static RequestInfo getDelet(String commentId) {
		RequestInfo requestInfo = new RequestInfo();
		String requestUrl = UrlUtil.encodeUrl(getRequestHttp(""));
		requestInfo.setRequestUrl(requestUrl);

		StringBuffer params = new StringBuffer("");
		params.append("<xml><a>friendstracedelv07</a><cmd>friendstracedelv07</cmd>" +
				"<uid>"	+Apis.Uid+"</uid>");
		params.append(config);
		params.append("<communityid>"+Apis.deviceId+"</communityid>");
		params.append("<size>"+Apis.size+"</size>");
		params.append("<traceid>"+commentId+"</traceid>");
		params.append("<from></from>");
		params.append("</xml>");
		String requestBody = params.toString();
		requestInfo.setRequestBody(requestBody);
		return requestInfo;
	}
	
}
