package com.yunos.lifeservice.hsf.client;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.lifeservice.hsf.model.ResponseResult;

import java.util.List;
import java.util.Map;

/**
 * 规则查询接口
 * 
 * 
 */
public interface RuleSyncNoLoginService {

	/**
	 * 规则同步
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param ruleIdList
	 *            :规则信息
	 * @param usId
	 *            :用户 id
	 * @param extra
	 *            :待定
	 * @return :ResponseResult<Map<String, String>>,成功返回 true,失败返回 false
	 */
	public ResponseResult<Map<String, String>> syncRuleList(SecurityContext securityContext, List<Long> ruleIdList,
			long usId, Map<String, String> extra);
}
