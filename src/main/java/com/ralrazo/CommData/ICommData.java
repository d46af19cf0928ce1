/*
 * Contract for data types that serialize to and from JSON and report a type code.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

public interface ICommData {
	JSONObject ToJsonObject();
	void SetJsonString(String strJson);
	int GetType();			//获取此结构体包含的具体类型
}
