/*
 * Ordered list of key-value RequestParam entries; put appends, so repeated keys are kept, and it
 * marks hasFile once any File value is added, never clearing it.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.util.ArrayList;

public class RequestParams extends ArrayList{

	boolean hasFile = false;

	public static RequestParams create() {
		return new RequestParams();
	}

	public RequestParams put(String key, Object value) {
		if (value instanceof File) {
			setHasFile(true);
		}
		super.add(new RequestParam(key, value));
		return this;
	}

	public  boolean isHasFile() {
		return hasFile;
	}

	public  void setHasFile(boolean hasFile) {
		this.hasFile = hasFile;
	}
}
