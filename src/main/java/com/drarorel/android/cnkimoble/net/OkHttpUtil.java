/*
 * Wraps an OkHttpClient to send signed GET and POST requests and hand the reply text back to a
 * MyOkHttpCallBack through an Android Handler. Most methods build a Request and enqueue it, and
 * the OkHttp callback posts one Message; the handler then calls onSucc or onFail on its own
 * looper. sendRequest with a callback carries that callback inside the Message. The one-argument
 * sendRequest reads the mCallback field instead, which the calling method must set first.
 */
package com.drarorel.android.cnkimoble.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.request.ParseErrorUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * @category OkHttp框架工具类<br>
 */
public class OkHttpUtil {

	private static final String appId="YOUR_APP_ID",appKey="YOUR_APP_KEY";
	/**
	 * Both handlers switch on these codes; every message starts as WHAT_FAIL and becomes WHAT_SUCC
	 * only when a response arrives.
	 */
	private static final int WHAT_SUCC=17,WHAT_FAIL=18;
	private static final String BUNDLE_KEY_RESPONSE="response";
	
	private OkHttpClient client;
	private static OkHttpUtil mInstance;
	/**
	 * Read only when a reply is handled, so a later call on the same instance replaces the
	 * callback for replies still in flight.
	 */
	private MyOkHttpCallBack mCallback;
	
	public static OkHttpUtil getInstance() {
		// Each call builds a new instance with its own client and handlers.
		return new OkHttpUtil();
	}
	
