package com.yunos.lifeservice.hsf.client;

import com.yunos.lifeservice.hsf.model.PageInfo;
import com.yunos.lifeservice.hsf.model.TipsPoolModel;
import com.yunos.lifeservice.hsf.model.TipsQueryCondition;

import java.util.List;

/**
 * No method takes a SecurityContext. Push and delete return a single boolean, not which entries
 * failed.
 */
public interface TipsPoolService {

	/**
	 * 根据业务类型从Tips池当中捞取卡片.
	 * @param condition 查询条件
	 * @param pageInfo 分页信息
	 * @return List<TipsPoolModel>
	 * */
	public List<TipsPoolModel> getTipsFromPool(TipsQueryCondition condition,PageInfo pageInfo);
	
	/**
	 * 推送TipsPoolModel到Tips池.
	 * @param models
	 * */
	public boolean pushTisModelToPool(List<TipsPoolModel> models);
	
	
	/**
	 * 根据Id列表从POOl当中删除对应的Tips 
	 * @param ids
	 * @return
	 */
	public boolean deleteFromPoolById(List<String> ids);
	
}
