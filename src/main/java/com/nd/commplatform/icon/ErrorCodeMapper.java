package com.nd.commplatform.icon;

/** Server result codes (positive) become the SDK's negative codes; 0 and negative codes stay. */
public class ErrorCodeMapper {
	public static int mapErrorCode(int code) {
		return code > 0 ? -code : code;
	}
}
