/*
 * Encrypts a page URL with DES in ECB mode with PKCS5 padding and hex-encodes the ciphertext. It
 * then wraps the hex between the prefix and suffix fields plus "&ttl=1" to form a request address.
 * The one-argument constructor builds this address and sends an asynchronous GET through the
 * shared HTTP helper. On success, decodeResponse decrypts the hex body into decodedToken and keeps
 * only the text before the first comma. encodeUrl builds the same address without sending it, and
 * decodeText applies the same decryption and split to a string passed in.
 */
package com.pelvano.library.core;

import android.annotation.SuppressLint;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.common.HttpHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;

public class DesCodec
{
    private String key = "";
    private String suffix = "191";
    private String url = "";
    private String prefix = "";
    private String responseData = "";
    private String decodedToken = "";
    
    private HttpHelper ucpaasClient;

    public DesCodec()
    {
    }
    
    /**
     * DESCodec构造方法
     * @param pageUrl
     */
    @SuppressLint("NewApi")
    public DesCodec(String pageUrl)
    {
        // pageUrl must not be null, since isEmpty is called on it; an empty one leaves url empty,
        // and the empty string is what gets encrypted.
        if(!pageUrl.isEmpty())
        {
            url = pageUrl;
            if (url.contains("http://"))
            {
                url = url.replace("http://", "");
            }
        }
        
        ucpaasClient = HttpHelper.getInstance();
        
        try
        {
            SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            // PKCS5 padding rounds the ciphertext up to whole 8-byte blocks, so a 10-byte url
            // gives 16 bytes, which is 32 hex characters between prefix and suffix.
            String encodeUrl =prefix+toHexString(cipher.doFinal(url.getBytes("utf-8")))+""+suffix+"&ttl=1";
            
            Logger.debug("", "" + encodeUrl);
            
            // The request is asynchronous, so decodedToken is filled in only after the constructor
            // has returned and a response arrives; on failure, responseData and decodedToken stay
            // empty.
            ucpaasClient.get(encodeUrl, null, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                	Logger.debug("", "" + new String(responseBody));
                    responseData = new String(responseBody);
                    
                    decodeResponse();
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable)
                {

                }
            });
            
        }
        catch (Exception ex)
        {
        	Logger.debug("", "" + ex.getMessage());
        }
    }
    
    /**
     * 加密地址
     * @param pageUrl
     * @return
     */
    @SuppressLint("NewApi")
    public String encodeUrl(String pageUrl)
    {
        String encodeUrl;
        
        if(!pageUrl.isEmpty())
        {
            this.url = pageUrl;
            if (url.contains("http://"))
            {
                url = url.replace("http://", "");
            }
        }
        
        try
        {
            SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            encodeUrl = toHexString(cipher.doFinal(url.getBytes("utf-8")));
            
            encodeUrl =prefix+encodeUrl+""+suffix+"&ttl=1";
            
            Logger.debug("", "" + encodeUrl);
        }
        catch (Exception ex)
        {
            // Any exception while encrypting returns the configured default URL instead of
            // propagating.
            encodeUrl = AgoraConfig.defaultUrl;
        }
        
        return encodeUrl;
    }
    
    /**
     * 解码
     */
    public void decodeResponse()
    {
        try
        {
            SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);

            // responseData must be the hex of whole 8-byte blocks; otherwise doFinal throws, the
            // exception is only logged and decodedToken keeps its previous value.
            byte[] buf = cipher.doFinal(hexToBytes(responseData));
            decodedToken = new String(buf);
            
            if(decodedToken != null)
            {
                // For "abc,123" the token becomes "abc"; text without a comma is kept whole,
                // because split then returns a single element.
                String[] temps = decodedToken.split(",");
                int length = temps.length;
                if(length > 0)
                {
                    decodedToken = temps[0].toString();
                }
            }
            
            Logger.debug("", "" + decodedToken);
        }
        catch (Exception ex)
        {
            Logger.debug("", "" + ex.getMessage());
        }
    }
    
    /**
     * 解码
     */
    public String decodeText(String encodeText)
    {
        // On any failure the method returns this empty string after printing the stack trace.
        String decodeText="";
        try{
            SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes("utf-8"),"DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,sKeySpec);
            byte[] buf=cipher.doFinal(hexToBytes(encodeText));
            decodeText=new String(buf);
            
            if(decodeText != null)
            {
                String[] temps = decodeText.split(",");
                int length = temps.length;
                if(length > 0)
                {
                    decodeText = temps[0].toString();
                }
            }
            
            Logger.debug("", "" + decodeText);
        }catch(Exception e){
            e.printStackTrace();
        }
        return decodeText;
    }
    
    public String toHexString(byte[] data)
    {
        StringBuilder builder = new StringBuilder("");
        String result = null;
        
        if(data != null && data.length > 0)
        {
            int length = data.length;
            int temp = 0;
            for (int i = 0; i < length; i++)
            {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" rather than a sign-extended value.
                temp = data[i] & 0xFF;
                String hexStr = Integer.toHexString(temp);
                if(hexStr.length() < 2)
                {
                    // Single-digit values get a leading zero, so byte 10 becomes "0a" and every
                    // byte takes exactly two characters.
                    builder.append(0);
                }
                builder.append(hexStr);
            }
            
            result = builder.toString();
        }
        
        // Null or empty input returns null, not an empty string.
        return result;
    }
    
    public byte[] hexToBytes(String hexString)
    {
        byte[] data = null;
        
        if(hexString != null && !hexString.equals(""))
        {
            hexString = hexString.toUpperCase();
            
            // Integer division drops a trailing odd character, so "ABC" yields the single byte
            // 0xAB.
            int length = hexString.length() / 2;
            char[] dataChars = hexString.toCharArray();
            data = new byte[length];
            
            int temp = 0;
            for (int i = 0; i < length; i++)
            {
                temp = i * 2;
                // The first character of each pair supplies the high four bits: "1F" gives 1<<4 |
                // 15 = 31.
                data[i] = (byte) (hexToInt(dataChars[temp]) << 4 | hexToInt(dataChars[temp + 1] ));
            }
        }
        
        return data;
    }
    
    private byte hexToInt(char hex)
    {
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }
}
