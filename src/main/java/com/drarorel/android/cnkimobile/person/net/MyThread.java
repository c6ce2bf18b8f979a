package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SyncUtility;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Runs one phone-number request off the calling thread; the type given to
 * PersonPhoneNumber.getData picks a verification-code fetch, registration, binding or number
 * lookup. Each path reads its inputs from the shared map by the PersonPhoneNumber key constants
 * and returns silently when a required entry is missing. Otherwise it posts JSON to its endpoint
 * and sends the raw reply token, or null on any exception, to the map's handler with the map's
 * what value. Parsing the reply is left to whoever handles that message.
 */
class MyThread extends Thread{
	private static String TAG="MyThread";
	private Map<String,Object> mMap = null;
	private int type;
	String address = null;
	public MyThread(Map<String,Object> map,int aType){
		mMap = map;
		type = aType;
	}
	
	public void run(){
		switch(type){
		// Both code kinds share one path. The type is written into the caller's map under CODETYPE
		// so that getIdentifyCode can pick the endpoint, which means this call changes the
		// caller's map.
		case PersonPhoneNumber.GETRESCODE:
		case PersonPhoneNumber.BANDCODE:
			mMap.put(PersonPhoneNumber.CODETYPE, type);
			getIdentifyCode(mMap);
			break;
		case PersonPhoneNumber.REGISTE:
			phoneRegiste(mMap);
			break;
		case PersonPhoneNumber.PHONEBIND:
			phoneBind(mMap);
			break;
		case PersonPhoneNumber.GETPHONENUM:
			getPhoneNum(mMap);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs a Handler, a phone number (any object, taken by toString), an Integer what and an
	 * Integer code type; if any one is missing, the call ends with no message. A what stored as
	 * anything but an Integer throws ClassCastException on this thread.
	 */
	private void getIdentifyCode(Map<String,Object> map){
		if(null != map){
			Handler handler = null;
			String phoneNum=null;
			int nType,nWhat;
			// -1 marks "not supplied", so a caller-supplied what of -1 is treated as missing too.
			nType = nWhat = -1;
			Object objHandler = map.get(PersonPhoneNumber.HANDLER);
			if(null != objHandler){
				handler =(Handler) objHandler;
			}
			
			Object objPhoneNum = map.get(PersonPhoneNumber.PHONENUM);
			Object objWhat = map.get(PersonPhoneNumber.MESSAGE);
			Object objType = map.get(PersonPhoneNumber.CODETYPE);
			if(null != objPhoneNum){
				phoneNum = objPhoneNum.toString();
			}
			if(null != objWhat){
				nWhat = (Integer)objWhat;
			}
			if(null != objType){
				nType = (Integer) objType;
			}
			if(null == handler || null == phoneNum || -1 == nWhat || -1 == nType){
				return;
			}
			
			String address = null;
			// Only GETRESCODE and BANDCODE have an endpoint; any other type leaves address null
			// and returns.
			switch(nType){
			case PersonPhoneNumber.GETRESCODE:
				address = "/users/getcode"; 
				break;
			case PersonPhoneNumber.BANDCODE:
				address = "/users/getbindcode";
				break;
			default:
				break;
			}
			if(null == address){
				return;
			}
			
			JSONObject json = new JSONObject();
			JSONTokener jsontoken = null;
			try {
				SyncUtility sync = MainActivity.GetSyncUtility();
				// The bind-code request carries the signed-in user's token, while the
				// registration-code request carries only the phone number.
				if(PersonPhoneNumber.BANDCODE == nType){
					json.put(PersonPhoneNumber.USERTOKEN, sync.getToken());
				}
				json.put(PersonPhoneNumber.PHONENUM, phoneNum);

                jsontoken = SyncUtility.httpPost(address,json.toString());

			} catch (Exception e) {
                // The handler gets null both when building or posting fails and when httpPost
                // itself returned null, so it cannot tell the two apart.
                jsontoken = null;
			}
			
			// Reached on every path past the checks above, so once the inputs were complete the
			// caller always hears back exactly once.
			Message msg = handler.obtainMessage();
			msg.what = nWhat;
			msg.obj = jsontoken;
			handler.sendMessage(msg);
			
		}
	}

	
	/**
	 * Needs a handler, phone number, password, code and what, and returns with no message if any
	 * one is missing. The password and code are sent as given, and no user token is included.
	 */
	private void phoneRegiste(Map<String,Object> map){
		if(null != map){
			Handler handler = null;
			String phoneNum=null;
			int nWhat;
			String pwd=null;
			String code=null;
			nWhat = -1;
			Object objHandler = map.get(PersonPhoneNumber.HANDLER);
			if(null != objHandler){
				handler =(Handler) objHandler;
			}
			
			Object objPhoneNum = map.get(PersonPhoneNumber.PHONENUM);
			Object objPwd     = map.get(PersonPhoneNumber.PASSWORD);
			Object objWhat = map.get(PersonPhoneNumber.MESSAGE);
			Object objCode = map.get(PersonPhoneNumber.CODE);
			if(null != objPhoneNum){
				phoneNum = objPhoneNum.toString();
			}
			if(null != objPwd){
				pwd = objPwd.toString();
			}
			if(null != objWhat){
				nWhat = (Integer)objWhat;
			}
			if(null != objCode){
				code = objCode.toString();
			}
			
			if(null == handler || null == phoneNum || -1 == nWhat 
					|| null == code || null == pwd){
				return;
			}
						
			JSONObject json = new JSONObject();
			JSONTokener jsontoken = null;
			try {
				
				json.put(PersonPhoneNumber.PHONENUM,phoneNum);
				json.put(PersonPhoneNumber.PASSWORD, pwd);
				json.put(PersonPhoneNumber.CODE, code);

                jsontoken = SyncUtility.httpPost("/users/phoneuserreg",json.toString());

			} catch (Exception e) {
                jsontoken =null;
			}
			
			Message msg = handler.obtainMessage();
			msg.what = nWhat;
			msg.obj = jsontoken;
			handler.sendMessage(msg);
			
		}
	}
	
	/**
	 * Same checks as registration, but the current user's token goes along with the phone number,
	 * identid and code.
	 */
	private void phoneBind(Map<String,Object> map){
		if(null != map){
			Handler handler = null;
			String phoneNum=null;
			int nWhat;
			String identid=null;
			String code=null;
			nWhat = -1;
			Object objHandler = map.get(PersonPhoneNumber.HANDLER);
			if(null != objHandler){
				handler =(Handler) objHandler;
			}
			
			Object objPhoneNum = map.get(PersonPhoneNumber.PHONENUM);
			Object objIdentId    = map.get(PersonPhoneNumber.IDENTID);
			Object objWhat = map.get(PersonPhoneNumber.MESSAGE);
			Object objCode = map.get(PersonPhoneNumber.CODE);
			if(null != objPhoneNum){
				phoneNum = objPhoneNum.toString();
			}
			if(null != objIdentId){
				identid = objIdentId.toString();
			}
			if(null != objWhat){
				nWhat = (Integer)objWhat;
			}
			if(null != objCode){
				code = objCode.toString();
			}
			
			if(null == handler || null == phoneNum || -1 == nWhat 
					|| null == code || null == identid){
				return;
			}
						
			JSONObject json = new JSONObject();
			JSONTokener jsontoken = null;
			try {
				
				json.put(PersonPhoneNumber.USERTOKEN, MainActivity.GetSyncUtility().getToken());
				json.put(PersonPhoneNumber.PHONENUM,phoneNum);
				json.put(PersonPhoneNumber.IDENTID, identid);
				json.put(PersonPhoneNumber.CODE, code);

                jsontoken = SyncUtility.httpPost("/users/bindphone",json.toString());

			} catch (Exception e) {
                jsontoken = null;
			}
			
			Message msg = handler.obtainMessage();
			msg.what = nWhat;
			msg.obj = jsontoken;
			handler.sendMessage(msg);
			
		}
	}
	
	/**
	 * Only the handler is required, and the request carries just the user token.
	 */
	private void getPhoneNum(Map<String,Object> map){
		if(null != map){
			Handler handler = null;
			int nWhat;
			nWhat = -1;
			Object objHandler = map.get(PersonPhoneNumber.HANDLER);
			Object objWhat = map.get(PersonPhoneNumber.MESSAGE);
			if(null != objHandler){
				handler =(Handler) objHandler;
			}
			if(null == handler ){
				return;
			}
			
			// nWhat is still -1 here, so the what is always taken from the map when present.
			// Without it, the message still goes out with what -1 instead of being dropped, unlike
			// the other paths.
			if(null != objWhat && -1 == nWhat){
				nWhat = (Integer)objWhat;
			}
						
			JSONObject json = new JSONObject();
			JSONTokener jsontoken = null;
			try {
				
				json.put(PersonPhoneNumber.USERTOKEN, MainActivity.GetSyncUtility().getToken());

                jsontoken = SyncUtility.httpPost("/users/usermobile",json.toString());

			} catch (Exception e) {
                jsontoken = null;
			}
			
			Message msg = handler.obtainMessage();
			msg.what = nWhat;
			msg.obj = jsontoken;
			handler.sendMessage(msg);
			
		}
	}
}
