/*
 * Sends an authentication request with the command API_101000 as a form-encoded HTTP POST and
 * keeps the raw reply. A caller fills the fields through a constructor or the setters and may call
 * setTestMode. It then calls send_Auth_Stan, which posts each field as its own parameter, or
 * send_Auth_Seed, which joins the fields with '|', encrypts them with SecurityUtil and posts them
 * as one DATA parameter. Both go through send_Auth, which builds the body with encodeString and
 * reads the reply into result. When DATA was sent, send_Auth also decrypts the reply. main drives
 * the same path from command-line arguments.
 */
package com.calrezo.util;

import com.calrezo.seed.util.SecurityUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Authentication {
	
	//AuthVoice Sdk 표준 모드
	//표준 모드
	//테스트
	private String stan_Url_T = "http://test.authapi.example:8080/ActAPI_101000.do";
	//리얼
	private String stan_Url_R = System.getProperty("authvoice.url", "https://www.authapi.example/ActAPI_101000.do");
	
	/**
	 * The live URL is the default and can be overridden by the system property authvoice.url.
	 * setTestMode swaps it for the test URL, and it is read only when a send method runs.
	 */
	private String stan_Url = stan_Url_R;
	
	//서비스명
	private String svcname = "authvoice";
	
	//가입자 ID
	private String userid = "";
	
	//서비스 요청 타입 0:인증
	private String type = "0";
	
	//피호전화번호
	private String callee = "";
	
	//본인확인 코드
	private String code = "";
	
	//착신번호
	private String svcnumber = "";
	
	/**
	 * Holds the reply body and stays "" when a send returns early or fails before the reply is
	 * read.
	 */
	private String result = "";
	
	/**
	 * Holds the toString of the last parameter map; in SEED mode this shows the encrypted DATA,
	 * not the plain fields.
	 */
	private String send_data = "";
	
	
	public static void main( String[] args ){
		
		// At least four arguments are required: userid, type, callee and code; a fifth is
		// svcnumber and a sixth equal to "seed" in any case selects the encrypted mode.
		if(args.length > 3) {
			String userid = args[0];
			String type = args[1];
			String callee = args[2];
			String code = args[3];
			String svcnumber = args.length > 4 ? args[4] : "";
			String seed_yn = "";
			if(args.length > 5) {
				seed_yn = args[5];
			}
			
	        Authentication auth = new Authentication(userid, type, callee, code, svcnumber);
	        
	        if("SEED".equals(seed_yn.toUpperCase())) {
	        	auth.send_Auth_Seed();
	        }else {
	        	auth.send_Auth_Stan();
	        }
	        
	        // Prints the reply whatever the send returned, so an empty line means no reply was
	        // stored.
	        System.out.println(auth.getResult());
        
		}else {
			System.out.println("AuthVoice:No Hit(NAK)");
		}
		
    }

	
    public Authentication(){}
    
    /**
     * Leaves svcnumber empty, which is sent as an empty value or an empty slot between pipes.
     */
    public Authentication(String userid, String type, String callee, String code){
    	this.userid = userid;
    	this.type = type;
    	this.callee = callee;
    	this.code = code;
    	this.svcnumber = "";
    }
    
    public Authentication(String userid, String type, String callee, String code, String svcnumber){
    	this.userid = userid;
    	this.type = type;
    	this.callee = callee;
    	this.code = code;
    	this.svcnumber = svcnumber;
    }
    
    
    public void setTestMode() {
    	stan_Url = stan_Url_T;
    }
    
   
	public String getSvcname() {
		return svcname;
	}
	

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCallee() {
		return callee;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSvcnumber() {
		return svcnumber;
	}

	public void setSvcnumber(String svcnumber) {
		this.svcnumber = svcnumber;
	}

	public String getResult() {
		return result;
	}
	
	public String getData() {
		return send_data;
	}
	
	/**
	 * Returns a map with the single key "result" holding the unparsed reply string.
	 */
	public Map<String, Object> gerResult_Map()
	{
		Map<String, Object> result_map = new HashMap<String, Object>();
		
		//데이타 파싱 필요.
		result_map.put("result", this.result);
		
		return result_map;
	}

	
	//SEED 방식 전송
	public boolean send_Auth_Seed(){

		Map<String, Object> param = new HashMap<String, Object>();
		
	    // Each field is followed by '|', so userid u1, type 0, callee 0101234, code 1234 and no
	    // svcnumber give "authvoice|u1|0|0101234|1234||".
	    String datas = "";
	    
	    datas += this.svcname + "|";
	    datas += this.userid + "|";
	    datas += this.type + "|";
	    datas += this.callee +"|";
	    datas += this.code + "|";
	    datas += this.svcnumber + "|";
	    
		param.put("command", "API_101000");
		

		// An empty userid returns false before send_data is set, so getData still shows any
		// earlier request.
		if("".equals(this.userid)) return false;
		
		// seed 암호화
		try
		{
			datas = SecurityUtil.seedEncodeData(datas);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		param.put("DATA", datas);
		
		this.send_data = param.toString();

		return send_Auth(stan_Url, param);
	}
	
	
	
	//표준 방식 전송
	public boolean send_Auth_Stan(){
		
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("command", "API_101000");
		
		param.put("userid", this.userid);
		param.put("type", this.type);
		param.put("callee", this.callee);
		param.put("code", this.code);
		param.put("svcnumber", this.svcnumber);
		
		// send_data is recorded before the userid check, so it reflects the attempt even when
		// nothing is sent.
		this.send_data = param.toString();

		if("".equals(this.userid)) return false;
		
		return send_Auth(stan_Url, param);
	}

	
	//웹 전송
	public boolean send_Auth(String str_Url, Map<String, Object> param){
		// Becomes true as soon as the request body is flushed; a later failure while reading the
		// reply still returns true, with result unchanged.
		boolean bool_state = false;
		boolean bool_seed = false;
        try {
            URL url = new URL(str_Url);
            URLConnection conn = url.openConnection();
            conn.setDoInput(true); // if you are getting input stream to get data from server
            conn.setDoOutput(true); // if you wanted to post data to server
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only the connect timeout is set, at 5000 ms; reading the reply has no timeout here.
            conn.setConnectTimeout(5000); // set timeout etc.
            
            DataOutputStream out = null;
            String encodedParamString = encodeString(param);

            // Any map containing a DATA key makes the reply go through SEED decryption below.
            bool_seed = param.containsKey("DATA");

            try {
                out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(encodedParamString);
                out.flush();
               
                bool_state = true;
            } finally {
                if(out != null) {
                    out.close();
                }
            }
            
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer sb = new StringBuffer();

            try {
                // readLine drops line terminators, so a multi-line reply is joined without
                // separators.
                while ((inputLine = in.readLine()) != null) {
                	sb.append(inputLine);
                }
            } finally {
                in.close();
            }
            
            this.result = sb.toString();
            
            if(bool_seed) {
            	try
    			{
    				// If decryption throws, result keeps the encrypted text.
    				this.result = SecurityUtil.seedDecodeData(this.result);
    			} catch (Exception e)
    			{
    				e.printStackTrace();
    			}
            }
            
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        
        return bool_state;
    }
	 
	//웹 전달 데이타 구성
	private String encodeString(Map<String, Object> params) {
        // Only String values are copied, so non-String entries are silently dropped. The pair
        // order follows the Properties enumeration, not the map's order.
        Properties prop = new Properties();
        
        for( final Map.Entry<String, Object> entry : params.entrySet()) {
        	if(entry.getValue() instanceof String) {
        	 prop.setProperty(entry.getKey(), (String)entry.getValue());
        	}
        } 
        
        StringBuffer sb = new StringBuffer(256);
        Enumeration names = prop.propertyNames();
        while(names.hasMoreElements()) {
             String name = (String)names.nextElement();
             String value = prop.getProperty(name);
             // The one-argument URLEncoder.encode uses the platform default charset, turning "a b"
             // into "a+b".
             sb.append(URLEncoder.encode(name)).append("=").append(URLEncoder.encode(value));
             // '&' goes only between pairs, so no separator trails the body.
             if(names.hasMoreElements()) {
                  sb.append("&");
             }
        }
        return sb.toString();
   }
	
}
