package net.zalvovan.m.crypto;

/**
 * The cipher that the security settings give: an algorithm name, and the key and iv in hex.
 */
public class CipherOption {
	public String algorithm;
	public String key;
	public String iv;

	public CipherOption(String algorithm, String key, String iv) {
		this.algorithm = algorithm;
		this.key = key;
		this.iv = iv;
	}
}
