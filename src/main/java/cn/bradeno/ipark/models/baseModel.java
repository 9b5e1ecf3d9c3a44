package cn.bradeno.ipark.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 所有实体类的基类
 */
public abstract class baseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 从服务器返回的JSON填充字段
	 * @param data 一条记录
	 * @return 解析成功返回true
	 */
	public abstract Boolean setJsonData(JSONObject data);
}