	private OkHttpUtil(){
		initOkHttpClient();
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the instance, and callbacks run there rather than on OkHttp's worker thread.
	 */
	private Handler mHandlerCallback = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			MyOkHttpCallBack callBack;
			Bundle bundle;
			switch (msg.what) {
			case WHAT_SUCC:
				callBack=(MyOkHttpCallBack) msg.obj;
				bundle=msg.getData();
				String response=bundle.getString(BUNDLE_KEY_RESPONSE);
				callBack.onSucc(response);
				break;
			case WHAT_FAIL:
				callBack=(MyOkHttpCallBack) msg.obj;
				bundle=msg.getData();
				String errorMsg=bundle.getString(BUNDLE_KEY_RESPONSE);
				callBack.onFail(errorMsg);
				break;
			default:
				break;
			}
        }
	};
	
	/**
	 * Same looper rule; it casts obj to the reply text and calls whatever mCallback holds at that
	 * moment.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SUCC:
				String response=(String) msg.obj;
				mCallback.onSucc(response);
				break;
			case WHAT_FAIL:
				String errorMsg=(String) msg.obj;
				mCallback.onFail(errorMsg);
				break;
			default:
				break;
			}
		}
	};
	
	private void initOkHttpClient() {
		client=new OkHttpClient();
	}
	
	/**GET**/
	public void get(String url,MyOkHttpCallBack callback,String... headerKeyValues) {
		Request.Builder builder=getCommonBuilder();
		// Header arguments come in key, value pairs; null counts as none, and an odd count throws
		// before any request is built.
		final int len=headerKeyValues==null?0:headerKeyValues.length;
		if(len%2!=0)
			throw new IllegalArgumentException("the length of keyValues should %2==0");
		String key,value;
		LogSuperUtil.i("myurl","url="+url);
		// For ("a","1","b","2") len is 4, so i runs 0 and 1 and adds a:1 then b:2 after the signed
		// headers.
		for(int i=0;i<len/2;i++) {
			key=headerKeyValues[2*i];
			value=headerKeyValues[2*i+1];
			builder.addHeader(key,value);
			LogSuperUtil.i("myurl", "key="+key);
		}
		Request request=builder.url(url).build();
		sendRequest(request,callback);
	}
	
	/**GET**/
	public void getPay(String url,MyOkHttpCallBack callback,String... headerKeyValues) {
		// Uses the same signed headers as get, but the reply goes through mCallback instead of a
		// callback per request.
		mCallback=callback;
		Request.Builder builder=getCommonBuilder();
		final int len=headerKeyValues==null?0:headerKeyValues.length;
		if(len%2!=0)
			throw new IllegalArgumentException("the length of keyValues should %2==0");
		String key,value;
		LogSuperUtil.i("myurl","url="+url);
		for(int i=0;i<len/2;i++) {
			key=headerKeyValues[2*i];
			value=headerKeyValues[2*i+1];
			builder.addHeader(key,value);
			LogSuperUtil.i("myurl", "key="+key);
		}
		Request request=builder.url(url).build();
		sendRequest(request);
	}
	
	//获取公用builder
	private Request.Builder getCommonBuilder() {
		Request.Builder builder=new Request.Builder();
		long timeStamp=JournalData.getCurrentTimeMills();
		// sign is GeneralUtil.SHA1 of the timestamp's decimal digits joined with appKey, and the
		// timestamp header sends that same number; a fresh builder per request gives each request
		// its own timestamp.
		String sign=GeneralUtil.SHA1(timeStamp+appKey);
		//添加固定的请求头
		builder.addHeader("app_id",appId);
		builder.addHeader("sign",sign);
		builder.addHeader("timestamp",String.valueOf(timeStamp));
		return builder;
	}
	
	//支付用的builder
	private Request.Builder getPayBuilder() {
		Request.Builder builder=new Request.Builder();
		long timeStamp=JournalData.getCurrentTimeMills();
		String sign=GeneralUtil.SHA1(timeStamp+appKey);
		//添加固定的请求头
		builder.addHeader("app_id",appId);
		builder.addHeader("sign",sign);
		builder.addHeader("timestamp",String.valueOf(timeStamp));
		//支付的请求头
		builder.addHeader("AppKey","YOUR_PAY_APP_KEY");
		builder.addHeader("AppSecret","YOUR_PAY_APP_SECRET");
		return builder;
	}
	
	/**POST**/
	@Deprecated
	public void post(String url,String json,Callback callback) {
		LogSuperUtil.i("myurl", "url="+url+",json="+json);
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody=RequestBody.create(JSON,json);
		Request request=new Request.Builder().url(url).post(requestBody).build();
		// Sends with no signed headers and hands the raw OkHttp callback to enqueue, so it runs on
		// OkHttp's worker thread, not through a handler.
		client.newCall(request).enqueue(callback);
	}

	/**POST**/
	public void post(String url,String json,boolean isHeaderEnable,MyOkHttpCallBack callback) {
		// Because callback is a MyOkHttpCallBack, true goes to the signed three-argument post;
		// false sends the body with no headers through mCallback.
		if(isHeaderEnable)
			post(url,json,callback);
		else{
			LogSuperUtil.i("myurl", "url="+url+",json="+json);
			mCallback=callback;
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody requestBody=RequestBody.create(JSON,json);
			Request request=new Request.Builder().url(url).post(requestBody).build();
			sendRequest(request);
		}
	}
	
	/**POST**/
	public void post(String url,String json,Request.Builder builder,MyOkHttpCallBack callback) {
		mCallback=callback;
		LogSuperUtil.i("myurl", "url="+url+",json="+json);
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody=RequestBody.create(JSON,json);
		// Only the url and body are added here, so every header comes from the caller's builder.
		Request request=builder.url(url).post(requestBody).build();
		sendRequest(request);
	}
	
	/**表单POST**/
	public void postForm(String url,String paramStr,Request.Builder builder,MyOkHttpCallBack callback) {
		mCallback=callback;
		LogSuperUtil.i("myurl", "url="+url+",paramStr="+paramStr);
		MediaType mediaType=MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
		// paramStr is sent as given, so it must already be form-encoded.
		RequestBody requestBody=RequestBody.create(mediaType,paramStr);
		Request request=builder.url(url).post(requestBody).build();
		sendRequest(request);
	}
	
	/**表单POST**/
	public void postForm(String url,String paramStr,MyOkHttpCallBack callback) {
		mCallback=callback;
		MediaType mediaType=MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
		RequestBody requestBody=RequestBody.create(mediaType,paramStr);
		Request request=getCommonBuilder().url(url).post(requestBody).build();
		sendRequest(request);
	}
	
	/**POST**/
	public void post(String url,String json,MyOkHttpCallBack callback) {
		LogSuperUtil.i("myurl", "url="+url+",json="+json);
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody=RequestBody.create(JSON,json);
		Request request=getCommonBuilder().url(url).post(requestBody).build();
		sendRequest(request,callback);
	}
	
	/**POST**/
	public void payPost(String url,String json,MyOkHttpCallBack callback) {
		mCallback=callback;
		LogSuperUtil.i("myurl", "url="+url+",json="+json);
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody=RequestBody.create(JSON,json);
		Request request=getPayBuilder().url(url).post(requestBody).build();
		sendRequest(request);
	}
	
	//发送请求
	@Deprecated
	private void sendRequest(Request request) {
		final Message msg=Message.obtain();
		msg.what=WHAT_FAIL;
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// Any response OkHttp delivers here, including error status codes, is reported as
				// success with its body text, or with an empty string when there is no body.
				String responseStr="";
				if(response!=null&&response.body()!=null)
					responseStr=response.body().string();
				msg.what=WHAT_SUCC;
				msg.obj=responseStr;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(Request request, IOException e) {
				String errorMsg=ParseErrorUtil.parse(e);
				// what was preset to WHAT_FAIL, so only obj needs setting here.
				msg.obj=errorMsg;
				mHandler.sendMessage(msg);
			}
		});
	}

	//发送请求
	private void sendRequest(Request request,final MyOkHttpCallBack myOkHttpCallBack) {
		// One Message per request, preset as a failure and carrying the callback in obj; OkHttp
		// calls only one of onResponse and onFailure, so it is sent once.
		final Message msg=Message.obtain();
		msg.what=WHAT_FAIL;
		msg.obj=myOkHttpCallBack;
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				String responseStr="";
				if(response!=null&&response.body()!=null)
					responseStr=response.body().string();
				msg.what=WHAT_SUCC;
				// Success and failure both store their text under BUNDLE_KEY_RESPONSE, which
				// mHandlerCallback reads back.
				msg.getData().putString(BUNDLE_KEY_RESPONSE,responseStr);
				mHandlerCallback.sendMessage(msg);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				LogSuperUtil.i("mycrash","url="+request.urlString());
				String errorMsg= ParseErrorUtil.parse(e);
				msg.getData().putString(BUNDLE_KEY_RESPONSE,errorMsg);
				mHandlerCallback.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Both methods run on the handler's thread and receive either the body text or the parsed
	 * error text.
	 */
	public interface MyOkHttpCallBack{
		void onSucc(String response);
		void onFail(String errorMsg);
	}
}
