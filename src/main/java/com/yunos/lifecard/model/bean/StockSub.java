/*
 * Identifies a subscribed stock by code and market type string, with a display name. Equality and
 * hash use only code and type, so the same stock with a different name counts as a duplicate in
 * sets and maps. valid() checks that all three strings are filled before the entry is used.
 */
package com.yunos.lifecard.model.bean;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.utils.StringUtils;

public class StockSub {
	
	/**
	 * Market type codes that stockType is expected to hold.
	 */
	public static final String MARKET_HK = "5";
	public static final String MARKET_US = "7";
	public static final String MARKET_SH = "1";
	public static final String MARKET_SZ = "2";
	
	public String stockCode;
	public String stockType;
	public String stockName;
	
	public StockSub() {
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getStockType() {
		return stockType;
	}
	public void setStockType(String stockType) {
		this.stockType = stockType;
	}
	 @Override
	    public boolean equals(Object obj) {
	        if (this == obj) {
	            return true;
	        }
	        if (obj == null) {
	            return false;
	        }
	        if (!(obj instanceof StockSub)) {
	            return false;
	        }
	        StockSub other = (StockSub) obj;
	        if (!StringUtil.equals(this.getStockCode(), other.getStockCode())) {
	            return false;
	        }
	        if (!StringUtil.equals(this.getStockType(), other.getStockType())) {
	            return false;
	        }
	        
	        return true;
	    }
	 @Override
	    public int hashCode() {
	        int result = stockCode == null ? 0 : stockCode.hashCode();
	        result = 31 * result + (stockType == null ? 0 : stockType.hashCode());
	        return result;
	    }
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	
	/**
	 * Returns false if any of type, code or name is empty, so a record missing only its name is
	 * rejected.
	 */
	public boolean valid(){
		if( StringUtils.isEmpty(getStockType()) 
				|| StringUtils.isEmpty(getStockCode())
				|| StringUtils.isEmpty(getStockName())
				
				){
			return false;
		}
		return true;
		
	}
}
