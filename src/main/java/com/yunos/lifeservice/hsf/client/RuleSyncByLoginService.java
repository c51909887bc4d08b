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
public interface RuleSyncByLoginService {

	/**
	 * 规则同步
	 * 
	 * @param securityContext
	 *            :安全上下文
	 * @param ruleIdList
	 * @param usId
	 * @param extra
	 * @return
	 */
	public ResponseResult<Map<String, String>> syncRuleList(SecurityContext securityContext, List<Long> ruleIdList,
			long usId, Map<String, String> extra);
}
