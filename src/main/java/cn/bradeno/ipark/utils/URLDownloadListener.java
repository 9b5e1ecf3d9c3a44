package cn.bradeno.ipark.utils;

import com.lidroid.xutils.http.ResponseInfo;

public interface URLDownloadListener 
{
	
	/**
	 * 下载成功
	 * @param responseInfo 返回的数据
	 * @param key	返回的key
	 */
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key);
	
	/**
	 * 下载失败
	 * @param error error内容
	 * @param key	返回的key
	 */
	public void URLDownloadError(String error, String key);
}
