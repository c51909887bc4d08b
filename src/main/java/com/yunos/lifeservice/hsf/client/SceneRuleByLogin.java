package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.List;
import java.util.Map;

/**
 * 场景化引擎需登录接口
 * 
 * 
 */
public interface SceneRuleByLogin {

	/**
	 * 根据类型和关键字查询场景信息
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param offset
	 *            :数据偏移量
	 * @param limit
	 *            :最大取值范围
	 * @param extra
	 *            :待定
	 * @return :ResponseResult<Map<String, String>>,成功返回用户所有信息
	 */
	public ResponseResult<Map<String, String>> searchSceneRule(SecurityContext securityContext, int offset, int limit,
			Map<String, String> extra);

	/**
	 * 用户提交动作
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param type
	 *            :操作类型
	 * @param recordList
	 *            :请求数据
	 * @param extra
	 *            :待定
	 */
	public ResponseResult<Map<String, String>> operIdRules(SecurityContext securityContext, int type,
			List<String> recordList, Map<String, String> extra);

	/**
	 * 根据场景Id返回用户的场景信息
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param sceneId
	 *            :场景
	 * @param extra
	 *            :待定
	 * @return :ResponseResult<Map<String, String>>
	 */
	public ResponseResult<Map<String, String>> getSceneMsg(SecurityContext securityContext, String sceneId,
			Map<String, String> extra);

	/**
	 * 触发卡片信息
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param usId
	 *            :用户
	 * @param idList
	 *            :卡片id
	 * @param extra
	 *            :待定
	 * @return :ResponseResult<Map<String, String>>,成功返回 true,失败返回 false
	 */
	public ResponseResult<Map<String, String>> triggerRuleMsg(SecurityContext securityContext, long usId,
			List<String> idList, Map<String, String> extra);

}
