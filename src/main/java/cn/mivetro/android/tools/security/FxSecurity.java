/*
 * Loads the fxsecurityforandroid native library when the class is first used and exposes two pairs
 * of native encrypt and decipher methods; each one-argument form forwards to its two-argument
 * native counterpart with an empty key.
 */
package cn.mivetro.android.tools.security;

/**
 * 安全相关加密类.
 * 
 */
public class FxSecurity {

	static{
		System.loadLibrary("fxsecurityforandroid");
	}
	
	public String encrypt1(String src){
		return this.encrypt1(src, "");
	}
	
	public String decipher1(String src){
		return this.decipher1(src, "");
	}
	
	public String encrypt2(String src){
		return this.encrypt2(src, "");
	}
	
	public String decipher2(String src){
		return this.decipher2(src, "");
	}

	public native String encrypt1(String src,String key);
	public native String decipher1(String src,String key);
	public native String encrypt2(String src,String key);
	public native String decipher2(String src,String key);
}
